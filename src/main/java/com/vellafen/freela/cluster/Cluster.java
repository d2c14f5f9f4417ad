package com.vellafen.freela.cluster;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One cluster of map points: where it is shown and the points it holds.
 */
public class Cluster {

	private LatLng centerLatLng;
	private List<ClusterItem> clusterItems = new ArrayList<ClusterItem>();

	public Cluster(LatLng centerLatLng) {
		this.centerLatLng = centerLatLng;
	}

	public void addClusterItem(ClusterItem clusterItem) {
		clusterItems.add(clusterItem);
	}

	public int getClusterCount() {
		return clusterItems.size();
	}

	public LatLng getCenterLatLng() {
		return centerLatLng;
	}

	public List<ClusterItem> getClusterItems() {
		return clusterItems;
	}
}
