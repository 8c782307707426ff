/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class HomeInfo {
    public String mHomeId;
    public String mName;
    public int mImgId;
    public String mAdmin;
    public String mCtrlCenter;

    public HomeInfo(String homeId, String name, int imgId, String admin, String ctrlCenter) {
        this.mHomeId = homeId;
        this.mName = name;
        this.mImgId = imgId;
        this.mAdmin = admin;
        this.mCtrlCenter = ctrlCenter;
    }

    public String getHomeId() {
        return mHomeId;
    }

    public String getName() {
        return mName;
    }

    public int getImgId() {
        return mImgId;
    }

    public String getAdmin() {
        return mAdmin;
    }

    public String getCtrlCenter() {
        return mCtrlCenter;
    }
}
