/*
 * Static helpers for map tests. map takes the map from a screen's map view. overlays keeps the map
 * overlays of one type. marker looks among those markers for one drawn with a given drawable.
 * phoneAt turns on GPS and feeds the location manager one fix.
 */
package com.alrenix.record.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.alrenix.record.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the device's screens put on their maps, and the phone's place. */
final class MapTests {

    static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mMapView)).getMap();
    }

    @SuppressWarnings("unchecked")
    static <T extends Overlay> List<T> overlays(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map(activity).getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add((T) overlay);
            }
        }
        return found;
    }

    /** The marker with that picture, or null. */
    static Marker marker(Activity activity, int drawable) {
        // The first marker whose icon was made from this drawable resource wins, so of two such
        // markers the one added earlier is returned.
        for (Marker marker : overlays(activity, Marker.class)) {
            if (marker.getIcon().getResourceId() == drawable) {
                return marker;
            }
        }
        return null;
    }

    /** The phone is at that place, from satellites. */
    static void phoneAt(double latitude, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The GPS provider is enabled first, so the fix is not sent to a disabled provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the current time, so it is a fresh reading.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    private MapTests() {
    }
}
