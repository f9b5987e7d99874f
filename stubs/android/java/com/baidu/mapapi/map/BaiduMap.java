package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK can't be had): the map a MapView shows; the
 * app declares it and never calls it.
 */
public class BaiduMap {
}
