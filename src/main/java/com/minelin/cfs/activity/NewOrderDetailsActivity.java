/*
 * Builds the list with a header (status, amount, consignee, shop) and a footer (delivery, count,
 * amounts) around the item rows, then sends QueryOrderDetils with the order id. MyReceiver handles
 * both that reply and the UpdateOrderStatus reply. send runs each request through
 * NotificationService.preProccess and shows the loading view until a reply or a failure. newStatus
 * holds the requested status between the click and its reply, so the bean handed back carries the
 * status the server accepted.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.order.OrderItemBean;
import cn.dorbebex.cy.bean.order.OrderManagerBean;
import cn.dorbebex.cy.bean.order.ShippingBean;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.NewOrderDetailsAdapter;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Order detail screen for delivered orders (flow B), opened from NewOrderFragment with the row's
 * "OrderManagerBean" and, for a new order, its "orderstatus". It loads the order over XMPP, and a
 * new order ("6") can be accepted ("7") or refused ("12") here; the changed order then goes back
 * to the list as "orderbean_result".
 */
public class NewOrderDetailsActivity extends BaseFlingRightActivity {
	private TextView order_status, order_money, get_person, order_mobile, order_address, tv_shopname, tv_psfs,
			tv_shopnum, tv_pay_money, peisong, cancel, jiedan1;
	private View loadingView;
	private ListView lv;
	/**
	 * The order passed in. Only its id goes to the server, and its status is changed and returned
	 * after a successful update.
	 */
	private OrderManagerBean intentOrderBean;
	/**
	 * Set before sending, so MyReceiver can copy it into intentOrderBean once the update succeeds.
	 */
	private String newStatus;
	private MyReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("订单详情");
		setContentView(R.layout.new_my_order_details_list);
		intentOrderBean = (OrderManagerBean) getIntent().getSerializableExtra("OrderManagerBean");
		// Without the bean there is no id to query, so the screen closes before registering;
		// receiver stays null, which onDestroy checks.
		if (intentOrderBean == null) {
			toastShort("暂无详情");
			finish();
			return;
		}
		startReceiver();
		View head = LayoutInflater.from(this).inflate(R.layout.new_order_details_top, null);
		View foot = LayoutInflater.from(this).inflate(R.layout.new_order_detail_foot, null);
		order_status = (TextView) head.findViewById(R.id.order_status);
		order_money = (TextView) head.findViewById(R.id.order_money);
		get_person = (TextView) head.findViewById(R.id.get_person);
		order_mobile = (TextView) head.findViewById(R.id.order_mobile);
		order_address = (TextView) head.findViewById(R.id.order_address);
		tv_shopname = (TextView) head.findViewById(R.id.tv_shopname);
		((TextView) head.findViewById(R.id.head_c)).setText("订单金额：");
		tv_psfs = (TextView) foot.findViewById(R.id.tv_psfs);
		tv_shopnum = (TextView) foot.findViewById(R.id.tv_shopnum);
		tv_pay_money = (TextView) foot.findViewById(R.id.tv_pay_money);
		peisong = (TextView) foot.findViewById(R.id.peisong);
		// The delivery mode is fixed text in this flow.
		tv_psfs.setText("送货上门");
		loadingView = findViewById(R.id.loading_view);
		cancel = (TextView) findViewById(R.id.cancel);
		jiedan1 = (TextView) findViewById(R.id.jiedan1);
		// Only a new order can be accepted or refused.
		int visibility = "6".equals(getIntent().getStringExtra("orderstatus")) ? View.VISIBLE : View.GONE;
		cancel.setVisibility(visibility);
		jiedan1.setVisibility(visibility);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateOrderStatus("12");
			}
		});
		jiedan1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateOrderStatus("7");
			}
		});
		lv = (ListView) findViewById(R.id.details_listview1);
		// Header and footer are added before setAdapter, which older ListView versions require.
		// Passing false for isSelectable keeps taps on them from counting as item clicks.
		lv.addHeaderView(head, null, false);
		lv.addFooterView(foot, null, false);
		// An empty adapter lets the header and footer show before the detail arrives; showOrder
		// swaps in the real items.
		lv.setAdapter(new NewOrderDetailsAdapter(this, new ArrayList<OrderItemBean>()));
		getOrderDetail();
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate ended early for a missing bean.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void getOrderDetail() {
		CommPacket commPacket = new CommPacket();
		// svcCont is just the id as a string, not a JSON object.
		commPacket.setSvcCont(intentOrderBean.getId() + "");
		send(new Gson().toJson(commPacket), "QueryOrderDetils");
	}

	/**
	 * Example: 接单 passes "7". The request carries a list with one bean holding only the id and the
	 * new status.
	 */
	private void updateOrderStatus(String orderStatus) {
		newStatus = orderStatus;
		OrderManagerBean orderBean = new OrderManagerBean();
		orderBean.setId(intentOrderBean.getId());
		orderBean.setOrderStatus(orderStatus);
		List<OrderManagerBean> orderManagerBeans = new ArrayList<OrderManagerBean>();
		orderManagerBeans.add(orderBean);
		CommPacket commPacket = new CommPacket();
		commPacket.setSvcCont(new Gson().toJson(orderManagerBeans));
		send(new Gson().toJson(commPacket), "UpdateOrderStatus");
	}

	private void send(final String json, final String requestId) {
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(json, requestId);
			}

			@Override
			public void preProccessFailed(int failType) {
				// Any other failure type shows no message, but the loading view is still hidden.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(NewOrderDetailsActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(NewOrderDetailsActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
				loadingView.setVisibility(View.GONE);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void startReceiver() {
		// One receiver serves both request ids; onReceive tells them apart by action.
		IntentFilter filter = new IntentFilter("com.minelin.cfs.QueryOrderDetils_back_action");
		filter.addAction("com.minelin.cfs.UpdateOrderStatus_back_action");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
	}

	private void showOrder(OrderManagerBean bean) {
		String status = bean.getOrderStatus();
		// Any status code not listed here leaves the label unchanged.
		if ("6".equals(status)) {
			order_status.setText("待接单");
		} else if ("7".equals(status)) {
			order_status.setText("待签收");
		} else if ("17".equals(status)) {
			order_status.setText("已签收");
		} else if ("3".equals(status) || "10".equals(status) || "18".equals(status)) {
			order_status.setText("交易成功");
		} else if ("4".equals(status)) {
			order_status.setText("已取消");
		} else if ("11".equals(status)) {
			order_status.setText("已拒收");
		} else if ("12".equals(status)) {
			order_status.setText("已拒单");
		}
		// The order amount and the paid amount both show totalAmount.
		order_money.setText("￥" + MTool.doubleFormat("" + bean.getTotalAmount()));
		tv_pay_money.setText("￥" + MTool.doubleFormat("" + bean.getTotalAmount()));
		tv_shopnum.setText(bean.getProductCount() + "");
		peisong.setText(MTool.doubleFormat("" + bean.getShipment()));
		tv_shopname.setText(bean.getCompanyName());
		ShippingBean shipping = bean.getShipping();
		// Without shipping, the consignee, phone and address fields are left unset.
		if (shipping != null) {
			get_person.setText("收货人：" + shipping.getConsignee());
			order_mobile.setText(shipping.getPhone());
			order_address.setText(shipping.getArea() + shipping.getAddress());
		}
		// A null item list keeps the empty adapter in place.
		if (bean.getOrderItemList() != null) {
			lv.setAdapter(new NewOrderDetailsAdapter(this, bean.getOrderItemList()));
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadingView.setVisibility(View.GONE);
			Gson gson = new Gson();
			// A ResultCode other than "1" fails both kinds of reply before the action is checked.
			if (!"1".equals(intent.getStringExtra("ResultCode"))) {
				Toast.makeText(NewOrderDetailsActivity.this, R.string.server_response_code_error, Toast.LENGTH_SHORT).show();
			} else if ("com.minelin.cfs.QueryOrderDetils_back_action".equals(intent.getAction())) {
				// For the detail reply, svcCont holds the whole order as a JSON object.
				CommPacket commPacket = gson.fromJson(intent.getStringExtra("QueryOrderDetils_bean"), CommPacket.class);
				showOrder(gson.fromJson(commPacket.getSvcCont(), OrderManagerBean.class));
			} else {
				// Any other action reaching this branch is the status update reply.
				String data = intent.getStringExtra("UpdateOrderStatus_bean");
				CommPacket commPacket = TextUtils.isEmpty(data) ? null : gson.fromJson(data, CommPacket.class);
				if (commPacket != null && "1".equals(commPacket.getIsSuccess())) {
					Toast.makeText(NewOrderDetailsActivity.this, "请求成功", Toast.LENGTH_SHORT).show();
					intentOrderBean.setOrderStatus(newStatus);
					// Returns the original bean with only its status changed, so the list can
					// update its row; finish follows at once.
					NewOrderDetailsActivity.this.setResult(RESULT_OK, new Intent().putExtra("orderbean_result", intentOrderBean));
					finish();
				} else {
					Toast.makeText(NewOrderDetailsActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
