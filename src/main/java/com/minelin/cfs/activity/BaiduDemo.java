/*
 * Geocodes text typed as "city市address" with the Baidu GeoCoder and shows the resulting latitude
 * and longitude in a toast. The activity registers itself as the GeoCoder's result listener in
 * onCreate, after init has wired the search button. The button splits the input, and the result
 * arrives later in onGetGeoCodeResult. The reverse-geocode callback only reports failures.
 */
package com.minelin.cfs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.minelin.cfs.R;

/**
 * 百度地图demo
 * 
 */
// 继承OnGetGeoCoderResultListener监听器
public class BaiduDemo extends Activity implements OnGetGeoCoderResultListener {
	MapView mMapView = null;

	BaiduMap mBaiduMap = null;

	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	// UI相关
	private Button btn_search;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_test);
		init();
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Both geocoding callbacks come back to this activity, so results are handled in the two
		// override methods below.
		mSearch.setOnGetGeoCodeResultListener(this);

	}

	private void init() {
		et_content = (EditText) findViewById(R.id.et_content);
		btn_search = (Button) findViewById(R.id.btn_search);

		// Geo搜索
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = et_content.getText().toString();
				// Requires "市" after at least one character, so the city is never empty. Only the
				// first "市" counts: "杭州市西湖区" gives city "杭州" and address "西湖区".
				if(str.indexOf("市")>0){
					String city = str.substring(0, str.indexOf("市"));
					String address = str.substring(str.indexOf("市") + 1);
					mSearch.geocode(new GeoCodeOption().city(city).address(address));
				}else{
					// Shown when the text has no "市", or when "市" is the first character, which
					// would leave the city empty.
					Toast.makeText(BaiduDemo.this, "请按照以下格式输入:\nXXX市XXX县", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code ends here, before getLocation is read.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 未找到相关结果
			Toast.makeText(BaiduDemo.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// %f prints six decimal places, for example 30.274085 for a latitude of 30.274085.
		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(BaiduDemo.this, strInfo, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only failures give feedback; a successful reverse result shows nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaiduDemo.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}
	}
}
