/*
 * Lists the audio book catalogue, using a fixed category named "Audio books" instead of the
 * fragment's arguments.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.fragment;

import com.judian.support.jdplay.api.data.resource.BCategory;

/** The audio book service's catalogue, as the speaker's music service lists it. */
public class LrtsFragment extends CategoryFragment {

    @Override
    protected BCategory getCategory() {
        return new BCategory("Audio books", 0);
    }
}
