package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Order;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;
import cn.dorbebex.cy.bean.entity.VipBtbOrderItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.AgencyOrderDetialsAdapter;
import com.minelin.cfs.adapter.OrderDetialsAdapter;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

/**
 * The detail of an order opened from the order lists: "agencyorder" is the order as a VipBtbOrder
 * (JSON), "type" says whose it is (0 an agency order the shop bought, 1 one it sold, 2 the shop's
 * own order, which also comes whole as "order"; an agency order's goods are asked for with
 * FindBtbOrdersItem). It answers 2457, on which the agency order list
 * reloads when it is back.
 */
public class AgencyOrderDetialsActivity extends BaseFlingRightActivity {

	public static final int RESULT_RELOAD = 2457;

	/** 0 bought, 1 sold, 2 the shop's own order; the goods lines open their product only for 0. */
	public int type;

	private ListView lv;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("订单详情");
		setContentView(R.layout.agency_order_detials);
		setResult(RESULT_RELOAD);
		type = getIntent().getIntExtra("type", 0);
		VipBtbOrder order = new Gson().fromJson(getIntent().getStringExtra("agencyorder"), VipBtbOrder.class);
		((TextView) findViewById(R.id.tv_sn)).setText(order.getSn());
		((TextView) findViewById(R.id.tv_status)).setText(statusText(order.getStatus(), order.getDistribution()));
		((TextView) findViewById(R.id.tv_contact)).setText(type == 1 || type == 2 ? order.getContact() : order.getCompany_name());
		((TextView) findViewById(R.id.tv_phone)).setText(order.getPhone());
		((TextView) findViewById(R.id.tv_price)).setText(order.getTotal_price());
		((TextView) findViewById(R.id.tv_time)).setText(order.getCreate_date());
		lv = (ListView) findViewById(R.id.lv);
		if (type == 2) {
			Order shopOrder = new Gson().fromJson(getIntent().getStringExtra("order"), Order.class);
			if (shopOrder != null && shopOrder.getList() != null) {
				lv.setAdapter(new OrderDetialsAdapter(this, shopOrder.getList()));
			}
		} else {
			findItems(getIntent().getStringExtra("agencyorder"));
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/** Asks for the goods lines of the agency order (given as its JSON) and lists them. */
	private void findItems(final String orderJson) {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				findViewById(R.id.loading).setVisibility(View.GONE);
				CommPacket packet = new Gson().fromJson(intent.getStringExtra("FINDBTBORDERSITEM_RESPONSE_MODEL"), CommPacket.class);
				if ("1".equals(packet.getIsSuccess())) {
					List<VipBtbOrderItem> items = new Gson().fromJson(packet.getSvcCont(), new TypeToken<List<VipBtbOrderItem>>() {
					}.getType());
					lv.setAdapter(new AgencyOrderDetialsAdapter(AgencyOrderDetialsActivity.this, items));
				}
			}
		};
		registerReceiver(receiver, new IntentFilter("com.minelin.cfs.FINDBTBORDERSITEM_BACK_ACTION"), TagUtil.BACK_PERMISSION, null);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		PreProccessListener listener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				CommPacket packet = new CommPacket();
				packet.setSvcCont(orderJson);
				NotificationService.getmXMPPManager().requestServerData(new Gson().toJson(packet), "FindBtbOrdersItem");
			}

			@Override
			public void preProccessFailed(int failType) {
				findViewById(R.id.loading).setVisibility(View.GONE);
				toastShort(getString(failType == PreProccessListener.NETWORK_FAILED ? R.string.network_conn_failed : R.string.xmpp_login_failed));
			}
		};
		listener.requestType = 0;
		NotificationService.preProccess(this, listener);
	}

	/** The status as the order lists name it (the shop's own orders: 1 new ... 5 delay asked). */
	private String statusText(String status, String distribution) {
		String[] names = type == 2 ? new String[] { "待确认", "已确认", "已完成", "已取消", "申请延期" }
				: new String[] { "未支付", "已支付", "0".equals(distribution) ? "已发货" : "已取货", "已完成", "已取消", "待退款", "已退款" };
		try {
			return names[Integer.parseInt(status) - 1];
		} catch (RuntimeException e) {
			return "100".equals(status) ? "申请延期" : "";
		}
	}
}
