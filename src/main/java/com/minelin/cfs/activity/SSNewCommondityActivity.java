/*
 * Parses the product from "data" to fill in the name, picture, price and stock. On 添加 it validates
 * the entries and sends saveProduct over XMPP with a NumBean made of the product id, stock, price
 * and shop id. SaveReceiver reads the status in the broadcast reply: "1" means added and closes
 * the screen, "2" means the product is already among the shop's goods, and anything else asks the
 * user to retry.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.NumBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.CommodityResult;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A product picked from the library (by scanning or by hand: extras "data", the product as a
 * CommodityResult in JSON, and "nid", its id) gets the shop's price and stock and joins the
 * shop's goods.
 */
public class SSNewCommondityActivity extends BaseFlingRightActivity {

	private EditText et_price;

	private EditText et_ku;

	/**
	 * Sent as the commodity id; it comes from the "nid" extra, not from the parsed product.
	 */
	private String nid;

	private SaveReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品信息");
		setContentView(R.layout.sm_item);
		CommodityResult cr = new Gson().fromJson(getIntent().getStringExtra("data"), CommodityResult.class);
		nid = getIntent().getStringExtra("nid");
		et_price = (EditText) findViewById(R.id.et2_price);
		et_ku = (EditText) findViewById(R.id.et_ku);
		ImageLoader.getInstance().displayImage(cr.getLogo(), (ImageView) findViewById(R.id.iv_shop));
		((TextView) findViewById(R.id.name)).setText(cr.getName());
		// The library's price and stock prefill the fields, and the shop may change them.
		et_price.setText(cr.getPrice());
		et_ku.setText(cr.getStock());
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		receiver = new SaveReceiver();
		// Registered for the whole life of the screen and unregistered in onDestroy; it takes only
		// broadcasts sent with TagUtil.BACK_PERMISSION.
		registerReceiver(receiver, new IntentFilter("com.minelin.cfs.saveproduct.back.action"), TagUtil.BACK_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void save() {
		// Both entries are trimmed, so an entry of only spaces counts as empty.
		String num = et_ku.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		if (Tools.isEmptyOrNull(num)) {
			Tools.Show(this, "请输入库存");
			return;
		}
		if (Tools.isEmptyOrNull(price)) {
			Tools.Show(this, "请输入价格");
			return;
		}
		// A missing login result is rebuilt once by Tools.initLoginResult; if it is still missing,
		// the save stops without a message.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() == null) {
			return;
		}
		final NumBean nb = new NumBean();
		nb.setCommodityId(nid);
		// Stock is sent as the text entered; only the price is parsed to a number.
		nb.setNum(num);
		try {
			// A non-numeric price such as "12a" throws here and shows the same prompt as an empty
			// price.
			nb.setPrice(Double.valueOf(price));
		} catch (NumberFormatException e) {
			Tools.Show(this, "请输入价格");
			return;
		}
		nb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
		PreProccessListener listener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// Runs only after preProccess reports the connection ready.
				NotificationService.getmXMPPManager().saveProduct(nb);
			}

			@Override
			public void preProccessFailed(int failType) {
				// Any failure type other than NETWORK_FAILED shows the login failure text.
				Tools.Show(SSNewCommondityActivity.this, getString(failType == PreProccessListener.NETWORK_FAILED
						? R.string.network_conn_failed : R.string.xmpp_login_failed));
			}
		};
		listener.requestType = 0;
		NotificationService.preProccess(this, listener);
	}

	private class SaveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			StatusBean sb = null;
			// Only ResultCode "1" parses the bean; otherwise sb stays null and the general failure
			// message shows.
			if ("1".equals(intent.getStringExtra("ResultCode"))) {
				sb = new Gson().fromJson(intent.getStringExtra("SaveProductBean"), StatusBean.class);
			}
			if (sb != null && "1".equals(sb.getStatus())) {
				Tools.Show(SSNewCommondityActivity.this, "添加成功");
				finish();
			} else if (sb != null && "2".equals(sb.getStatus())) {
				// The screen stays open after this message.
				Tools.Show(SSNewCommondityActivity.this, "此商品已被添加过，不能重复添加");
			} else {
				Tools.Show(SSNewCommondityActivity.this, "未能添加，再试一下吧！");
			}
		}
	}
}
