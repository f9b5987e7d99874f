package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.dorbebex.cy.bean.LoginResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.minelin.cfs.BackendSupport;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the catalogue screens' tests share: shop1 logged in, screens started as their callers start them. */
public abstract class CatalogueScreens extends BackendSupport {

	protected static final Gson GSON = new Gson();

	protected LoginResult shop1;

	@Before
	public void logInShop1() {
		shop1 = GSON.fromJson(backend.store.find("shops", "username", "shop1"), LoginResult.class);
		MyApplication.getInstance().setLoginResult(shop1);
		// Statics that outlive a screen: the web addresses GetConfig fills in.
		TagUtil.PIC_BASE_URL = TagUtil.UPLOAD_URL1 = TagUtil.GOODS_DETAILS_URL = TagUtil.PUBLIC_GOODS_DETAILS_URL = "";
	}

	/** Starts the screen as Android would for the intent, and the XMPP service it asks for. */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		startAskedService();
		return activity;
	}

	/** Creates the XMPP service when a screen's first request asked for it. */
	protected void startAskedService() {
		if (NotificationService.getmXMPPManager() == null && shadowOf(app()).peekNextStartedService() != null) {
			startRequestedService();
		}
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	/** The intent the screen started last, which must be for the given screen. */
	protected static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** The adapter of the view's items (without a pull-to-refresh list's header and footer). */
	protected static ListAdapter items(AdapterView<?> view) {
		Object adapter = view.getAdapter();
		return (ListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/** Waits until the adapter view shows the given number of items. */
	protected static ListAdapter waitForItems(AdapterView<?> view, int count) {
		waitUntil(() -> items(view) != null && items(view).getCount() == count);
		return items(view);
	}

	/** The row the adapter makes for the item, as the list would show it. */
	protected static View row(AdapterView<?> view, int position) {
		return items(view).getView(position, null, view);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void click(AdapterView<?> view, int position) {
		view.performItemClick(row(view, position), position, position);
	}

	/** What the user's pull from the list's end (or start) does: the refresh listener runs in that mode. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> void pull(PullToRefreshBase<V> list, PullToRefreshBase.Mode mode) throws Exception {
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		current.setAccessible(true);
		current.set(list, mode);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<V>) listener.get(list)).onRefresh(list);
	}

	/** The store's records of the table whose field has the value. */
	protected static List<JsonObject> records(String table, String field, String value) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		synchronized (backend.store) {
			for (JsonElement record : backend.store.select(table, field, value)) {
				result.add(record.getAsJsonObject());
			}
		}
		return result;
	}
}
