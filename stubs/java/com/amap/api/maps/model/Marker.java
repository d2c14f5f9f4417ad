// Stand-in for the AMap map SDK's Marker (com.amap.api:3dmap): a marker that the map holds in memory.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public class Marker {

    private final List<Marker> mapMarkers;
    private final AMap map;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private String title;

    /** Made by AMap.addMarker; mapMarkers is the map's list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers, AMap map) {
        this.mapMarkers = mapMarkers;
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** What a tap on the marker does: the map asks its InfoWindowAdapter for the marker's window. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
