/*
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search.poi), which no registry serves: the
 * search is handed on to Android's Geocoder with "city keyword" as the name, and the page asked for
 * (pageNum from 0, pageCapacity to a page) is cut from its answers. The listener is called on the
 * main thread. Needs SDKInitializer.initialize, as the SDK does.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Geocoder geocoder = new Geocoder(SDKInitializer.context());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        if (destroyed || option.keyword.trim().isEmpty()) {
            return false;
        }
        final String name = (option.city + " " + option.keyword).trim();
        final int wanted = (option.pageNum + 1) * option.pageCapacity;
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, wanted, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(option, addresses);
                }

                @Override
                public void onError(String message) {
                    // A geocoder error gives the same null-list result as finding nothing, where
                    // the SDK's result carries an error code.
                    answer(option, null);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocationName(name, wanted);
                    } catch (IOException e) {
                        // no answer: nothing found
                    }
                    answer(option, addresses);
                }
            }).start();
        }
        return true;
    }

    private void answer(PoiCitySearchOption option, List<Address> addresses) {
        List<PoiInfo> pois = new ArrayList<>();
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; addresses != null && i < addresses.size() && i < from + option.pageCapacity; i++) {
            Address address = addresses.get(i);
            PoiInfo poi = new PoiInfo();
            StringBuilder line = new StringBuilder();
            for (int l = 0; l <= address.getMaxAddressLineIndex(); l++) {
                line.append(address.getAddressLine(l));
            }
            poi.address = line.length() > 0 ? line.toString() : address.getFeatureName();
            poi.location = new LatLng(address.getLatitude(), address.getLongitude());
            pois.add(poi);
        }
        final PoiResult result = new PoiResult(pois.isEmpty() ? null : pois);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
