// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the speaker search screen's view.
package com.judian.support.jdplay.sdk;

import com.judian.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

public interface JdDeviceListContract {
    interface View {
        void onJdDeviceInfoChange(List<JdDeviceInfo> infos);
    }
}
