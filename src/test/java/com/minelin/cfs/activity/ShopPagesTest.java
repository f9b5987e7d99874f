package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import cn.dorbebex.cy.bean.LoginResult;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.fragment.HelpFragment;
import com.minelin.cfs.fragment.MarketListFragment;
import com.minelin.cfs.fragment.MyFavoriteFragment;
import com.minelin.cfs.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pages that ask the backend nothing: the counters, the licence, the geocoder demo, the demo lists. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest extends ShopSupport {

	private static int rows(ListFragment fragment) {
		return fragment.getListAdapter().getCount();
	}

	@Test
	public void theDataCenterShowsTheCountersOfTheLogin() {
		LoginResult login = new Gson().fromJson("{\"shopname\":\"鲜果便利店\",\"toCount\":\"5\",\"waitorder\":\"2\"}", LoginResult.class);
		Intent intent = new Intent(app(), DataCenterActivity.class).putExtra(IntentUtil.LoginResult, login);
		View root = root(Robolectric.buildActivity(DataCenterActivity.class, intent).setup().get());
		assertEquals("5", text(root, R.id.tv_today_order_num));
		assertEquals("2", text(root, R.id.tv_no_accept_order_num));
		assertEquals("0", text(root, R.id.tv_sale_good_num));
		assertEquals("0", text(root, R.id.tv_recomm_good_num));
	}

	@Test
	public void theLicencePageIsLoaded() {
		AboutTKActivity screen = Robolectric.buildActivity(AboutTKActivity.class).setup().get();
		assertEquals("http://app.example/licenseSeller.html",
				shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theGeocoderDemoFindsAKnownStreetOnly() {
		BaiduDemo screen = Robolectric.buildActivity(BaiduDemo.class).setup().get();
		View root = root(screen);
		type(root, R.id.et_content, "西湖区文三路");
		click(root, R.id.btn_search);
		assertEquals("请按照以下格式输入:\nXXX市XXX县", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_content, "杭州市西湖区文三路");
		click(root, R.id.btn_search);
		ShadowLooper.idleMainLooper();
		assertEquals(String.format("纬度：%f 经度：%f", 30.2774, 120.1331), ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_content, "杭州市西湖区无名路");
		click(root, R.id.btn_search);
		ShadowLooper.idleMainLooper();
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDemoListsShowTheirSampleRows() {
		HomeRightFragmentDemo3 demo = new HomeRightFragmentDemo3();
		SherlockFragmentActivity host = host(demo, launcher("shop1"));
		assertEquals(30, rows(demo));
		assertEquals("订单管理", host.getTitle().toString());
		View row = demo.getListAdapter().getView(29, null, demo.getListView());
		assertEquals("Name 30", text(row, R.id.row_type));
		assertEquals("Desc 30", text(row, R.id.row_title));

		HomeRightFragmentDemo1 one = new HomeRightFragmentDemo1();
		host(one, launcher("shop1"));
		assertEquals(1, rows(one));
		HomeRightFragmentDemo2 four = new HomeRightFragmentDemo2();
		host(four, launcher("shop1"));
		assertEquals(4, rows(four));
		MarketListFragment market = new MarketListFragment();
		host(market, launcher("shop1"));
		assertEquals(19, rows(market));
		assertEquals("Name 19", text(market.getListAdapter().getView(18, null, market.getListView()), R.id.name));
	}

	@Test
	public void theFavouritesSwitchBetweenShopsAndGoods() {
		MyFavoriteFragment favourites = new MyFavoriteFragment();
		SherlockFragmentActivity host = host(favourites, launcher("shop1"));
		assertEquals("我的收藏", host.getTitle().toString());
		View shopRow = favourites.getListAdapter().getView(0, null, favourites.getListView());
		assertEquals(null, shopRow.findViewById(R.id.sales_count));
		((RadioButton) root(host).findViewById(R.id.radio1)).setChecked(true);
		View goodsRow = favourites.getListAdapter().getView(0, null, favourites.getListView());
		assertEquals("Name 1", text(goodsRow, R.id.name));
		assertEquals(null, goodsRow.findViewById(R.id.pingfen));
	}

	@Test
	public void theHelpPageHasItsTitle() {
		SherlockFragmentActivity host = host(new HelpFragment(), launcher("shop1"));
		assertEquals("帮助", host.getTitle().toString());
	}
}
