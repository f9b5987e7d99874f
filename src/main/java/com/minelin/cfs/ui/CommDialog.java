/*
 * Shows a two-button dialog built from R.layout.dialog and passes every button click to one
 * CommDialogListener. The title and message are stored at construction and copied into the
 * layout's TextViews in onCreate, which runs the first time the dialog is shown.
 */
package com.minelin.cfs.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minelin.cfs.R;

/**
 * 公用的Dialog类
 */
public class CommDialog extends Dialog implements View.OnClickListener {
	private CommDialogListener listener;// 定义回调事件，用于dialog的点击事件

	private String txt_title;
	private String txt_content;

	private Context context;

	// 构造函数
	public CommDialog(Context context, int theme) {
		// This form leaves the title, content and listener null, so both texts show empty and
		// clicks do nothing.
		super(context, theme);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 * @param theme
	 *            theme
	 * @param title
	 *            对话框标题
	 * @param content
	 *            对话框内容
	 * @param listener
	 *            回调事件
	 */
	public CommDialog(Context context, int theme, String title, String content, CommDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		this.txt_title = title;
		this.txt_content = content;
	}

	// 确定按钮
	private Button mButtonOk;
	// 取消按钮
	private Button mButtonCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain dialog_button_ok, dialog_button_cancel, dlg_title and
		// dlg_content, or the lookups below return null and onCreate fails.
		setContentView(R.layout.dialog);

		// 添加确定按钮
		mButtonOk = (Button) findViewById(R.id.dialog_button_ok);
		mButtonOk.setOnClickListener(this);

		// 添加取消按钮
		mButtonCancel = (Button) findViewById(R.id.dialog_button_cancel);
		mButtonCancel.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.dlg_title);
		tv_title.setText(txt_title);
		TextView tv_content = (TextView) findViewById(R.id.dlg_content);
		tv_content.setText(txt_content);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so the listener tells them apart by v's id. Nothing
		// here dismisses the dialog, so the listener must call dismiss itself.
		if (listener != null) {
			listener.onClick(v);
		}
	}

	/**
	 * 回调事件
	 * 
	 */
	public interface CommDialogListener {
		/** 回调事件 **/
		public void onClick(View v);
	}
}
