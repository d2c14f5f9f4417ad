// Stand-in for the AMap map SDK's AMap controller (com.amap.api:3dmap). The real one drives a native
// OpenGL renderer; this one keeps the markers, circles and camera in memory and draws nothing.
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private LatLng target;
    private float zoom = 10f;
    private float tilt = 0f;
    private float minZoom = 3f;
    private float maxZoom = 20f;
    OnMapTouchListener touchListener;
    InfoWindowAdapter infoWindowAdapter;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void clear(boolean keepMyLocationOverlay) {
        clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        }
        if (update.tilt != null) {
            tilt = update.tilt;
        }
    }

    public void setMinZoomLevel(float level) {
        minZoom = level;
    }

    public void setMaxZoomLevel(float level) {
        maxZoom = level;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** The markers on the map, as the SDK lists those on the screen (the stand-in's screen shows them all). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** A tap on a marker opens its info window, which the adapter makes (Marker.showInfoWindow). */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Opens a marker's info window: the adapter's view, or its contents (null: the SDK's own window). */
    public View showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    // Drawing settings: nothing is drawn.

    public void setMapType(int type) {
    }

    public void setPointToCenter(int x, int y) {
    }

    public void showMapText(boolean show) {
    }

    public void showBuildings(boolean show) {
    }

    public void showIndoorMap(boolean show) {
    }

    public void setCustomMapStylePath(String path) {
    }

    public void setMapCustomEnable(boolean enable) {
    }
}
