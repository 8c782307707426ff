/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class PlugDelayBack {
    public PlugDelayAction mPlugAction;
    public ArrayList<PlugDelayInfo> mPlugAllState;

    public PlugDelayBack(PlugDelayAction plugAction, ArrayList<PlugDelayInfo> plugAllState) {
        this.mPlugAction = plugAction;
        this.mPlugAllState = plugAllState;
    }
}
