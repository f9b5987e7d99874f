package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyMoreActivityTest extends CatalogueScreens {

	@Test
	public void yesLeadsToTheOrderWithTheCartsGoods() {
		BuyMoreActivity screen = start(BuyMoreActivity.class);
		screen.findViewById(R.id.yes).performClick();
		SubmitOrderActivity order = start(SubmitOrderActivity.class, started(screen, SubmitOrderActivity.class));
		assertEquals("提交订单", order.getSupportActionBar().getTitle());
		waitUntil(() -> order.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_empty).getVisibility());
	}
}
