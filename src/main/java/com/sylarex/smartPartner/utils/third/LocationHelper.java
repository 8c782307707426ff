package com.sylarex.smartPartner.utils.third;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Gets the phone's position once for the home page's weather: the last known position when there
 * is one, otherwise the next fix of the network or GPS provider. release stops waiting.
 */
public class LocationHelper {

    public interface LocationResultListener {
        void onLocationResult(BDLocation location);
    }

    private static LocationHelper instance;
    private final LocationManager locationManager;
    private LocationListener pending;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void getBDLocation(final LocationResultListener listener) {
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    listener.onLocationResult(toBDLocation(last));
                    return;
                }
            }
            release();
            pending = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    release();
                    listener.onLocationResult(toBDLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            locationManager.requestSingleUpdate(provider, pending, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission or no provider: no position.
            pending = null;
        }
    }

    /** Stops waiting for a position. */
    public void release() {
        if (pending != null && locationManager != null) {
            locationManager.removeUpdates(pending);
        }
        pending = null;
    }

    private static BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        return bdLocation;
    }
}
