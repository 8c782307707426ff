// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the speaker details screen's view.
package com.judian.support.jdplay.sdk;

import com.judian.support.jdplay.api.data.JdDeviceInfo;

public interface JdDeviceDetailsContract {
    interface View {
        void onGetJdDeviceInfoSuccess(JdDeviceInfo info);

        void onSetDeviceNameSuccess();

        void onOperationFail(int errorCode, String message);
    }
}
