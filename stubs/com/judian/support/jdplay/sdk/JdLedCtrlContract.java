// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the speaker light screen's view.
package com.judian.support.jdplay.sdk;

public interface JdLedCtrlContract {
    interface View {
        void onLedBrigth(int brightness);

        void onLedNigthMode(boolean on);

        void onSetLedBrigthSuccess();

        void onSetLedNigthModeSuccess();

        void onOperationFail(int errorCode, String message);
    }
}
