package com.sylarex.smartPartner.activity.more.appWidget.params;

/**
 *@param sub_id 子设备id
 *@param home_id 家庭id
 *@param method 命令方法
 *@param seq 序列号
 *@param md5 消息内容的md5字符串
 *
 */
@SuppressWarnings("unused")
public class SingleStateParams {
    /**
     * No type or data field: this only names the sub-device.
     */
    public String home_id;
    public int sub_id;
    public String md5;
    public String method;
    public String seq;

}
