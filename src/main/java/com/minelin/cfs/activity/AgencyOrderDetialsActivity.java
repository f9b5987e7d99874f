package com.minelin.cfs.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.Order;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.OrderDetialsAdapter;

/**
 * The detail of an order opened from the order lists: "agencyorder" is the order as a VipBtbOrder
 * (JSON), "type" says whose it is (0 an agency order the shop bought, 1 one it sold, 2 the shop's
 * own order, which also comes whole as "order"). It answers 2457, on which the agency order list
 * reloads when it is back.
 */
public class AgencyOrderDetialsActivity extends BaseFlingRightActivity {

	public static final int RESULT_RELOAD = 2457;

	/** 0 bought, 1 sold, 2 the shop's own order; the goods lines open their product only for 0. */
	public int type;

	private ListView lv;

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
		}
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
