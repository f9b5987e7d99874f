/*
 * Checks the two sides of an agency order. A sold order is rendered by the seller adapter, opens
 * its detail in seller mode, and its buyer can be called after a confirm dialog. A bought order's
 * detail opens its goods' product pages and marks itself for a reload. Each detail is built from
 * the intent that would start it, and its data only appears after startRequestedService has run.
 */
package com.minelin.cfs.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SupplierBean;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.activity.GoodDetailsActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Agency orders: one the shop sold (its row, the detail in seller mode, a call) and one it bought. */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderAdaptersTest extends OrderScreens {

	@Test
	public void aSoldOrderOpensWithItsGoodsAndItsBuyerIsCalled() {
		// Only the fragment's activity is used: it is the adapter's context and the place where
		// started intents are recorded.
		Activity host = host(new SherlockFragment(), "shop1", 0).getActivity();
		VipBtbOrder sold = new Gson().fromJson(record("btbOrders", "sn", "B2B20261201"), VipBtbOrder.class);
		// A null convertView makes the adapter inflate a fresh row, and a null parent is enough
		// because the row is only inspected.
		View row = new AgencyOrderListAdapterSeller(host, Collections.singletonList(sold)).getView(0, null, null);
		assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_seller_state)).getText().toString());
		// The price and the freight share one text view, so the whole formatted string is
		// compared.
		assertEquals("828.00(运费： ￥20.00)", ((TextView) row.findViewById(R.id.tv_OM_seller_price)).getText().toString());

		row.findViewById(R.id.relativeLayout).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(AgencyOrderDetialsActivity.class.getName(), opened.getComponent().getClassName());
		// Type 1 is the seller mode; the bought order below opens with 0.
		assertEquals(1, opened.getIntExtra("type", 0));
		// setup runs create, start, post-create and resume on the detail, built from the very
		// intent the row started.
		AgencyOrderDetialsActivity detail = Robolectric.buildActivity(AgencyOrderDetialsActivity.class, opened).setup().get();
		startRequestedService();
		assertEquals("陈默", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());
		ListView goods = (ListView) detail.findViewById(R.id.lv);
		awaitRows(goods, R.id.tv_name, Arrays.asList("红富士苹果 5kg", "香蕉 3kg", "鸡蛋 30枚"));
		assertEquals(Arrays.asList("¥40.00", "¥15.00", "¥28.00"), texts(goods, R.id.tv_price));
		rows(goods).get(0).findViewById(R.id.root_layout).performClick();
		// In seller mode a goods row opens nothing, unlike the bought order's rows.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		row.findViewById(R.id.OM_order_seller_btn_phonenumber).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the dialog's button before the call intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL dials the buyer's number at once rather than opening the dialer.
		assertEquals("tel:13900000031", call.getDataString());
	}

	@Test
	public void aBoughtOrdersGoodsOpenTheirProductAndTheListReloadsAfter() {
		// The login comes first because this detail has no hosting screen to log in for it.
		login("shop1");
		// The order record goes in as its JSON text under agencyorder, with type 0 for the buying
		// side.
		Intent intent = new Intent().putExtra("agencyorder", record("btbOrders", "sn", "B2B20261202").toString()).putExtra("type", 0);
		AgencyOrderDetialsActivity detail = Robolectric.buildActivity(AgencyOrderDetialsActivity.class, intent).setup().get();
		startRequestedService();
		assertEquals("华东食品批发", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());
		assertEquals("已发货", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
		ListView goods = (ListView) detail.findViewById(R.id.lv);
		awaitRows(goods, R.id.tv_name, Arrays.asList("香辣牛肉干 250g", "原味薯片 100g"));
		// Bought goods rows show their amount in tv_sheng, where seller rows use tv_price.
		assertEquals(Arrays.asList("¥5.00", "¥1.50"), texts(goods, R.id.tv_sheng));

		rows(goods).get(0).findViewById(R.id.root_layout).performClick();
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("101", ((SupplierBean) product.getSerializableExtra("intent_company")).getProduct_id());
		// Opening a product also sets RESULT_RELOAD, so whoever opened the detail reloads its list
		// once it closes.
		assertEquals(AgencyOrderDetialsActivity.RESULT_RELOAD, shadowOf(detail).getResultCode());
	}
}
