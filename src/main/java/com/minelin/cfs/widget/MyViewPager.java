package com.minelin.cfs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager (the banner of a screen that sits in the sliding menu's content) that tells its
 * listener, at each touch, whether a swipe may go to the menu: only from the first page, since
 * from any other the swipe turns the pages.
 */
public class MyViewPager extends ViewPager {

	public interface OnShowMenu {
		void onShow(boolean isMenu);
	}

	private OnShowMenu onShowMenu;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShowMenuListerner(OnShowMenu onShowMenu) {
		this.onShowMenu = onShowMenu;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onShowMenu != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			onShowMenu.onShow(getCurrentItem() == 0);
		}
		return super.dispatchTouchEvent(ev);
	}
}
