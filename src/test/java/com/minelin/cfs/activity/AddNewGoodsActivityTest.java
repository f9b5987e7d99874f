/*
 * Robolectric tests for the second add-product screen. Unlike the commodity screen, it finishes
 * itself once the backend stores the product. Each test starts it plainly through filled, sets a
 * specification, a wholesale offer or a bad price, and reads the store afterwards.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.dorbebex.cy.bean.entity.SpecificationValue;

import com.google.gson.JsonObject;
import com.minelin.cfs.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AddNewGoodsActivityTest extends GoodsScreens {

	/** Nothing starts it: started plainly, with a photo, a product's fields and a category. */
	private AddNewGoodsActivity filled(String name) {
		AddNewGoodsActivity screen = start(AddNewGoodsActivity.class);
		choosePhoto(screen);
		type(screen, R.id.et_name, name);
		type(screen, R.id.et_price, "18");
		type(screen, R.id.et_original_price, "20");
		type(screen, R.id.et_et_kucun, "15");
		type(screen, R.id.et_weight, "0.5");
		click(screen, R.id.shangjia_RadioButton_1);
		chooseCategory(screen, "11", "休闲零食");
		return screen;
	}

	@Test
	public void aStoredProductWithItsSpecificationClosesTheScreen() {
		AddNewGoodsActivity screen = filled("芒果干 100g");
		click(screen, R.id.tv_specification);
		IntentForResult asked = startedForResult(screen, SpecificationActivity.class);
		assertEquals("11", asked.intent.getStringExtra("class_id"));
		// The specification screen is never built: its result is made directly as one picked
		// SpecificationValue and given back with giveResult.
		SpecificationValue sweet = new SpecificationValue();
		sweet.setSpecification("3");
		sweet.setSpecification_values("31");
		sweet.setName("原味");
		ArrayList<SpecificationValue> picked = new ArrayList<SpecificationValue>();
		picked.add(sweet);
		giveResult(screen, asked.intent, Activity.RESULT_OK, new Intent().putExtra("specificationValues", picked));

		click(screen, R.id.btn_ruku);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		assertTrue(screen.isFinishing());
		JsonObject goods = goods("name", "芒果干 100g");
		// Stored through btn_ruku, hence setting 0.
		assertEquals("0", field(goods, "setting"));
		assertEquals("http://images.example/extImage/", uploaded(field(goods, "logo")));
		assertEquals("31", goods.getAsJsonArray("specifications").get(0).getAsJsonObject()
				.getAsJsonArray("specificationValues").get(0).getAsJsonObject().get("specification_values").getAsString());
	}

	@Test
	public void aProductOfferedWholesaleClosesTheScreen() {
		AddNewGoodsActivity screen = filled("芒果干 1kg");
		// Opening the wholesale section and shelving also stores an offer in publishes, with the
		// minimum order of 20 and found by the product's nId.
		click(screen, R.id.ll_pf);
		type(screen, R.id.et_purchase_num, "20");
		type(screen, R.id.et_send_price, "15");
		click(screen, R.id.btn_shangjia);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		assertTrue(screen.isFinishing());
		String id = field(goods("name", "芒果干 1kg"), "nId");
		assertEquals("20", field(records("publishes", "product_id", id).get(0), "min_order"));
	}

	@Test
	public void aPhotoOfAnEarlierFormIsNotSent() {
		click(filled("芒果干 200g"), R.id.btn_ruku);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		// The first form succeeded with a photo, yet the next form has none of its own, so the
		// photo check refuses it.
		AddNewGoodsActivity next = start(AddNewGoodsActivity.class);
		type(next, R.id.et_name, "芒果干 500g");
		click(next, R.id.btn_ruku);
		assertEquals("请上传商品图片", toast());
	}

	@Test
	public void aPriceThatIsNoNumberIsRefused() {
		AddNewGoodsActivity screen = filled("芒果干 300g");
		// A lone dot as the price is refused as no number, and nothing is stored.
		type(screen, R.id.et_price, ".");
		click(screen, R.id.btn_ruku);
		assertEquals("请输入正确的数字", toast());
		assertTrue(records("goods", "name", "芒果干 300g").isEmpty());
	}
}
