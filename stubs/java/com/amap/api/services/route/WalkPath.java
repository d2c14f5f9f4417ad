// Stand-in for the AMap search SDK's WalkPath (com.amap.api:search): one walking path, here the straight
// way between the route's start and target (WalkRouteResult holds both). The app reads nothing from it.
package com.amap.api.services.route;

public class WalkPath {
}
