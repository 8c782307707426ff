/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class OrderInfo {
    public int mId;
    public int mOrder;

    public OrderInfo(int id, int order) {
        this.mId = id;
        this.mOrder = order;
    }

    public int getId() {
        return mId;
    }

    public int getOrder() {
        return mOrder;
    }
}
