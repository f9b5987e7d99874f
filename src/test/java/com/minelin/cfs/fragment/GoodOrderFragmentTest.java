/*
 * Opens goods management on the main screen for shop1 and walks its tabs: on sale on radio0, off
 * sale on radio1, in review on radio2 and low stock on radio3. Row buttons take goods off sale,
 * delete them after a confirm dialog or put them back on sale, and each change is checked in the
 * stored records. A search by name holds across tab changes until it is cleared, and paging at the
 * end of a tab reports the bottom. The last test follows the agency agreement screen to the main
 * screen's goods section.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.RespExamineBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyAgreementActivity;
import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Goods management: the shop's goods on and off sale, in review and low in stock, searched, changed. */
@RunWith(RobolectricTestRunner.class)
public class GoodOrderFragmentTest extends OrderScreens {

	/** The fragment as the side menu opens it on the main screen the login started. */
	private GoodOrderFragment open() {
		GoodOrderFragment fragment = new GoodOrderFragment();
		main(new Intent().putExtra(IntentUtil.LoginResult, login("shop1")), fragment);
		// The service is started only while no XMPP manager exists, so a later open reuses the
		// running one.
		if (NotificationService.getmXMPPManager() == null) {
			startRequestedService();
		}
		return fragment;
	}

	private static ListView list(GoodOrderFragment fragment) {
		// Rows are read from the pull-to-refresh view's inner ListView.
		return ((PullToRefreshListView) fragment.getView().findViewById(android.R.id.list)).getRefreshableView();
	}

	private static void tab(GoodOrderFragment fragment, int radio) {
		fragment.getView().findViewById(radio).performClick();
	}

	@Test
	public void goodsAreListedTakenOffSaleAndDeleted() {
		GoodOrderFragment fragment = open();
		ListView list = list(fragment);
		awaitRows(list, R.id.name, Arrays.asList("酸梅汤 500ml", "农夫山泉 550ml", "送货上门"));
		// Stock values appear in each row's et_ku view.
		assertEquals(Arrays.asList("40", "120", "999"), texts(list, R.id.et_ku));
		assertEquals("下架", ((TextView) rows(list).get(0).findViewById(R.id.tv_down)).getText().toString());

		// Taking product 9001 off sale drops it from this tab and sets its status to 0.
		rows(list).get(0).findViewById(R.id.tv_down).performClick();
		awaitRows(list, R.id.name, Arrays.asList("农夫山泉 550ml", "送货上门"));
		assertEquals("0", record("goods", "nId", "9001").get("status").getAsString());

		tab(fragment, R.id.radio1);
		// The off-sale tab now holds 9001 too, at the top.
		awaitRows(list, R.id.name, Arrays.asList("酸梅汤 500ml", "酸梅粉 200g", "竹制砧板"));
		View removed = rows(list).get(0);
		// On the off-sale tab the same button deletes, and only after a confirm dialog.
		assertEquals("删除", ((TextView) removed.findViewById(R.id.tv_down)).getText().toString());
		removed.findViewById(R.id.tv_down).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除该商品吗？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitRows(list, R.id.name, Arrays.asList("酸梅粉 200g", "竹制砧板"));
		// The deleted product's record is gone.
		assertNull(record("goods", "nId", "9001"));

		// tv_save puts 9005 back on sale; its status becomes 1 once the request ends.
		rows(list).get(0).findViewById(R.id.tv_save).performClick();
		waitUntil(() -> "1".equals(record("goods", "nId", "9005").get("status").getAsString()));
	}

