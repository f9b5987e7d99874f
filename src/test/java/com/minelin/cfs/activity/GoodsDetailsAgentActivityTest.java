package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minelin.cfs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsAgentActivityTest extends GoodsScreens {

	/** What publishing the shop's own product wholesale (AddProjectAndPublish) and the platform's audit leave in the store. */
	@Before
	public void anAuditedWholesaleProduct() {
		String[][] records = { { "goods", "{nId:'9002',shopId:'1001',product_id:'9002',publish_id:'601',name:'竹制砧板',"
				+ "full_name:'竹制砧板',stock:'30',classId:'33',status:'1',is_publish:'1',publish_type:'2',audit_flag:'1'}" },
				{ "supplierProducts", "{product_id:'9002',company_id:'1001',company_name:'鲜果便利店',full_name:'竹制砧板',"
						+ "min_image:'http://images.example/extImage/g9002_s.png',image:'http://images.example/extImage/g9002.png',"
						+ "realUrl:'g9002.png',price:'35.00',market_price:'45.00',weight_kg:'1.2',stock:'30',"
						+ "product_category:'33',product_category_name:'厨房用品',publish_type:'2'}" },
				{ "publishes", "{publish_id:'601',product_id:'9002',company_id:'1001',min_order:'5',batch_price:'28.00',"
						+ "sales:'0',audit_flag:'1',mainDisplay:'0'}" } };
		synchronized (backend.store) {
			for (String[] record : records) {
				JsonObject fresh = JsonParser.parseString(record[1]).getAsJsonObject();
				String key = fresh.keySet().iterator().next();
				backend.store.table(record[0]).remove(backend.store.find(record[0], key, fresh.get(key).getAsString()));
				backend.store.table(record[0]).add(fresh);
			}
		}
	}

	/** As the goods management's jump3Detail starts it for the shop's own wholesale product. */
	private GoodsDetailsAgentActivity open() {
		Intent intent = new Intent(app(), GoodsDetailsAgentActivity.class).putExtra("checking", "checking")
				.putExtra("nid", "9002").putExtra("audit_flag", "1").putExtra("state", 0).putExtra("status", "1")
				.putExtra("publish_id", "601").putExtra("publish_type", 0);
		GoodsDetailsAgentActivity screen = start(GoodsDetailsAgentActivity.class, intent);
		waitUntil(() -> "竹制砧板".equals(text(screen, R.id.et_name)));
		return screen;
	}

	@Test
	public void theWholesaleTermsAndStockAreSaved() {
		GoodsDetailsAgentActivity screen = open();
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_pf)).isChecked());
		assertEquals("5", text(screen, R.id.et_purchase_num));
		assertEquals("28.00", text(screen, R.id.et_send_price));
		assertEquals("厨房用品", text(screen, R.id.et_kinds));
		type(screen, R.id.et_send_price, "25");
		type(screen, R.id.et_purchase_num, "6");
		type(screen, R.id.et_et_kucun, "40");
		click(screen, R.id.baocun);
		waitUntil(screen::isFinishing);
		assertEquals(4369, shadowOf(screen).getResultCode());

		assertEquals("25.0", field(records("publishes", "publish_id", "601").get(0), "batch_price"));
		assertEquals("6", field(records("publishes", "publish_id", "601").get(0), "min_order"));
		assertEquals("1", field(records("publishes", "publish_id", "601").get(0), "audit_flag"));
		assertEquals("40", field(goods("nId", "9002"), "stock"));
		assertEquals("40", field(records("supplierProducts", "product_id", "9002").get(0), "stock"));
	}

	@Test
	public void theWholesalePriceIsAskedForAndARefusalIsSaid() {
		GoodsDetailsAgentActivity screen = open();
		type(screen, R.id.et_send_price, "");
		click(screen, R.id.baocun);
		assertEquals("输入批发价格", toast());
		type(screen, R.id.et_send_price, "26");
		synchronized (backend.store) {
			backend.store.table("publishes").remove(records("publishes", "publish_id", "601").get(0));
		}
		click(screen, R.id.baocun);
		waitForToast("未能保存，请你再试一次");
	}
}
