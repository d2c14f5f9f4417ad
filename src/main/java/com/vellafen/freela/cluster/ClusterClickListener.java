package com.vellafen.freela.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 点聚合的点击事件
 */
public interface ClusterClickListener {
	/**
	 * 点击聚合点的回调
	 * @param marker 被点击的maker
	 * @param clusterItems 被点击的聚合点包含的元素 
	 */
	void onClick(Marker marker, List<ClusterItem> clusterItems);
}
