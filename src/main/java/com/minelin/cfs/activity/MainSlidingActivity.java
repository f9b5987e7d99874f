package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.minelin.cfs.R;
import com.minelin.cfs.callback.OnTitleSelectedListener;
import com.minelin.cfs.fragment.AgencyOrderFragment;
import com.minelin.cfs.fragment.GoodOrderFragment;
import com.minelin.cfs.fragment.HomeLeftFragment;
import com.minelin.cfs.fragment.HomePageFragment;
import com.minelin.cfs.fragment.NewOrderFragment;
import com.minelin.cfs.fragment.NewOrderFragmentA;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * The main screen after the login: the side menu (HomeLeftFragment, behind) over the content, a
 * fragment that the menu's rows and the home page's tiles pick with switchContent. The launchers'
 * IntentUtil.MainJump picks the first content: none the home page, 4 the orders of the shop's flow
 * ("A" or "B", the route MainActivity keeps in "sp"), 6 goods management (on the tab of
 * IntentUtil.GoodJump), 12 the purchase orders. A new intent for the running screen (the
 * launchers reorder it to the front) becomes the intent the fragments read and picks again. A
 * server push becomes the intent's "push_obj", which the order, purchase order and message
 * fragments read when they open.
 */
public class MainSlidingActivity extends BaseSlidingFragmentActivity implements
		OnTitleSelectedListener {

	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getIntent().putExtra("push_obj",
					intent.getStringExtra("com.minelin.cfs.PUSH_MESSAGE_REPONSE_MODEL"));
		}
	};

	public MainSlidingActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sliding);
		if (MyApplication.setActivities != null) {
			MyApplication.setActivities.add(this);
		}
		if (savedInstanceState == null) {
			showJump(getIntent());
		}
		registerReceiver(pushReceiver, new IntentFilter("com.minelin.chb.xmpp.PushMessage.back.action"), TagUtil.BACK_PERMISSION, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showJump(intent);
	}

	private void showJump(Intent intent) {
		String flow = getSharedPreferences("sp", MODE_PRIVATE).getString("ChooseWhichOne", "");
		int jump = intent.getIntExtra(IntentUtil.MainJump, 0);
		if (jump == 4 && "A".equals(flow)) {
			switchContent(new NewOrderFragmentA());
		} else if (jump == 4 && "B".equals(flow)) {
			switchContent(new NewOrderFragment());
		} else if (jump == 6) {
			switchContent(new GoodOrderFragment());
		} else if (jump == 12) {
			switchContent(new AgencyOrderFragment());
		} else {
			switchContent(new HomePageFragment());
		}
	}

	/** Shows the fragment as the content, the side menu hidden. */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}

	/** Shows the side menu (View.VISIBLE) or hides it. */
	public void changeMenuVisable(int visibility) {
		if (visibility == View.VISIBLE) {
			getSlidingMenu().showMenu();
		} else {
			getSlidingMenu().showContent();
		}
	}

	/** The side menu shows the shop's logo and name again (after a new login result). */
	public void changeLeftImage() {
		((HomeLeftFragment) mFrag).changeLeftImage();
	}

	/** Keeps the menu row last chosen (its title code) where the side menu looks for it. */
	@Override
	public void onTitleSelected(String type) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt(HomeLeftFragment.PREF_MAIN_LEFT_OPTION, Integer.parseInt(type)).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}
}
