/*
 * Checks that a finished order's review button opens the reviews screen with the order's id, and
 * that the screen lists that order's reviews from the backend. The adapter row is built around a
 * fragment hosted for shop1; the started intent is then used to build OrderDiscussActivity, and
 * its list is checked for texts, reviewer names and ratings.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.com.honor.qianhong.bean.RespOrderformBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.OrderDoneAdapter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A finished order's review button opens its reviews. */
@RunWith(RobolectricTestRunner.class)
public class OrderDiscussActivityTest extends OrderScreens {

	@Test
	public void theReviewsOfAFinishedOrderAreShown() {
		// The adapter starts screens from the fragment's activity, so the fragment must be
		// attached before a row is clicked.
		SherlockFragment list = host(new SherlockFragment(), "shop1", 0);
		// Only id, order number and name are set; the review button's intent takes the id as
		// "d_id".
		RespOrderformBean done = new Gson().fromJson("{\"id\":\"5005\",\"orderformId\":\"DD20261205005\",\"name\":\"李娜\"}",
				RespOrderformBean.class);
		OrderDoneAdapter adapter = new OrderDoneAdapter(list, Collections.singletonList(done));
		adapter.getView(0, null, null).findViewById(R.id.OM_order_btn_discuss).performClick();
		Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
		assertEquals("5005", opened.getStringExtra("d_id"));

		OrderDiscussActivity reviews = Robolectric.buildActivity(OrderDiscussActivity.class, opened).setup().get();
		// The service the screen asked for is started after the activity is built, and the reviews
		// arrive through it.
		startRequestedService();
		ListView lv = (ListView) reviews.findViewById(R.id.lv);
		awaitRows(lv, R.id.tv_plnr, Arrays.asList("水果很新鲜，送货也快。", "香蕉有点熟过头了。"));
		assertEquals(Arrays.asList("李娜", "李娜"), texts(lv, R.id.tv_mj));
		// Ratings are floats, compared within 0.01; the 3.5 of the second row shows that half
		// stars are kept.
		assertEquals(5.0f, ((RatingBar) rows(lv).get(0).findViewById(R.id.rb_shop)).getRating(), 0.01);
		assertEquals(3.5f, ((RatingBar) rows(lv).get(1).findViewById(R.id.rb_shop)).getRating(), 0.01);
	}
}
