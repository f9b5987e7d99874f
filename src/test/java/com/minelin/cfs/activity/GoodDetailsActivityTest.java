/*
 * Tests GoodDetailsActivity, which shows one supplier offer and its web page. open() passes a
 * SupplierBean holding only the product id, as the find-sources screen does. waitForDetail treats
 * a non-empty description as the sign that the backend reply has been applied. The tests check the
 * formatted labels and the page address built from the configuration reply, adding the product to
 * the shelf and the cart, and what a missing or unknown product id leaves on screen.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailsActivityTest extends CatalogueScreens {

	/** As the find-sources screen starts it for a hot product or an ad: a SupplierBean with the product id. */
	private GoodDetailsActivity open(String productId) {
		SupplierBean bean = new SupplierBean();
		bean.setProduct_id(productId);
		return start(GoodDetailsActivity.class, new Intent(app(), GoodDetailsActivity.class).putExtra("intent_company", bean));
	}

	private static void waitForDetail(GoodDetailsActivity screen) {
		// The description is only filled from the reply, so its text length marks the end of
		// loading.
		waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.desc).length() > 0);
	}

	@Test
	public void showsTheOfferAndLoadsItsPageFromTheConfiguredAddress() {
		GoodDetailsActivity screen = open("101");
		waitForDetail(screen);
		View page = screen.getWindow().getDecorView();
		assertEquals("商家名称:华东食品批发", text(page, R.id.name));
		assertEquals("香辣牛肉干 250g", text(page, R.id.desc));
		assertEquals("原价:￥30.00", text(page, R.id.desc1));
		assertEquals("现价:￥25.00", text(page, R.id.desc2));
		assertEquals("批发价:￥20.00", text(page, R.id.desc3));
		assertEquals("最低采购量:10", text(page, R.id.desc4));
		assertEquals("商品重量：0.25 Kg", text(page, R.id.desc5));
		assertEquals("加入我的货架", text(page, R.id.Bt_add_shelf));

		WebView web = (WebView) screen.findViewById(R.id.webView1);
		// The web page loads apart from the detail reply, so its address needs a wait of its own.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://app.example/goods/details?id=101", shadowOf(web).getLastLoadedUrl());
		// The configuration reply also sets the picture base address in TagUtil and caches four
		// entries on the application.
		assertEquals("http://images.example/upload/", TagUtil.PIC_BASE_URL);
		assertEquals(4, MyApplication.getInstance().getCacheBean().getListConfigBeans().size());
	}

	@Test
	public void theProductGoesOnTheShelfAndIntoTheCart() {
		GoodDetailsActivity screen = open("102");
		waitForDetail(screen);
		Button shelf = (Button) screen.findViewById(R.id.Bt_add_shelf);
		shelf.performClick();
		waitForToast("添加我的货架成功");
		// After a successful add the button changes its text and is disabled, so the product
		// cannot be shelved a second time from this screen.
		assertEquals("已加入货架", shelf.getText().toString());
		assertFalse(shelf.isEnabled());
		// The new goods record for product 102 carries shopId 1001.
		assertEquals("1001", records("goods", "product_id", "102").get(0).get("shopId").getAsString());

		screen.findViewById(R.id.Bt_add_shop).performClick();
		// The cart add goes through a confirmation dialog. Its sure button sends the request, and
		// the stored entry holds 20 units.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitForToast("添加购物车成功");
		assertEquals(20, records("cart", "productId", "102").get(0).get("num").getAsInt());

		// The bottom bar opens MyPackageActivity for the same shop id.
		screen.findViewById(R.id.rl_bottom_layout).performClick();
		assertEquals("1001", started(screen, MyPackageActivity.class).getStringExtra("shopID"));
	}

	@Test
	public void withoutAProductOrAnOfferNothingIsShown() {
		// With no product id the screen reports that there is nothing to show and finishes at
		// once, with no wait.
		GoodDetailsActivity none = open(null);
		assertEquals("暂无商品详情", toast());
		assertTrue(none.isFinishing());

		GoodDetailsActivity gone = open("999");
		// An unknown id yields no description to wait on, so the test waits for the loading view
		// to hide and the page to load, and then checks that the description is blank.
		waitUntil(() -> gone.findViewById(R.id.loading_view).getVisibility() == View.GONE
				&& shadowOf((WebView) gone.findViewById(R.id.webView1)).getLastLoadedUrl() != null);
		assertEquals("", text(gone.getWindow().getDecorView(), R.id.desc));
	}
}
