// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the music source screen's view.
package com.judian.support.jdplay.sdk;

import java.util.List;

public interface JdMusicResourceContract {
    interface View {
        void setMusicResource(List<?> data, boolean paging, boolean more);

        void onOperationFail(int errorCode, String message);
    }
}
