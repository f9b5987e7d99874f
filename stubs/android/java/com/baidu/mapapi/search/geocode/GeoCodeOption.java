package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's GeoCodeOption (the SDK can't be had): the city and the address
 * to find.
 */
public class GeoCodeOption {

	String city = "";

	String address = "";

	public GeoCodeOption city(String city) {
		this.city = city == null ? "" : city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address == null ? "" : address;
		return this;
	}
}
