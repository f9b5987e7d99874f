/*
 * Searches products by name, one page at a time, and returns the rows the user selected to the
 * calling screen. init registers the receiver and then issues an empty-name search, and the search
 * icon starts a new search at page 1. Each request goes through NotificationService.preProccess to
 * searchListCompany, and the reply broadcast is parsed into a RespListCompanyPage. The shared
 * operate field, set before each request, tells the receiver whether to build a new adapter,
 * replace the list (pull-to-refresh) or append a page (load more). Closing the screen returns the
 * adapter's selected items as JSON.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.honor.qianhong.bean.ReqCompanyName;
import cn.com.honor.qianhong.bean.RespListCompany;
import cn.com.honor.qianhong.bean.RespListCompanyPage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.SearchAdapter;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class SearchGoodsActivity extends BaseFlingRightActivity {

	private EditText edt_search;
	private ImageView iv_search;
	private XListView lv_kinds;
	/**
	 * current_page starts at 1, and each request asks for page_size rows.
	 */
	int current_page = 1, page_size = 20;
	/**
	 * Holds "" for a new search, "Refresh" or "Load". The receiver reads it when the reply
	 * arrives, so it must be set before search is called.
	 */
	String operate = "";
	SearchAdapter sa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品搜索");
		setContentView(R.layout.goods_search);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void init() {
		lv_kinds = (XListView) this.findViewById(R.id.lv_kinds);
		edt_search = (EditText) this.findViewById(R.id.edt_search);
		iv_search = (ImageView) this.findViewById(R.id.iv_search);

		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting both fields makes the reply build a fresh adapter holding page 1 of
				// the new query.
				current_page = 1;
				operate = "";
				search(edt_search.getText().toString());
			}
		});

		// Registered before the first search so its reply broadcast is caught.
		startReceiver();
		search("");// 查询商品列表
	}

	/**
	 * The result is set before super.finish so the caller receives it; back presses also pass
	 * through here, since the default back handling finishes the activity.
	 */
	@Override
	public void finish() {
		returnGoods();
		super.finish();
	}

	/**
	 * An empty name is used for the initial listing.
	 */
	private void search(String productName) {
		ReqCompanyName r = new ReqCompanyName();
		r.setPageNo(current_page);
		r.setPageSize(page_size);
		r.setProductName(productName);
		executeSearchListCompany(r);
	}

	/**
	 * 按商品名分页搜索商品
	 * 
	 * @param bean
	 */
	private void executeSearchListCompany(final ReqCompanyName bean) {
		// The failure callback does nothing, so no reply broadcast arrives and the list's loading
		// indicator is not stopped.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failReason) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchListCompany(bean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(SearchGoodsActivity.this,
				mPreProccessListener);
	}

	private SearchBroadcastReceiver receiver = null;

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.minelin.cfs.searchlistcompany.back.action");
			receiver = new SearchBroadcastReceiver();
			// Android 13 and later require the export flag; the receiver stays app-internal and
			// also demands BACK_PERMISSION from senders.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	public class SearchBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.minelin.cfs.searchlistcompany.back.action")) {
				if (code.equals("1")) {
					String uploadPictureBean = intent
							.getStringExtra("searchListCompanyBean");
					RespListCompanyPage r = null;
					// Malformed JSON is logged and leaves r null, which falls through to
					// loadFailed.
					try {
						r = gson.fromJson(uploadPictureBean,
								RespListCompanyPage.class);
					} catch (JsonParseException e) {
						Log.v(tag, "parse failed");
					}
					if (r != null) {
						List<RespListCompany> rList = r
								.getList_resplistCompany();
						if (rList != null) {
							// Load appends the new page to the adapter's own list in place, so
							// earlier rows and selections stay.
							if (operate.equals("Load")) {
								if (sa != null) {
									for (RespListCompany rc : rList) {
										sa.getList().add(rc);
									}
									sa.notifyDataSetChanged();
									lv_kinds.stopLoadMore();
								}
							} else if (operate.equals("Refresh")) {
								if (sa != null) {
									sa.assign(rList);
									sa.notifyDataSetChanged();
									lv_kinds.stopRefresh();
								} else {
									sa = new SearchAdapter(
											SearchGoodsActivity.this, rList, 0);
									lv_kinds.setAdapter(sa);
									lv_kinds.setXListViewListener(sa);
									lv_kinds.setPullLoadEnable(true);// 上拉
									lv_kinds.setPullRefreshEnable(true);// 下拉
								}
							} else {
								// A new search always builds a new adapter, so selections held by
								// the earlier adapter are no longer returned by returnGoods.
								sa = new SearchAdapter(SearchGoodsActivity.this,
										rList, 0);
								lv_kinds.setAdapter(sa);
								lv_kinds.setXListViewListener(sa);
								lv_kinds.setPullLoadEnable(true);// 上拉
								lv_kinds.setPullRefreshEnable(true);// 下拉
							}
						} else {
							// A page with no list undoes LoadMoreData's increment; for example, a
							// load of page 3 that comes back without a list returns current_page
							// to 2, so the next load asks for page 3 again.
							if (operate.equals("Load")) {
								current_page--;
								lv_kinds.stopLoadMore();
							}else if (operate.equals("Refresh")) {
								lv_kinds.stopRefresh();
							}
						}
					} else {
						loadFailed();
					}
				} else {
					loadFailed();
				}
			}
		}
	}

	/**
	 * Undoes the page advance for a failed load and stops whichever pull indicator is active; a
	 * failed new search leaves the list as it was.
	 */
	private void loadFailed() {
		if (operate.equals("Load")) {
			current_page--;
			lv_kinds.stopLoadMore();
		} else if (operate.equals("Refresh")) {
			lv_kinds.stopRefresh();
		}
	}

	private void returnGoods() {
		Intent mIntent = new Intent();
		if (sa != null) {
			Gson gson = new Gson();
			String str = gson.toJson(sa.getSelectList());
			mIntent.putExtra("datalist", str);
		}
		// Without an adapter, the intent carries no "datalist".
		setResult(RESULT_OK, mIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver so later search replies are not delivered to a destroyed
		// activity.
		this.stopReceiver();
	}

	/**
	 * Reloads page 1 of the trimmed query; the search icon, by contrast, sends the text untrimmed.
	 */
	public void RefreshData() {
		current_page = 1;
		operate = "Refresh";
		search(edt_search.getText().toString().trim());
	}

	public void LoadMoreData() {
		// The page is advanced before the request, and it is undone when the reply has no list
		// or fails.
		current_page++;
		operate = "Load";
		search(edt_search.getText().toString().trim());
	}

}
