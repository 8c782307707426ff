package com.sylarex.smartPartner.enumdata;

/**
 * 京东小莞播放类型
 */

public enum JdPlayType {
    /**
     * Each constant names one playback source; reordering changes their ordinals.
     */
    CHILD,//儿歌
    BROADCAST,//广播
    FM,//FM广播
    LOCAL,//本地广播
    MUSIC,//音乐播放
    MIGU,//咪咕音乐
    TISHU,
}
