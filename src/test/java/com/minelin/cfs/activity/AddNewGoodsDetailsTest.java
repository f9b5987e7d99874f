/*
 * Robolectric tests for the screen the goods library opens for a supplier product. It shows the
 * product filled in and locked, with wholesale checked. It checks the minimum order and the
 * wholesale price, each first for empty and then for zero, before it publishes an offer. It also
 * opens a help page.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.JsonObject;
import com.minelin.cfs.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNewGoodsDetailsTest extends CatalogueScreens {

	/** As the goods library starts it: with the picked product (as QuerySupplierProductWithSpe gave it). */
	private AddNewGoodsDetails open() {
		// Product 301's store record is turned by Gson into the SupplierBean that the screen
		// receives as its supplierBean extra.
		SupplierBean bean = GSON.fromJson(records("supplierProducts", "product_id", "301").get(0), SupplierBean.class);
		return start(AddNewGoodsDetails.class, new Intent(app(), AddNewGoodsDetails.class).putExtra("supplierBean", bean));
	}

	@Test
	public void appliesToOfferTheProductWholesaleOnceTheMinimumAndPriceAreGiven() {
		AddNewGoodsDetails screen = open();
		View page = screen.getWindow().getDecorView();
		assertEquals("洗洁精 1.5kg", text(page, R.id.et_name));
		assertEquals("9.90", text(page, R.id.et_price));
		assertEquals("清洁用品", text(page, R.id.et_kinds));
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_pf)).isChecked());
		assertFalse(screen.findViewById(R.id.et_name).isEnabled());
		assertEquals("申请发布", text(page, R.id.btn_shangjia));

		TextView min = (TextView) screen.findViewById(R.id.et_purchase_num);
		TextView price = (TextView) screen.findViewById(R.id.et_send_price);
		View apply = screen.findViewById(R.id.btn_shangjia);
		apply.performClick();
		assertEquals("商品最低采购量不能为空", toast());
		// Both "0" and "0.00" count as zero, and each field's empty check comes before its zero
		// check.
		min.setText("0");
		apply.performClick();
		assertEquals("商品最低采购量不能为零", toast());
		min.setText("12");
		apply.performClick();
		assertEquals("商品批发价格不能为空", toast());
		price.setText("0.00");
		apply.performClick();
		assertEquals("商品批发价格不能为零", toast());

		price.setText("8.5");
		apply.performClick();
		// The first request asks for the service, which the test starts so the request reaches the
		// backend.
		startAskedService();
		waitForToast("发布成功！");
		assertTrue(screen.isFinishing());
		// Exactly one offer now exists for product 301, under shop 1001 and waiting for the audit
		// with audit_flag 0.
		List<JsonObject> offers = records("publishes", "product_id", "301");
		assertEquals(1, offers.size());
		assertEquals("1001", offers.get(0).get("company_id").getAsString());
		assertEquals("12", offers.get(0).get("min_order").getAsString());
		assertEquals("8.5", offers.get(0).get("batch_price").getAsString());
		assertEquals("0", offers.get(0).get("audit_flag").getAsString());
	}

	@Test
	public void helpOpensTheHelpPage() {
		AddNewGoodsDetails screen = open();
		screen.findViewById(R.id.btn_ruku).performClick();
		// The help button starts AddHelpActivity, which loads the product help page into its
		// WebView.
		AddHelpActivity help = start(AddHelpActivity.class, started(screen, AddHelpActivity.class));
		assertEquals("http://shop.example/about/product_about.html",
				shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
