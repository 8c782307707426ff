// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// the access token of a signed-in cloud account and how long it stays valid (ms).
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;
    private final long expire;

    public EZAccessToken(String accessToken, long expire) {
        this.accessToken = accessToken;
        this.expire = expire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpire() {
        return expire;
    }
}
