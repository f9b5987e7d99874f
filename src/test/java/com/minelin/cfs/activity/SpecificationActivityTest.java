/*
 * Opens the specification screen for a category, picks values through its dialogs and reads what
 * it hands back. Each list row is one specification; its dialog offers the values, and a later
 * pick on the same row replaces the earlier one. Confirming returns the picks as a serializable
 * list under specificationValues, or nothing at all when none was made.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.dorbebex.cy.bean.entity.SpecificationValue;

import com.minelin.cfs.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecificationActivityTest extends GoodsScreens {

	/** As the add screens start it: with the chosen category. */
	private SpecificationActivity open(String category) {
		// The category travels as a String extra under class_id.
		return start(SpecificationActivity.class, new Intent(app(), SpecificationActivity.class).putExtra("class_id", category));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSpecificationKeepsOnlyTheLastValuePicked() {
		SpecificationActivity screen = open("12");
		ListView list = list(screen, R.id.lv_specification_list);
		waitForItems(list, 2);
		// The first row is picked twice, first its item 0 and then its item 1; only the second
		// survives in the result.
		click(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(screen, R.id.btn_confirm);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		List<SpecificationValue> picked = (List<SpecificationValue>) shadowOf(screen).getResultIntent()
				.getSerializableExtra("specificationValues");
		// A single entry proves the earlier pick was replaced, not added.
		assertEquals(1, picked.size());
		assertEquals("1", picked.get(0).getSpecification());
		assertEquals("12", picked.get(0).getSpecification_values());
		assertEquals("550ml", picked.get(0).getName());
	}

	@Test
	public void withoutAPickNothingComesBackAndACategoryWithoutSpecificationsSaysSo() {
		SpecificationActivity screen = open("12");
		waitForItems(list(screen, R.id.lv_specification_list), 2);
		// With no pick, confirming still finishes the screen but leaves the default
		// RESULT_CANCELED and no data.
		click(screen, R.id.btn_confirm);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertNull(shadowOf(screen).getResultIntent());

		// Category 33 has no specifications, so the screen reports no data and hides the confirm
		// button.
		SpecificationActivity none = open("33");
		waitForToast("未加载到数据");
		assertEquals(View.GONE, none.findViewById(R.id.btn_confirm).getVisibility());
	}
}
