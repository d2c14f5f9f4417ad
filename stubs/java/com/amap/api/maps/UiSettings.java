// Stand-in for the AMap map SDK's UiSettings (com.amap.api:3dmap). The stand-in map has no gestures or
// zoom buttons, so these settings are accepted and not used.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
