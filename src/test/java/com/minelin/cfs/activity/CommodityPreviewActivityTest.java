/*
 * Starts CommodityPreviewActivity with a public product entity in its extras and checks the labels
 * it formats and the page it loads. A second test checks that the screen closes with a toast when
 * the entity is missing. The TagUtil addresses asserted here must have been filled in while the
 * screen ran, because CatalogueScreens empties them before each test.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.dorbebex.cy.bean.base.BaseProductPublicEntity;

import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.utils.TagUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommodityPreviewActivityTest extends CatalogueScreens {

	@Test
	public void showsAPublicProductAndItsPublicPage() {
		// cost 36 and price 42.5 are shown with two decimals as ￥36.00 and ￥42.50, and weightKg 3
		// as "3 Kg".
		BaseProductPublicEntity entity = GSON.fromJson("{\"id\":\"77\",\"full_name\":\"纯牛奶 250ml×12\",\"cost\":\"36\","
				+ "\"price\":\"42.5\",\"weightKg\":\"3\",\"image_small\":\"http://images.example/upload/m77.png\"}",
				BaseProductPublicEntity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("BaseProductPublicEntity", entity);
		CommodityPreviewActivity screen = start(CommodityPreviewActivity.class,
				new Intent(app(), CommodityPreviewActivity.class).putExtras(bundle));
		View page = screen.getWindow().getDecorView();
		assertEquals("纯牛奶 250ml×12", text(page, R.id.desc));
		assertEquals("原价:￥36.00", text(page, R.id.desc1));
		assertEquals("现价:￥42.50", text(page, R.id.desc2));
		assertEquals("商品重量：3 Kg", text(page, R.id.desc5));

		WebView web = (WebView) screen.findViewById(R.id.webView1);
		// The page is loaded asynchronously; its address is the public-details address with the
		// entity's id 77 as the query parameter.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://app.example/goods/public_details?id=77", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://images.example/api/services/UploadFile", TagUtil.UPLOAD_URL1);
		assertEquals("http://app.example/goods/details", TagUtil.GOODS_DETAILS_URL);
	}

	@Test
	public void withoutAProductThereIsNoPreview() {
		// Started with no extras, the screen shows a toast and finishes instead of a preview.
		CommodityPreviewActivity screen = start(CommodityPreviewActivity.class);
		assertEquals("该商品暂无预览", toast());
		assertTrue(screen.isFinishing());
	}
}
