package com.vellafen.freela.cluster;

import android.graphics.drawable.Drawable;

/**
 * 每一个聚合点的样式
 */
public interface ClusterRender {

	/**
	 * 获取聚合点的drawable
	 * @param clusterNum 当前聚合点的元素数目
	 * @param cluster 该聚合点实体。
	 * @return 获取一个聚合标记的drawable。
	 */
	Drawable getDrawAble(int clusterNum, Cluster cluster);
}
