package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the SDK can't be had): the address at a
 * point. The app never asks for one; the listener only has to take it.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
