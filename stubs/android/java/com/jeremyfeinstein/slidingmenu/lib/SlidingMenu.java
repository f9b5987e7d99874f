package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a frame that holds the content
 * and, above it, the behind view (the side menu) that toggle() shows and hides. Only the members
 * the app calls; the menu appears instead of sliding, so the touch settings have nothing to set.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout content;

	private final LinearLayout overlay;

	private final FrameLayout behind;

	private final View shadow;

	/** The strip of content left uncovered at the menu's right; a tap on it hides the menu. */
	private final View offset;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		overlay = new LinearLayout(context);
		behind = new FrameLayout(context);
		shadow = new View(context);
		offset = new View(context);
		behind.setClickable(true);
		overlay.addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		overlay.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		overlay.addView(offset, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		offset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showContent();
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/** Shows the menu when it is hidden, else hides it. */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		overlay.setVisibility(VISIBLE);
	}

	public void showContent() {
		overlay.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return overlay.getVisibility() == VISIBLE;
	}

	public void setBehindOffsetRes(int resId) {
		offset.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** How dark the uncovered content turns while the menu shows (0 to 1). */
	public void setFadeDegree(float degree) {
		offset.setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void setTouchModeAbove(int mode) {
	}

	public void addIgnoredView(View view) {
	}
}
