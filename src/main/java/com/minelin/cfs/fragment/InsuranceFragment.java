package com.minelin.cfs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * 我的保险: the shop's insurance page (TagUtil.MY_BAO_XIAN with the shop's id), inside the main
 * screen (on Android 4.4.2 the side menu opens it in the browser instead).
 */
public class InsuranceFragment extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSherlockActivity().setTitle("我的保险");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_tk, null);
		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(TagUtil.MY_BAO_XIAN + Tools.GetLoginResult().getShopId());
		return view;
	}
}
