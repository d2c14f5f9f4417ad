// Stand-in for the AMap map SDK's MarkerOptions (com.amap.api:3dmap): what a new marker looks like.
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Where the icon sits on the position; the stand-in map draws no icons, so it is not kept. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
