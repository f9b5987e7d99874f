package com.minelin.cfs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * The payment page of a purchase order (TagUtil.PAY_URL): the order number comes as "ddbh", the
 * amount as "intentPrice".
 */
public class PayWebActivity extends BaseFlingRightActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_tk);
		getSupportActionBar().setTitle("订单支付");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(String.format(TagUtil.PAY_URL, getIntent().getStringExtra("ddbh"),
				getIntent().getStringExtra("intentPrice")));
	}
}
