/*
 * Fills the add-product form from a public library product and submits it. The helper opens the
 * library for a result, picks a row, delivers the result back and types the fields every test
 * needs, so each test adds only its category and its own extras. Three variants are covered: the
 * library image kept as logo, an uploaded photo with a specification given twice, and a wholesale
 * offer stored beside the product.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dorbebex.cy.bean.entity.SpecificationValue;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddHelpActivity;
import com.minelin.cfs.activity.GoodsScreens;
import com.minelin.cfs.activity.PublicGoodsLibraryActivity;
import com.minelin.cfs.activity.SpecificationActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AddNewCommodityFragmentTest extends GoodsScreens {

	/** Flow A's add screen, its form filled from the public library's product at that row. */
	private SherlockFragmentActivity fromLibrary(int position) {
		SherlockFragmentActivity host = host(new AddNewCommodityFragment());
		// The fragment's views are searched from the decor view of the host window.
		host.getWindow().getDecorView().findViewById(R.id.tv_public).performClick();
		IntentForResult asked = startedForResult(host, PublicGoodsLibraryActivity.class);
		// Masking with 0xffff drops the fragment index a support fragment puts in the high bits,
		// leaving its own code 5529.
		assertEquals(5529, asked.requestCode & 0xffff);
		// The library learns it serves flow A from ChooseWhichOne in the sp preferences, committed
		// before it starts.
		app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("ChooseWhichOne", "A").commit();
		PublicGoodsLibraryActivity library = start(PublicGoodsLibraryActivity.class, asked.intent);
		PullToRefreshListView products = (PullToRefreshListView) library.findViewById(android.R.id.list);
		waitForItems(products.getRefreshableView(), 6);
		// A row click in the library ends it with a result, which the next line passes to the
		// form.
		row(products.getRefreshableView(), position).performClick();
		giveResult(host, asked.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
		// Stock 36, weight 1 and the first shelf option are the same for every test.
		type(host, R.id.et_et_kucun, "36");
		type(host, R.id.et_weight, "1");
		click(host, R.id.shangjia_RadioButton_1);
		return host;
	}

	@Test
	public void aLibraryProductFillsTheFormAndIsListed() {
		SherlockFragmentActivity host = fromLibrary(1);
		assertEquals("百事可乐 330ml", text(host, R.id.et_name));
		assertEquals("3.00", text(host, R.id.et_price));
		chooseCategory(host, "12", "酒水饮料");
		click(host, R.id.btn_shangjia);
		waitForToast("商品添加成功！");
		// The form is cleared after a successful add.
		assertEquals("", text(host, R.id.et_name));
		JsonObject goods = goods("name", "百事可乐 330ml");
		assertEquals("1", field(goods, "setting"));
		// Without a photo, the library product's image becomes the logo.
		assertEquals("http://images.example/extImage/b7002.png", field(goods, "logo"));
	}

	@Test
	public void anUploadedPhotoAndASpecificationTakenOnce() {
		SherlockFragmentActivity host = fromLibrary(4);
		choosePhoto(host);
		chooseCategory(host, "11", "休闲零食");
		SpecificationValue taste = new SpecificationValue();
		taste.setSpecification("3");
		taste.setSpecification_values("31");
		taste.setName("原味");
		ArrayList<SpecificationValue> picked = new ArrayList<SpecificationValue>();
		picked.add(taste);
		// The same one-value specification is returned twice; the second is refused as a duplicate
		// and the list keeps one row.
		for (int time = 0; time < 2; time++) {
			click(host, R.id.tv_specification);
			IntentForResult asked = startedForResult(host, SpecificationActivity.class);
			giveResult(host, asked.intent, Activity.RESULT_OK, new Intent().putExtra("specificationValues", picked));
		}
		assertEquals("规格信息重复！", toast());
		assertEquals(1, list(host, R.id.lv_spe_list).getAdapter().getCount());
		click(host, R.id.btn_ruku);
		waitForToast("商品添加成功！");
		JsonObject goods = goods("name", "夹心饼干 388g");
		// With a photo chosen, the logo points at the upload location instead of the library
		// image.
		assertEquals("http://images.example/extImage/", uploaded(field(goods, "logo")));
		assertEquals(1, goods.getAsJsonArray("specifications").size());
	}

	@Test
	public void aWholesaleOfferHasItsHelpAndIsPublished() {
		SherlockFragmentActivity host = fromLibrary(5);
		chooseCategory(host, "32", "个人护理");
		// With the wholesale part on, btn_ruku opens its help screen, and btn_shangjia adds the
		// product once the quantity and price are typed.
		click(host, R.id.ll_pf);
		click(host, R.id.btn_ruku);
		started(host, AddHelpActivity.class);
		type(host, R.id.et_purchase_num, "8");
		type(host, R.id.et_send_price, "16");
		click(host, R.id.btn_shangjia);
		waitForToast("商品添加成功！");
		String id = field(goods("name", "洗手液 525ml"), "nId");
		// The offer is a separate record found by the product's nId, with the typed 16 as its
		// batch price.
		assertEquals("16", field(records("publishes", "product_id", id).get(0), "batch_price"));
	}
}
