package com.vellafen.freela.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 代表一个点的对象，这个点可被点聚合相关类操作
 */
public interface ClusterItem {
	/**
	 * 返回它的位置
	 */
	LatLng getPosition();
}
