/*
 * Shows a half-size clear icon in the right compound-drawable slot while the field holds text. A
 * text watcher toggles the icon on each edit, and a finger lifted over the right padding empties
 * the field, which in turn hides the icon.
 */
package com.minelin.cfs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear button at its right end, shown while it holds text; tapping the
 * button empties the field.
 */
public class ClearEditText extends EditText {

	private final Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with these bounds and ignores intrinsic size, so unset bounds
		// would leave the icon invisible.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() / 2,
				clearDrawable.getIntrinsicHeight() / 2);
		showClear(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showClear(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showClear(boolean show) {
		// Index 2 is the right slot; the other three drawables are kept.
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight counts the icon and its padding, so only a release in that column
		// clears.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// This fires onTextChanged with length 0, which hides the icon.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
