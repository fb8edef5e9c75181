/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves. The location
 * comes from Android's LocationManager (satellites when the option opens them, and the network):
 * start() reports the newest known fix, else the next one, and stops; with a scan span of 1000 ms
 * or more it goes on reporting fixes until stop(). Listeners are called on the main thread; with no location
 * source on, or no permission, they get a TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fix(location);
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

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> sources = new ArrayList<>();
        for (String provider : option.openGps ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                sources.add(provider);
            }
        }
        try {
            Location newest = null;
            for (String provider : sources) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
            if (sources.isEmpty()) {
                report(new BDLocation(BDLocation.TypeCriteriaException, 0, 0));
                return;
            }
            if (newest != null) {
                final Location known = newest;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        fix(known);
                    }
                });
                if (option.scanSpan < 1000) {
                    return;
                }
            }
            for (String provider : sources) {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            report(new BDLocation(BDLocation.TypeCriteriaException, 0, 0));
        }
    }

    public void stop() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private void fix(Location location) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000) {
            // a single fix: the client is done
            stop();
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        report(new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                location.getLatitude(), location.getLongitude()));
    }

    private void report(final BDLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
