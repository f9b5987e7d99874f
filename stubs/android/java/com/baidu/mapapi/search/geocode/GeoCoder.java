package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (the SDK can't be had). It finds an address in a small
 * table of the streets of the districts the stand-in backend knows (stubs/backend/seed/shop.json,
 * table "areas"): a place is found when the city and the address together name its city and its
 * street. The result reaches the listener on the main thread, as the SDK's does.
 */
public class GeoCoder {

	/** City, street, latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "杭州", "文三路", 30.2774, 120.1331 },
			{ "杭州", "天目山路", 30.2743, 120.1389 },
			{ "杭州", "莫干山路", 30.2986, 120.1567 },
			{ "南京", "中山路", 32.0474, 118.7840 },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String text = option.city + option.address;
		LatLng found = null;
		for (Object[] place : PLACES) {
			if (text.contains((String) place[0]) && text.contains((String) place[1])) {
				found = new LatLng((Double) place[2], (Double) place[3]);
				break;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
