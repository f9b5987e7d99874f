/*
 * Tests GoodKindActivity's category tree, an ExpandableListView filled from the backend. tree()
 * waits until the adapter is set, and clickChild() clicks a child the way a tap would. With the
 * "kind" extra, a child category opens ChooseGoodsActivity. With "str_productFlag", the screen
 * acts as a picker and returns the child's id and name as its result.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodKindActivityTest extends CatalogueScreens {

	private static ExpandableListView tree(Activity screen) {
		ExpandableListView tree = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		// The adapter is only set once the categories have loaded.
		waitUntil(() -> tree.getExpandableListAdapter() != null);
		return tree;
	}

	private static void clickChild(ExpandableListView tree, int group, int child) {
		// A child of a collapsed group has no flat position, so the group is expanded first. With
		// no other group expanded, child 0 of group 1 sits at flat position 2, after the rows of
		// groups 0 and 1.
		tree.expandGroup(group);
		int flat = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		tree.performItemClick(null, flat, child);
	}

	@Test
	public void fromFindSourcesAChildCategoryOpensItsGoods() {
		Intent intent = new Intent(app(), GoodKindActivity.class).putExtra("kind", 1);
		GoodKindActivity screen = start(GoodKindActivity.class, intent);
		ExpandableListView tree = tree(screen);
		assertEquals(3, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(3, tree.getExpandableListAdapter().getChildrenCount(1));

		clickChild(tree, 1, 0);
		assertEquals("21", started(screen, ChooseGoodsActivity.class).getStringExtra("sort_id"));
	}

	@Test
	public void asAPickerAChildCategoryIsTheResult() {
		// The extra holds the literal text "null".
		Intent intent = new Intent(app(), GoodKindActivity.class).putExtra("str_productFlag", "null");
		GoodKindActivity screen = start(GoodKindActivity.class, intent);
		clickChild(tree(screen), 2, 2);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("33", shadowOf(screen).getResultIntent().getStringExtra("sort_id"));
		assertEquals("厨房用品", shadowOf(screen).getResultIntent().getStringExtra("classname"));
		assertTrue(screen.isFinishing());
	}
}
