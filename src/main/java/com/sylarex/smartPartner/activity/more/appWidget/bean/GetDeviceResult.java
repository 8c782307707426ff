/*
 * Gson maps these classes to and from device list JSON. The field names are the JSON keys, so
 * renaming one breaks lists that are already stored.
 */
package com.sylarex.smartPartner.activity.more.appWidget.bean;

import java.util.List;

/** Answer to a device list request: "ack" and the home's devices. */
public class GetDeviceResult {
    public String ack;
    public List<DeviceBean> devices;

    /** One device as the widget keeps it; main_type is the main type's name in lower case. */
    public static class DeviceBean {
        /**
         * getDeviceList matches saved devices to loaded ones by this id.
         */
        public int device_id;
        public String name;
        public String md5;
        /** With md5, names the device to the cloud API: its number under its host (0 for a Wi-Fi device). */
        public int sub_id;
        public String main_type;
        public int sub_type;
        /** 1 while the device can be reached. */
        public int online;
    }
}
