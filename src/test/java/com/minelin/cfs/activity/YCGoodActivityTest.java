/*
 * Opens the product list behind an advertisement, built from a stored ad record, checks the rows
 * it shows and that one opens the product detail.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.dorbebex.cy.bean.entity.Ad;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YCGoodActivityTest extends CatalogueScreens {

	@Test
	public void listsTheAdsProductsAndOpensOne() {
		// The list ad of the find-sources screen that names three products.
		Ad ad = GSON.fromJson(records("ads", "path", "http://images.example/upload/ad4.png").get(0), Ad.class);
		// The whole Ad object is passed under intent_obj_AD, so the screen gets the same fields a
		// real ad carries.
		YCGoodActivity screen = start(YCGoodActivity.class, new Intent(app(), YCGoodActivity.class).putExtra("intent_obj_AD", ad));
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitForItems(list, 3);
		assertEquals("海南香蕉 3kg", text(row(list, 1), R.id.tv_goods_name));
		// The price is shown with the currency sign and two decimals.
		assertEquals("￥15.00", text(row(list, 1), R.id.tv_price));

		// The click target is the row's ll_goodss view; the detail receives a SupplierBean
		// carrying the product id 203.
		row(list, 2).findViewById(R.id.ll_goodss).performClick();
		SupplierBean bean = (SupplierBean) started(screen, GoodDetailsActivity.class).getSerializableExtra("intent_company");
		assertEquals("203", bean.getProduct_id());
	}
}
