/*
 * Robolectric tests for the add-product screen. They cover a product typed by hand, one picked
 * from the goods library, a wholesale offer, the field-by-field checks, a photo left over from a
 * finished form, and a shop the backend refuses. Each test drives the screen through GoodsScreens
 * helpers and then reads the backend store through goods, records and field to see what was
 * stored. The specification screen and the goods library are started as separate activities, so
 * their results and intents are handed across by the test.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.dorbebex.cy.bean.LoginResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddNewCommodityActivityTest extends GoodsScreens {

	/**
	 * Base of the stored logo URLs: an uploaded photo resolves to it, and a library product's logo
	 * is this base plus its own file name.
	 */
	private static final String IMAGES = "http://images.example/extImage/";

	/** As the add-mode fragment's "enter by hand" starts it: without extras. */
	private AddNewCommodityActivity byHand() {
		// Started without an intent, so the screen gets no extras and opens with an empty form.
		return start(AddNewCommodityActivity.class);
	}

	/**
	 * Fills every text field with values that pass all checks: price 12.5 is not zero, stock 20 is
	 * non-zero and within 99999, weight 1 is non-zero, and a barcode is given.
	 */
	private void fill(AddNewCommodityActivity screen, String name) {
		type(screen, R.id.et_name, name);
		type(screen, R.id.et_price, "12.5");
		type(screen, R.id.et_original_price, "15");
		type(screen, R.id.et_et_kucun, "20");
		type(screen, R.id.et_weight, "1");
		type(screen, R.id.scan_number1, "6909999000028");
		assertEquals("产品", text(screen, R.id.shangjia_RadioButton_1)); // the type 1
		click(screen, R.id.shangjia_RadioButton_1);
	}

	@Test
	public void aProductEnteredByHandWithASpecificationAndAPhotoWaitsForTheAudit() {
		AddNewCommodityActivity screen = byHand();
		choosePhoto(screen);
		fill(screen, "柠檬茶 500ml");
		// The category must be chosen first, because the specification screen is asked for with
		// the category's id as class_id.
		chooseCategory(screen, "12", "酒水饮料");
		assertEquals("酒水饮料", text(screen, R.id.et_kinds));

		click(screen, R.id.tv_specification);
		// The screen starts SpecificationActivity for a result, so the test builds that activity
		// from the same intent and later hands its result back with receiveResult.
		IntentForResult asked = startedForResult(screen, SpecificationActivity.class);
		assertEquals("12", asked.intent.getStringExtra("class_id"));
		SpecificationActivity specifications = start(SpecificationActivity.class, asked.intent);
		ListView list = list(specifications, R.id.lv_specification_list);
		// The two specification rows come from the backend, so the test waits for them before
		// tapping.
		waitForItems(list, 2);
		assertEquals("容量", text(row(list, 0), R.id.name));
		// Each row tap opens a dialog, and item 1 picks that specification's second value. The two
		// picks are then joined in the form's row as "550ml 整箱 ", each value followed by a space.
		click(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(specifications, R.id.btn_confirm);
		shadowOf(screen).receiveResult(asked.intent, shadowOf(specifications).getResultCode(),
				shadowOf(specifications).getResultIntent());
		assertEquals("550ml 整箱 ", text(rowOf(screen, R.id.lv_spe_list, 0), R.id.tv_spe1));

		// The shelve button stores the product with setting 1, while btn_ruku in the next test
		// stores it with setting 0.
		click(screen, R.id.btn_shangjia);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		// After success this screen clears the form rather than closing.
		assertEquals("", text(screen, R.id.et_name));
		JsonObject goods = goods("name", "柠檬茶 500ml");
		assertEquals("1001", field(goods, "shopId"));
		assertEquals("12", field(goods, "classId"));
		assertEquals("12.5", field(goods, "price"));
		assertEquals("6909999000028", field(goods, "sn"));
		assertEquals("1", field(goods, "setting"));
		assertEquals("0", field(goods, "audit_flag"));
		assertEquals(IMAGES, uploaded(field(goods, "logo")));
		// Specification values are stored in the order they were picked: the first holds
		// specification_values 12, and the second is named 整箱.
		JsonArray values = goods.getAsJsonArray("specifications").get(0).getAsJsonObject().getAsJsonArray("specificationValues");
		assertEquals(2, values.size());
		assertEquals("12", values.get(0).getAsJsonObject().get("specification_values").getAsString());
		assertEquals("整箱", values.get(1).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void aLibraryProductPicksUpTheFormAndIsStored() {
		// Sets the sp preference before the library starts, and the flag add opens the library for
		// adding; six products are then expected in its list.
		app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("ChooseWhichOne", "B").commit();
		PublicGoodsLibraryActivity library = start(PublicGoodsLibraryActivity.class,
				new Intent(app(), PublicGoodsLibraryActivity.class).putExtra("flag", "add"));
		ListView products = ((PullToRefreshListView) library.findViewById(android.R.id.list)).getRefreshableView();
		waitForItems(products, 6);
		row(products, 0).performClick();
		// Tapping a library row starts the add screen and finishes the library, and the form
		// arrives filled from that product.
		AddNewCommodityActivity screen = start(AddNewCommodityActivity.class, started(library, AddNewCommodityActivity.class));
		assertTrue(library.isFinishing());
		assertEquals("可口可乐 330ml", text(screen, R.id.et_name));
		assertEquals("2.50", text(screen, R.id.et_original_price));
		assertEquals("6901234567001", text(screen, R.id.scan_number1));

		type(screen, R.id.et_et_kucun, "48");
		click(screen, R.id.shangjia_RadioButton_1);
		chooseCategory(screen, "12", "酒水饮料");
		click(screen, R.id.btn_ruku);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		JsonObject goods = goods("name", "可口可乐 330ml");
		// The logo keeps the library product's image URL rather than an upload, and the
		// introduction is carried over from the library product.
		assertEquals(IMAGES + "b7001.png", field(goods, "logo"));
		assertEquals("经典口味碳酸饮料", field(goods, "introduction"));
		assertEquals("0", field(goods, "setting"));
		assertEquals("48", field(goods, "stock"));
	}

	@Test
	public void aProductOfferedWholesaleBecomesTheShopsOfferWaitingForTheAudit() {
		AddNewCommodityActivity screen = byHand();
		choosePhoto(screen);
		fill(screen, "手工皂");
		chooseCategory(screen, "32", "个人护理");
		// The wholesale section stays hidden until ll_pf is tapped, and tapping it also relabels
		// the shelve button.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_pf_item).getVisibility());
		click(screen, R.id.ll_pf);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pf_item).getVisibility());
		assertEquals("申请发布", text(screen, R.id.btn_shangjia));
		// With the wholesale section open, btn_ruku opens the help page instead of storing
		// anything.
		click(screen, R.id.btn_ruku);
		started(screen, AddHelpActivity.class);

		type(screen, R.id.et_purchase_num, "10");
		type(screen, R.id.et_send_price, "10.5");
		click(screen, R.id.btn_shangjia);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		JsonObject goods = goods("name", "手工皂");
		// A wholesale product is stored with publish_type 2, plus a supplierProducts record and a
		// publishes offer, both found through the goods record's nId.
		assertEquals("2", field(goods, "publish_type"));
		JsonObject product = records("supplierProducts", "product_id", field(goods, "nId")).get(0);
		assertEquals("1001", field(product, "company_id"));
		assertEquals("个人护理", field(product, "product_category_name"));
		JsonObject offer = records("publishes", "product_id", field(goods, "nId")).get(0);
		assertEquals("10", field(offer, "min_order"));
		assertEquals("10.5", field(offer, "batch_price"));
		assertEquals("0", field(offer, "audit_flag"));
	}

	@Test
	public void theFormIsCheckedFieldByFieldBeforeAnythingIsSent() {
		AddNewCommodityActivity screen = byHand();
		// The specification button refuses to open before a category is chosen.
		click(screen, R.id.tv_specification);
		assertEquals("请先选择商品分类", toast());
		// Each step names the field to change, its new value and the toast the next tap must show,
		// so fixing one field reveals the next check. For example, stock 0 and weight 0 first
		// report missing values; once a barcode is given, the zero stock is reported, then the
		// zero weight, then the zero price. The stock of 100000 is reported while the type is
		// still unchosen, so the stock limit is checked before the type.
		String[][] steps = { { null, null, "请上传商品图片" }, { "photo", null, "输入商品名称" },
				{ "name", "香皂", "输入商品价格" }, { "price", "0", "输入商品原价" }, { "original", "3", "输入商品库存" },
				{ "stock", "0", "输入商品重量" }, { "weight", "0", "输入条码" }, { "barcode", "6909999000035", "商品库存不能为零" },
				{ "stock", "5", "商品重量不能为零" }, { "weight", "0.5", "商品价格不能为零" }, { "price", "3", "请选择商品分类" },
				{ "category", null, "请选择商品类型" }, { "stock", "100000", "商品库存，请控制在99999之内" } };
		int[] ids = { R.id.et_name, R.id.et_price, R.id.et_original_price, R.id.et_et_kucun, R.id.et_weight, R.id.scan_number1 };
		String[] names = { "name", "price", "original", "stock", "weight", "barcode" };
		for (String[] step : steps) {
			if ("photo".equals(step[0])) {
				choosePhoto(screen);
			} else if ("category".equals(step[0])) {
				chooseCategory(screen, "31", "清洁用品");
			} else if (step[0] != null) {
				// Maps the step's field name to its view id through the parallel arrays names and
				// ids.
				type(screen, ids[java.util.Arrays.asList(names).indexOf(step[0])], step[1]);
			}
			click(screen, R.id.btn_ruku);
			assertEquals(step[2], toast());
		}
		// None of the refused taps stored anything.
		assertTrue(records("goods", "name", "香皂").isEmpty());
	}

	@Test
	public void aPhotoOfAnEarlierFormIsNotSent() {
		// A photo chosen in a form that was then finished does not carry over to a new form.
		AddNewCommodityActivity first = byHand();
		choosePhoto(first);
		first.finish();
		AddNewCommodityActivity screen = byHand();
		fill(screen, "洗手液");
		chooseCategory(screen, "31", "清洁用品");
		click(screen, R.id.btn_ruku);
		assertEquals("请上传商品图片", toast());
		assertTrue(records("goods", "name", "洗手液").isEmpty());
	}

	@Test
	public void aPriceThatIsNoNumberIsRefused() {
		AddNewCommodityActivity screen = byHand();
		choosePhoto(screen);
		fill(screen, "洗衣粉");
		// A lone dot passes the empty checks but is not a number.
		type(screen, R.id.et_price, ".");
		chooseCategory(screen, "31", "清洁用品");
		click(screen, R.id.btn_ruku);
		assertEquals("请输入正确的数字", toast());
		assertTrue(records("goods", "name", "洗衣粉").isEmpty());
	}

	@Test
	public void aRefusedProductIsSaidSoAndTheFormStays() {
		// Every 1001 in the shop's login JSON becomes 1999, giving a shop the backend refuses. The
		// form keeps what was typed.
		LoginResult unknown = GSON.fromJson(GSON.toJson(shop1).replace("1001", "1999"), LoginResult.class);
		MyApplication.getInstance().setLoginResult(unknown);
		AddNewCommodityActivity screen = byHand();
		choosePhoto(screen);
		fill(screen, "香皂");
		chooseCategory(screen, "31", "清洁用品");
		click(screen, R.id.btn_ruku);
		waitForToast("未能添加，请重新操作");
		assertEquals("香皂", text(screen, R.id.et_name));
	}
}
