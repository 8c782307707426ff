/*
 * Plain holder that SceneDataTask fills and that the saved widget scene list is read back into.
 */
package com.sylarex.smartPartner.activity.more.appWidget.bean;

/** A scene of the widget's home: its macro id, name and whether it runs automatically. */
public class CloundSceneInfo {
    public int macro_id;
    public String name;
    public boolean auto;
}
