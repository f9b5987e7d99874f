/*
 * Requests the first page of a shop's orders with status "0" and lists them, opening order details
 * when a row is tapped. The request goes through NotificationService preprocessing and then XMPP
 * getOrderform. The reply arrives as a broadcast that the inner receiver parses from JSON into a
 * new adapter. The receiver is registered in onCreate, before onActivityCreated sends the request,
 * and is unregistered in onDestroy.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.honor.qianhong.bean.RespOrderFormPage;
import cn.com.honor.qianhong.bean.RespOrderformBean;
import cn.dorbebex.cy.bean.ReqOrderformBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.activity.OrderDetialsActivity;
import com.minelin.cfs.adapter.OrderDoneAdapter;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDoneFragment extends SherlockFragment {

	private XListView lv_listview;
	private List<RespOrderformBean> list; // listview集合
	private OrderDoneAdapter doneadapter;
	private OrderManagerFragmentBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so it is already listening when onActivityCreated sends the request.
		startReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.order_manager_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
		bindAdapterData();
		// Reloads a missing login result. If it is still missing, no request is sent and the list
		// stays empty.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}

		if (MyApplication.getInstance().getLoginResult() != null) {
			ReqOrderformBean bean = new ReqOrderformBean();
			// Asks for page 1 with five orders, filtered by status "0".
			bean.setOrderStatus("0");
			bean.setPageNum(1);
			bean.setPageSize(5);
			bean.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			executeGetOrderform(bean);

		}
	}

	private void bindAdapterData() {

	}

	private void bindData(int what) {

	}

	private void init() {

		list = new ArrayList<RespOrderformBean>();
		// The list view is looked up through the hosting activity's views, so the layout must
		// already be attached when init runs.
		lv_listview = (XListView) getSherlockActivity().findViewById(
				R.id.OM_lv1);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getSherlockActivity(),
						OrderDetialsActivity.class);
				// Passes the clicked order's id and the current shop id to the details screen.
				intent.putExtra("orderid", ((RespOrderformBean) parent.getItemAtPosition(position)).getId());
				intent.putExtra("shopId", MyApplication.getInstance().getLoginResult().getShopId());
				// Brings an existing details activity to the front instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

	}

	private void executeGetOrderform(final ReqOrderformBean bean) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The order request is sent only once preprocessing reports done.
				NotificationService.getmXMPPManager().getOrderform(bean);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this.getSherlockActivity(),
				mPreProccessListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	private void startReceiver() {
		// Registers only once. The sender must hold TagUtil.BACK_PERMISSION, and from API 33 on
		// the receiver is marked not exported.
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.getorderform.back.action");
			receiver = new OrderManagerFragmentBroadcastReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getSherlockActivity().registerReceiver(receiver,
						localIntentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getSherlockActivity().registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			// Unregisters the receiver registered in onCreate.
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	public class OrderManagerFragmentBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			// Only replies with this action and result code "1" are handled. Other replies are
			// ignored.
			if (intent.getAction().equals("com.minelin.cfs.getorderform.back.action")) {

				if (code.equals("1")) {
					RespOrderFormPage cpbean = gson
							.fromJson(intent.getStringExtra("getOrderformBean"),
									RespOrderFormPage.class);
					// Each reply replaces the whole list with a new adapter, with no paging. If
					// the parsed list is null, the adapter already shown stays in place.
					list = cpbean.getRespOrderformBean();
					if (list != null) {
						doneadapter = new OrderDoneAdapter(OrderDoneFragment.this, list);
						lv_listview.setAdapter(doneadapter);
					}
				}

			}
		}

	}

}
