package com.minelin.cfs.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An agency order the shop sold: its row, its detail in seller mode, a call to the buyer. */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderListAdapterSellerTest extends OrderScreens {

	private static final String SOLD = "{\"sn\":\"B2B20261201\",\"status\":\"2\",\"company_name\":\"鲜果便利店\",\"contact\":\"陈默\","
			+ "\"phone\":\"13900000031\",\"create_date\":\"2026-12-14 08:30\",\"freight\":\"20.00\",\"product_count\":\"30\",\"total_price\":\"360.00\"}";

	@Test
	public void aSoldOrderOpensInSellerModeAndItsBuyerIsCalled() {
		Activity host = host(new SherlockFragment(), "shop1", 0).getActivity();
		AgencyOrderListAdapterSeller adapter = new AgencyOrderListAdapterSeller(host,
				Collections.singletonList(new Gson().fromJson(SOLD, VipBtbOrder.class)));
		View row = adapter.getView(0, null, null);
		assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_seller_state)).getText().toString());
		assertEquals("360.00(运费： ￥20.00)", ((TextView) row.findViewById(R.id.tv_OM_seller_price)).getText().toString());

		row.findViewById(R.id.relativeLayout).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(AgencyOrderDetialsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("type", 0));
		AgencyOrderDetialsActivity detail = Robolectric.buildActivity(AgencyOrderDetialsActivity.class, opened).setup().get();
		assertEquals("B2B20261201", ((TextView) detail.findViewById(R.id.tv_sn)).getText().toString());
		assertEquals("已支付", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("陈默", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());

		row.findViewById(R.id.OM_order_seller_btn_phonenumber).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000031", call.getDataString());
	}
}
