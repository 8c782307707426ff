// Stand-in for the TUTK IOTC camera P2P SDK (com.tutk.IOTC; a camera reached peer to peer, not rebuilt):
// told of a camera session's state, video frames and command answers.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameInfoSize,
                                       byte[] frameInfo, boolean isIframe, int codecId);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int frameCount,
                          int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
