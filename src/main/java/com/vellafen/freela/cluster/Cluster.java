package com.vellafen.freela.cluster;

/**
 * One cluster of map points, handed to ClusterRender.getDrawAble; no present code reads any of its members.
 */
public class Cluster {
}
