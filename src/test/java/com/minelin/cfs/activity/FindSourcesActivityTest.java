/*
 * Opens FindSourcesActivity as the home page does and checks its banner, ad list, category grid,
 * hot-product grid and keyword search, each by the activity it starts and the extras it passes.
 * open() waits until all three adapter views have adapters, so each test begins from a loaded
 * screen and then counts rows through the wrapped adapter.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import cn.dorbebex.cy.bean.entity.Ad;
import cn.dorbebex.cy.bean.entity.ProductCategoryBean;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.minelin.cfs.R;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.widget.ClearEditText;
import com.minelin.cfs.widget.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindSourcesActivityTest extends CatalogueScreens {

	/** As the home page's "找货源" starts it (with the shop's login result), once its three lists came. */
	private FindSourcesActivity open() {
		Intent intent = new Intent(app(), FindSourcesActivity.class);
		// The login result comes from the application, which CatalogueScreens sets to shop1 before
		// each test.
		intent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
		FindSourcesActivity screen = start(FindSourcesActivity.class, intent);
		waitUntil(() -> ((GridView) screen.findViewById(R.id.gv_8)).getAdapter() != null
				&& ((ListView) screen.findViewById(R.id.lv_listview)).getAdapter() != null
				&& ((GridView) screen.findViewById(R.id.gv_gridview)).getAdapter() != null);
		return screen;
	}

	@Test
	public void adsFillTheBannerAndTheListAndLeadToTheirPageOrProducts() {
		FindSourcesActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.lv_listview);
		waitForItems(list, 2);
		MyViewPager banner = (MyViewPager) screen.findViewById(R.id.vp_myviewpager);
		// The banner's pages are child views, so the test waits for one to exist before clicking
		// the first.
		waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(2, banner.getAdapter().getCount());

		banner.getChildAt(0).performClick();
		Ad link = (Ad) started(screen, AboutADActivity.class).getSerializableExtra("intent_obj");
		assertEquals("http://app.example/activity/spring", link.getUrl());
		// Starting AboutADActivity with an intent carrying the same Ad shows that the ad's url is
		// what gets loaded.
		Intent toPage = new Intent(app(), AboutADActivity.class).putExtra("intent_obj", link);
		WebView page = (WebView) start(AboutADActivity.class, toPage).findViewById(R.id.webView1);
		assertEquals("http://app.example/activity/spring", shadowOf(page).getLastLoadedUrl());

		// The two list ads lead to different screens: the first, with product 201, opens its
		// details; the second, whose productId lists three comma-separated ids, opens
		// YCGoodActivity.
		click(list, 0);
		SupplierBean one = (SupplierBean) started(screen, GoodDetailsActivity.class).getSerializableExtra("intent_company");
		assertEquals("201", one.getProduct_id());
		click(list, 1);
		Ad several = (Ad) started(screen, YCGoodActivity.class).getSerializableExtra("intent_obj_AD");
		assertEquals("201,202,203", several.getProductId());
	}

	@Test
	public void categoriesShowSevenAndMoreAndOpenTheirGoodsOrAllKinds() {
		FindSourcesActivity screen = open();
		GridView grid = (GridView) screen.findViewById(R.id.gv_8);
		// Eight cells: seven categories plus a last cell labelled 更多分类.
		waitForItems(grid, 8);
		assertEquals("休闲零食", ((ProductCategoryBean) grid.getAdapter().getItem(0)).getTypeName());
		assertEquals("更多分类", text(row(grid, 7), R.id.tv_text));

		// Cell 1 opens its category's goods with sort_id 12; the last cell opens GoodKindActivity
		// with kind 1.
		click(grid, 1);
		assertEquals("12", started(screen, ChooseGoodsActivity.class).getStringExtra("sort_id"));
		click(grid, 7);
		assertEquals(1, started(screen, GoodKindActivity.class).getIntExtra("kind", 0));
	}

	@Test
	public void hotProductsOpenTheirDetails() {
		FindSourcesActivity screen = open();
		GridView hot = (GridView) screen.findViewById(R.id.gv_gridview);
		waitForItems(hot, 3);
		assertEquals("原味薯片 100g", text(row(hot, 1), R.id.tv_name));
		assertEquals("￥4.50", text(row(hot, 1), R.id.tv_price));

		click(hot, 2);
		SupplierBean bean = (SupplierBean) started(screen, GoodDetailsActivity.class).getSerializableExtra("intent_company");
		assertEquals("201", bean.getProduct_id());
	}

	@Test
	public void keywordSearchNeedsAWord() {
		FindSourcesActivity screen = open();
		Button search = (Button) screen.findViewById(R.id.search_btn);
		ClearEditText keyword = (ClearEditText) screen.findViewById(R.id.cet_edit);

		// A keyword of spaces only counts as empty: a toast appears and no screen is started.
		keyword.setText("  ");
		search.performClick();
		assertEquals("请填写搜索内容", toast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		keyword.setText("苹果");
		search.performClick();
		assertEquals("苹果", started(screen, ChooseGoodsActivity.class).getStringExtra("keyword"));
	}
}
