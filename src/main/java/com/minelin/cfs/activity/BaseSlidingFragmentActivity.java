/*
 * Base screen with a sliding left menu holding a HomeLeftFragment, which the action bar home
 * button opens and closes. While the screen exists it listens for two broadcasts. One shows a
 * login message and calls jump, which turns off auto login and returns to MainActivity; the other
 * shows a network error message. exitApp gives subclasses a press-twice-to-quit flow that finishes
 * every activity in MyApplication.setActivities and then ends the process.
 */
package com.minelin.cfs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.minelin.cfs.R;
import com.minelin.cfs.fragment.HomeLeftFragment;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {
	/**
	 * String resource id that onCreate passes to setTitle; each subclass fixes it through this
	 * constructor.
	 */
	private int mTitleRes;

	protected Fragment mFrag;

	public BaseSlidingFragmentActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	/**
	 * Set by the first exitApp call and cleared by a timer thread 3 seconds later; a second call
	 * while it is set quits the app.
	 */
	protected boolean isExitApp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(mTitleRes);

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// After a recreation the fragment manager has already restored the menu fragment, so it is
		// looked up instead of added again.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new HomeLeftFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = this.getSupportFragmentManager().findFragmentById(
					R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.h_my);

		startReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items and returns true.
		return true;
	}

	protected void toastShort(String showMsg) {
		Toast.makeText(BaseSlidingFragmentActivity.this, showMsg, Toast.LENGTH_SHORT)
				.show();
	}

	protected void toastLong(String showMsg) {
		Toast.makeText(BaseSlidingFragmentActivity.this, showMsg, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 退出应用程序
	 */
	protected void exitApp() {
		if (isExitApp) {
			try {
				// Each activity recorded by BaseFlingRightActivity's constructor is finished
				// before the process is killed.
				for (Activity activity : MyApplication.setActivities) {
					if (activity != null)
						activity.finish();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			toastShort("再按一次退出应用");
			isExitApp = true;
			// Example: a press at time 0 sets the flag. A second press at 2 seconds exits. A
			// second press at 4 seconds finds the flag cleared and starts a new 3-second window.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					isExitApp = false; // 取消退出
					timer.cancel();
				}
			}, 3000);
		}
	}

	private Base_Receiver receiver = null;

	private void startReceiver() {
		if (receiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.minelin.chb.jump.first");
			filter.addAction("com.minelin.chb.jump.show");
			receiver = new Base_Receiver();
			// Passing TagUtil.BACK_PERMISSION means only broadcasters holding that permission
			// reach this receiver.
			registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is released here, before the superclass tears down
		// the activity.
		stopReceiver();
		super.onDestroy();
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class Base_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The first action sends the user back to login; the second only reports a network
			// error.
			if (action.equals("com.minelin.chb.jump.first")) {
				Tools.Show(BaseSlidingFragmentActivity.this,
						getString(R.string.login_text));
				jump();
			} else if (action.equals("com.minelin.chb.jump.show")) {
				Tools.Show(BaseSlidingFragmentActivity.this, "网络异常,请检查您的网络连接");
			}

		}

	}
	
	public void jump() {
		// AUTO_LOGIN is stored as false in the LOGIN_SHARED preferences with a synchronous commit,
		// so the flag is written before MainActivity starts.
		SharedPreferences sp = this.getSharedPreferences(
				"LOGIN_SHARED", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("AUTO_LOGIN", false);
		editor.commit();

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of creating
		// another; this screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

}
