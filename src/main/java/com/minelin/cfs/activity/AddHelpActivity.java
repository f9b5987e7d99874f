package com.minelin.cfs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * The help page of the screens that add or publish goods ("帮助说明"): the page at
 * TagUtil.ADD_HELP_URL.
 */
public class AddHelpActivity extends BaseFlingRightActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("帮助说明");
		setContentView(R.layout.web_page);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(TagUtil.ADD_HELP_URL);
	}
}
