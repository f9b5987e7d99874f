package com.minelin.cfs.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * 功能介绍: the page that introduces the app's features (TagUtil.function_url), opened from the
 * settings.
 */
public class AboutGNActivity extends BaseFlingRightActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_tk);
		getSupportActionBar().setTitle("功能介绍");
		((WebView) findViewById(R.id.webView)).loadUrl(TagUtil.function_url);
	}
}
