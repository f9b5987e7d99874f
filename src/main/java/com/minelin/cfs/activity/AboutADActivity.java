package com.minelin.cfs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorbebex.cy.bean.entity.Ad;

import com.minelin.cfs.R;

/**
 * Shows the page of an ad that links to one (the Ad passed as "intent_obj", jump 0).
 */
public class AboutADActivity extends BaseFlingRightActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("广告详情");
		setContentView(R.layout.web_page);
		Ad ad = (Ad) getIntent().getSerializableExtra("intent_obj");
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ad.getUrl());
	}
}
