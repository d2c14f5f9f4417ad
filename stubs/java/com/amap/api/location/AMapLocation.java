// Stand-in for the AMap location SDK's AMapLocation (com.amap.api:location): a position fix as the
// AMapLocationClient stand-in reports it.
package com.amap.api.location;

/**
 * Unlike the SDK's AMapLocation, which extends android.location.Location, this is a plain class
 * whose values are all fixed by its constructor.
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(double latitude, double longitude, String city, String address,
                        int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /** 0 means the fix succeeded. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
