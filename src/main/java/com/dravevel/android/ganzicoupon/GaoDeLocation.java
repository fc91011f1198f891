/*
 * Requests updates from each enabled provider, GPS and network, with all of them feeding one
 * listener on the main looper. That listener takes the first fix, removes itself from every
 * provider, reverse-geocodes the fix through getAddress, and passes the address and coordinates to
 * onResult. Failures before any registration is active are posted to the main handler, so onError
 * also runs on the main thread.
 */
package com.dravevel.android.ganzicoupon;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 取一次当前位置：向系统 LocationManager 申请 GPS 与网络定位，第一个结果到达即停止监听。
 * 可在工作线程中调用 init；回调都在主线程执行。没有可用的定位方式或没有定位权限时回调 onError。
 */
public class GaoDeLocation {

    public interface OnGetCurrentLocationLisner {
        void onResult(String address, double latitude, double longitude);

        void onError();
    }

    public void init(Context context, final OnGetCurrentLocationLisner lisner) {
        // The manager and the Geocoder get the application context, so the pending listener keeps
        // no reference to the caller's context.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable error = new Runnable() {
            @Override
            public void run() {
                lisner.onError();
            }
        };
        final LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A missing LocationManager leaves the list empty, and that is reported through
            // onError like the no-provider case.
            if (manager != null && manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            mainHandler.post(error);
            return;
        }
        LocationListener listener = new LocationListener() {
            // Both providers share this listener. removeUpdates(this) cancels both, and this flag
            // drops a second fix that was already queued before the removal.
            private boolean done = false;

            @Override
            public void onLocationChanged(Location location) {
                if (done) return;
                done = true;
                manager.removeUpdates(this);
                lisner.onResult(getAddress(appContext, location), location.getLatitude(), location.getLongitude());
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
        try {
            for (String provider : providers) {
                // Zero time and zero distance ask for fixes as soon as possible. Passing the main
                // looper makes onLocationChanged run on the main thread.
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // If the second request throws, the first may already be registered, so updates are
            // removed before the error is reported.
            manager.removeUpdates(listener);
            mainHandler.post(error);
        }
    }

    // 坐标转文字地址；取不到时为空串
    private static String getAddress(Context context, Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<android.location.Address> list = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // getMaxAddressLineIndex is -1 when a result has no address lines; that case also
                // falls through to the empty string.
                if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                    return list.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
