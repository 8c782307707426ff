/*
 * Plain holders that Gson fills from push JSON by field name, so each field must match its JSON
 * key.
 */
package com.sylarex.smartPartner.push;

public class PushMessageBody {

    public Extra extra;

    public static class Extra {
        public String event;
        public EventInfo eventInfo;
    }

    public static class EventInfo {
        public int type;
        public String name;
        public String description;
        public int status;
        public String deviceId;
    }
}
