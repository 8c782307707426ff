// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// what a speaker reports about itself.
package com.judian.support.jdplay.api.data;

public class JdDeviceInfo {

    public static class SoftwareInfo {
        private String os;
        private String release;
        private String jdplay;

        public String getOs() {
            return os;
        }

        public String getRelease() {
            return release;
        }

        public String getJdplay() {
            return jdplay;
        }
    }

    private String uuid;
    private String name;
    private String nickName;
    private int onlineStatus;
    private SoftwareInfo softwareInfo = new SoftwareInfo();

    public JdDeviceInfo(String uuid, String name, int onlineStatus) {
        this.uuid = uuid;
        this.name = name;
        this.onlineStatus = onlineStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** 1 while the speaker answers on the LAN, 0 otherwise. */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public SoftwareInfo getSoftwareInfo() {
        return softwareInfo;
    }
}
