// Stand-in for the AMap search SDK's WalkPath (com.amap.api:search). The app reads nothing from it.
package com.amap.api.services.route;

public class WalkPath {
}
