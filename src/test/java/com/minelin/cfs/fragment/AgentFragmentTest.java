/*
 * Hosts the agent fragment for shop1 and clicks its two options in turn, reading the offline
 * section after each click.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent block: the first option shows the offline terms, the second hides them. */
@RunWith(RobolectricTestRunner.class)
public class AgentFragmentTest extends OrderScreens {

	@Test
	public void theOptionsShowAndHideTheOfflineTerms() {
		// The second click must hide what the first showed, so the order of the two clicks
		// matters.
		View screen = host(new AgentFragment(), "shop1", 0).getView();
		screen.findViewById(R.id.radio0).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.offline).getVisibility());
		screen.findViewById(R.id.radio1).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.offline).getVisibility());
	}
}
