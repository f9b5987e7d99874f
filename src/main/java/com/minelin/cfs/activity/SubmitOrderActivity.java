package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.VipBtbOrderParent;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * 提交订单, the step after choosing how much to buy: the goods of the shop's purchase cart, which
 * the order will hold, with their total. 确认下单 sends AddBtbOrder: the cart becomes a purchase
 * order (listed unpaid under 代下单管理), and the screen tells its number and total.
 */
public class SubmitOrderActivity extends MyPackageActivity {

	private OrderReceiver orderReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("提交订单");
		((Button) findViewById(R.id.btn_submit)).setText(R.string.catalogue_confirm_order);
		orderReceiver = new OrderReceiver();
		registerReceiver(orderReceiver, new IntentFilter(TagUtil.ADDBTBORDER_BACK_ACTION), TagUtil.BACK_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(orderReceiver);
		super.onDestroy();
	}

	@Override
	protected void submit() {
		VipBtbOrderParent order = new VipBtbOrderParent();
		order.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
		request(order, TagUtil.ADDBTBORDER);
	}

	private class OrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CommPacket commPacket = succeeded(intent, TagUtil.ADDBTBORDER_RESPONSE_MODEL);
			if (commPacket != null) {
				VipBtbOrderParent order = new Gson().fromJson(commPacket.getSvcCont(), VipBtbOrderParent.class);
				toastShort(getString(R.string.catalogue_order_done, order.getSn(), order.getTotal_price()));
				SubmitOrderActivity.this.setResult(RESULT_OK);
				finish();
			} else {
				toastShort(getString(R.string.catalogue_order_failed));
			}
		}
	}
}