	@Test
	public void goodsInReviewAreShownAndALowStockIsRestocked() {
		// The record changes before the fragment opens, so the first load already sees 9003 in
		// review with audit_flag 0.
		record("goods", "nId", "9003").addProperty("audit_flag", "0");
		GoodOrderFragment fragment = open();
		ListView list = list(fragment);
		awaitRows(list, R.id.name, Arrays.asList("酸梅汤 500ml", "农夫山泉 550ml", "送货上门"));
		tab(fragment, R.id.radio2);
		awaitRows(list, R.id.name, Arrays.asList("农夫山泉 550ml", "竹制砧板"));
		assertEquals(Arrays.asList("商品发布审核中", "商品已通过审核"), texts(list, R.id.tv_check));
		// A row reused for a passed product of type 1, which no text describes, keeps none of the last row's.
		int first = list.getHeaderViewsCount();
		((RespExamineBean) list.getAdapter().getItem(first)).setStatus("1");
		// Passing the second row as convertView makes the adapter reuse it, as a scrolling list
		// would.
		View reused = list.getAdapter().getView(first, rows(list).get(1), list);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_check)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_goods)).getText().toString());

		tab(fragment, R.id.radio3);
		// Low-stock rows use another layout; waiting for tv_name makes sure the new tab's rows are
		// read, not the previous tab's.
		waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).findViewById(R.id.tv_name) != null);
		assertEquals(Arrays.asList("酸梅粉 200g"), texts(list, R.id.tv_name));
		assertEquals(Arrays.asList("库存:0"), texts(list, R.id.tv_count));
		rows(list).get(0).findViewById(R.id.ll_warning).performClick();
		Dialog stock = ShadowDialog.getLatestDialog();
		TextView number = (TextView) stock.findViewById(R.id.edt_num);
		// An empty stock is refused with the empty-stock message.
		number.setText("");
		stock.findViewById(R.id.btnSure).performClick();
		assertEquals("库存数量不能为空", ShadowToast.getTextOfLatestToast());
		// 0 is refused with the not-below-zero message.
		number.setText("0");
		stock.findViewById(R.id.btnSure).performClick();
		assertEquals("库存数量不能少于0", ShadowToast.getTextOfLatestToast());
		// 99999999999 is more than 2147483647, the largest int; the dialog stays open.
		number.setText("99999999999");
		stock.findViewById(R.id.btnSure).performClick();
		assertTrue(stock.isShowing());
		number.setText("12");
		stock.findViewById(R.id.btnSure).performClick();
		// Both toasts must have shown: the change itself and the low-stock list, now empty.
		waitUntil(() -> ShadowToast.showedToast("您的库存已更改") && ShadowToast.showedToast("暂无数据"));
		// The stored stock becomes the typed 12.
		assertEquals("12", record("goods", "nId", "9005").get("stock").getAsString());
	}

	@Test
	public void aPullUpAfterATabChangeAsksForTheNextPage() throws Exception {
		GoodOrderFragment fragment = open();
		ListView list = list(fragment);
		awaitRows(list, R.id.name, Arrays.asList("酸梅汤 500ml", "农夫山泉 550ml", "送货上门"));
		tab(fragment, R.id.radio1);
		awaitRows(list, R.id.name, Arrays.asList("酸梅粉 200g", "竹制砧板"));
		// Pulling from the end after the tab change asks for the next page; the bottom is reported
		// and the rows stay as they were.
		pull((PullToRefreshBase<?>) fragment.getView().findViewById(android.R.id.list), PullToRefreshBase.Mode.PULL_FROM_END);
		awaitToast("已加载到底部");
		assertEquals(Arrays.asList("酸梅粉 200g", "竹制砧板"), texts(list, R.id.name));
	}

	@Test
	public void goodsAreSearchedByName() {
		GoodOrderFragment fragment = open();
		ListView list = list(fragment);
		awaitRows(list, R.id.name, Arrays.asList("酸梅汤 500ml", "农夫山泉 550ml", "送货上门"));
		fragment.getView().findViewById(R.id.btn_search).performClick();
		// An empty search term is refused before any search runs.
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());

		((TextView) fragment.getView().findViewById(R.id.edt_search)).setText("酸梅");
		fragment.getView().findViewById(R.id.btn_search).performClick();
		awaitRows(list, R.id.name, Arrays.asList("酸梅汤 500ml"));
		tab(fragment, R.id.radio1);
		// Idling the main looper runs what the tab change posted, so the search is applied to the
		// off-sale tab before its rows are read.
		ShadowLooper.idleMainLooper();
		awaitRows(list, R.id.name, Arrays.asList("酸梅粉 200g"));

		((TextView) fragment.getView().findViewById(R.id.edt_search)).setText("可乐");
		fragment.getView().findViewById(R.id.btn_search).performClick();
		// No match shows the empty view with its toast.
		awaitToast("未搜索到该商品");
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty).getVisibility());
		// btn_clear leaves search mode and reloads the tab's full list.
		fragment.getView().findViewById(R.id.btn_clear).performClick();
		assertEquals("已切换至普通模式", ShadowToast.getTextOfLatestToast());
		awaitRows(list, R.id.name, Arrays.asList("酸梅粉 200g", "竹制砧板"));
	}

	@Test
	public void theAgencyAgreementLeadsToTheGoodsOffSaleOnceAgreed() {
		// The login comes first because the agreement screen is built alone.
		login("shop1");
		AgencyAgreementActivity agreement = Robolectric.buildActivity(AgencyAgreementActivity.class).setup().get();
		agreement.findViewById(R.id.enter).performClick();
		assertEquals("请选同意", ShadowToast.getTextOfLatestToast());
		// Without the checkbox the screen refuses and stays open.
		assertFalse(agreement.isFinishing());
		((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
		agreement.findViewById(R.id.enter).performClick();
		Intent main = shadowOf(agreement).getNextStartedActivity();
		assertEquals(MainSlidingActivity.class.getName(), main.getComponent().getClassName());
		// Both jumps travel as int extras, and an absent one reads as the default 0.
		assertEquals(6, main.getIntExtra(IntentUtil.MainJump, 0));
		assertEquals(1, main.getIntExtra(IntentUtil.GoodJump, 0));
		// The flags are exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertTrue(agreement.isFinishing());
	}
}
