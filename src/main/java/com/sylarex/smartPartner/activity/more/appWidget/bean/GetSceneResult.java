/*
 * SceneDataTask fills this and Gson writes it out, so the field names are the JSON keys.
 */
package com.sylarex.smartPartner.activity.more.appWidget.bean;

import java.util.List;

/** Answer to a scene list request: "ack", the home's center id (empty without one) and the scenes. */
public class GetSceneResult {
    public String ack;
    public String center_id;
    public List<CloundSceneInfo> macros;
}
