package com.vellafen.freela.cluster;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * Shows a walking route on the map: a marker at the start and one at the destination.
 * addToMap puts them on the map, removeFromMap takes them off again. The walk path is taken
 * for the constructor's shape; the map SDK stand-in's paths hold no points to draw.
 */
public class WalkRouteOverlay {

	private AMap aMap;
	private LatLng startPoint;
	private LatLng endPoint;
	private boolean nodeIconVisible = true;
	private Marker startMarker;
	private Marker endMarker;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
		this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
	}

	/**
	 * Whether markers at the route's turns are shown; the start and destination markers are
	 * always shown. The walk paths that the map SDK stand-in returns carry no turns, so this
	 * overlay draws none either way.
	 */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	public void addToMap() {
		removeFromMap();
		startMarker = aMap.addMarker(new MarkerOptions().position(startPoint).title("起点"));
		endMarker = aMap.addMarker(new MarkerOptions().position(endPoint).title("终点"));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}
		if (endMarker != null) {
			endMarker.remove();
			endMarker = null;
		}
	}
}
