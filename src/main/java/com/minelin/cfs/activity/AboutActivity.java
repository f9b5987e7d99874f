package com.minelin.cfs.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * 关于我们: the page about the sellers' platform (TagUtil.about_url), opened from the settings.
 */
public class AboutActivity extends BaseFlingRightActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_tk);
		getSupportActionBar().setTitle("关于我们");
		((WebView) findViewById(R.id.webView)).loadUrl(TagUtil.about_url);
	}
}
