/* Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: one location fix. */
package com.baidu.location;

public class BDLocation {

    /** a fix from satellites */
    public static final int TypeGpsLocation = 61;
    /** no way to locate: no location source is on, or the app may not use one */
    public static final int TypeCriteriaException = 62;
    /** a fix from the network */
    public static final int TypeNetWorkLocation = 161;
    /** the location service failed */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
