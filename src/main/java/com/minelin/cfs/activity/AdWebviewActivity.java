/*
 * Shows a web page whose URL and optional title arrive as intent extras "url" and "title".
 * onCreate sets the action bar title, falling back to a default when "title" is empty. It closes
 * the screen with a slide animation when "url" is empty. It then configures the WebView and loads
 * the page, so every link keeps navigating inside this screen.
 */
package com.minelin.cfs.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;

public class AdWebviewActivity extends BaseFlingRightActivity
{
	private WebView mWebView;
	private WebSettings webSettings;
	private String webUrl = null;
	private String intentTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_popularize);
		MTool.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		intentTitle = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(intentTitle))
		{
			getSupportActionBar().setTitle("详情");
		} else
		{
			getSupportActionBar().setTitle(intentTitle);
		}
		// An absent or empty "url" extra gives a short toast and finishes the activity, using the
		// same right-to-left slide pair as the other exits.
		webUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(webUrl))
		{
			toastShort("暂无详情");
			finish();
			overridePendingTransition(R.anim.translate_from_right_to_left_a,
					R.anim.translate_from_right_to_left_b);
		}
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
	{
		mWebView = (WebView) findViewById(R.id.wv);
		webSettings = mWebView.getSettings();
		/**
		 * 
		 * LOAD_CACHE_ONLY： 不使用网络，只读取本地缓存数据
		 * 
		 * LOAD_DEFAULT： （默认）根据cache-control决定是否从网络上取数据。
		 * 
		 * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
		 * 
		 * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		 */
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
		// the screen; pinch zoom stays available through the two zoom settings.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient()
		{

			// Loading every clicked URL in this same view and returning true keeps navigation
			// in-app instead of handing links to another browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;

			}

			// Load errors are deliberately ignored here, so the WebView's own error page stays as
			// shown.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
			}
		});
		try
		{
			mWebView.loadUrl(webUrl);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
