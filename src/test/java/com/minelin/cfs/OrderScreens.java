package com.minelin.cfs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.LoginResult;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * What the order screens' tests share: the seeded shop's login, the fragments on the main screen
 * with the extras its launchers put, the rows a list shows, a pull on a list.
 */
public abstract class OrderScreens extends BackendSupport {

	/** Each test starts from the seeded orders: the tests move orders from status to status. */
	@Before
	public void reseed() throws Exception {
		backend.stop();
		backend = new Backend(Store.seeded());
		backend.start();
	}

	/** The shop's LoginResult as the login answers it, kept where the login keeps it. */
	protected static LoginResult login(String username) {
		LoginResult result = new Gson().fromJson(backend.store.find("shops", "username", username), LoginResult.class);
		MyApplication.getInstance().setLoginResult(result);
		return result;
	}

	/** Opens the fragment on the main screen started with its launchers' extras (LoginResult, OrderJump), and the service it asks for. */
	protected <T extends Fragment> T host(T fragment, String username, int orderJump) {
		Intent intent = new Intent();
		intent.putExtra(IntentUtil.LoginResult, login(username));
		intent.putExtra(IntentUtil.MainJump, 4);
		intent.putExtra(IntentUtil.OrderJump, orderJump);
		main(intent, fragment);
		if (NotificationService.getmXMPPManager() == null && shadowOf(app()).peekNextStartedService() != null) {
			startRequestedService();
		}
		return fragment;
	}

	/** The rows the list's adapter shows now (headers and footers left out). */
	protected static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The text of the view with that id in each row. */
	protected static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Waits until the list shows these values in the views of that id. */
	protected static void awaitRows(ListView list, int id, List<String> expected) {
		waitUntil(() -> expected.equals(texts(list, id)));
	}

	/** Waits for a toast with this text. */
	protected static void awaitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What a pull from the start or the end of the list does (PullToRefresh calls its listener on release). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(PullToRefreshBase list, PullToRefreshBase.Mode mode) throws Exception {
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		current.setAccessible(true);
		current.set(list, mode);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(list)).onRefresh(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A record of the backend's store. */
	protected static JsonObject record(String table, String field, String value) {
		return backend.store.find(table, field, value);
	}
}
