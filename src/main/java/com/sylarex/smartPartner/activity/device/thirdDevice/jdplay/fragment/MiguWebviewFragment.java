/*
 * Lists the Migu catalogue, using a fixed category named "Migu" instead of the fragment's
 * arguments.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.fragment;

import com.judian.support.jdplay.api.data.resource.BCategory;

/** The Migu music service's catalogue, as the speaker's music service lists it. */
public class MiguWebviewFragment extends CategoryFragment {

    @Override
    protected BCategory getCategory() {
        return new BCategory("Migu", 0);
    }
}
