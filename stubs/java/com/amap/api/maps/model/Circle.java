// Stand-in for the AMap map SDK's Circle (com.amap.api:3dmap): a circle that the map holds in memory.
package com.amap.api.maps.model;

public class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
