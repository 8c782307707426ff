/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class KeyInfo {
    public int mKeyId;
    public int mStudyType;
    public int mOrder;
    public KeyType mIcon;
    public String mName;

    public KeyInfo(int keyId, int studyType, int order, KeyType icon, String name) {
        this.mKeyId = keyId;
        this.mStudyType = studyType;
        this.mOrder = order;
        this.mIcon = icon;
        this.mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public KeyType getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }
}
