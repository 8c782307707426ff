/*
 * Reports true when the GPS or the network location provider is enabled in the system
 * LocationManager, and false only when both are off.
 */
package com.sylarex.smartPartner.utils.android;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {
    /**
     * 判断定位服务(GPS或网络)是否可用 <BR>
     *
     * @param context
     * @return true:可用；false:不可用
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return  gps ||  net ;
    }
}
