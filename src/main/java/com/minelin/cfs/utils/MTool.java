package com.minelin.cfs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minelin.cfs.callback.RespCallback;

import java.io.File;

/**
 * Helpers for the screens: money text, the keyboard, list heights and the confirm and input
 * dialogs, whose confirm button hands the result to the callback's onFinished.
 */
public class MTool {

	/** The amount with two decimals ("12.5" → "12.50"); text that is no number stays as it is. */
	public static String doubleFormat(String amount) {
		try {
			return String.format("%.2f", Double.parseDouble(amount));
		} catch (RuntimeException e) {
			return amount;
		}
	}

	public static void closeKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void Close_Keyboard(Context context) {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				closeKeyboard(context, focus.getWindowToken());
			}
		}
	}

	/** Makes a list inside a scroll view tall enough to show all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Asks to confirm (e.g. a call); confirming calls onFinished(null). */
	public static void showCallAlertDialog(Context context, String title, String message,
			final RespCallback callback) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished(null);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A notice with one button; it calls onFinished(null). */
	public static void showAlertDialog(Context context, String title, String message,
			final RespCallback callback) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished(null);
					}
				}).show();
	}

	/** Asks for a text (a reason), prefilled; confirming calls onFinished with the text. */
	public static void showRefuseAlertDialog(Context context, String title, String text,
			RespCallback callback) {
		showInputDialog(context, title, text, InputType.TYPE_CLASS_TEXT, callback);
	}

	/** Asks for a verification code; confirming calls onFinished with the code. */
	public static void showRefuseAlertDialog1(Context context, String title, String text,
			RespCallback callback) {
		showInputDialog(context, title, text, InputType.TYPE_CLASS_NUMBER, callback);
	}

	/** Asks for a longer text (an opinion); confirming calls onFinished with the text. */
	public static void showEdittextDialog2(Context context, String title, String text,
			RespCallback callback) {
		showInputDialog(context, title, text, InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE, callback);
	}

	private static void showInputDialog(Context context, String title, String text,
			int inputType, final RespCallback callback) {
		final EditText input = new EditText(context);
		input.setId(android.R.id.edit);
		input.setInputType(inputType);
		input.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished(input.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	public static int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/** Deletes the files and folders under dir modified before the time; returns how many. */
	public static int clearCacheFolder(File dir, long time) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					deletedFiles += clearCacheFolder(child, time);
				}
				if (child.lastModified() < time && child.delete()) {
					deletedFiles++;
				}
			}
		}
		return deletedFiles;
	}

	public static void callBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
