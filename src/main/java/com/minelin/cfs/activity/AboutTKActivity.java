/*
 * Shows a license agreement page: it enables the action bar's home/up button, sets a fixed title,
 * has MTool clear the cache directory with the current time, then loads a fixed remote page into
 * the layout's WebView.
 */
package com.minelin.cfs.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;

public class AboutTKActivity extends BaseFlingRightActivity {
	public static final String tag = AboutTKActivity.class.getSimpleName();

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_tk);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("示例许可协议");
		MTool.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("http://app.example/licenseSeller.html");
	}
}
