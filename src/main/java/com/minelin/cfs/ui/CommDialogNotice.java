/*
 * Shows a one-button notice built from R.layout.dialog_notice and passes the button click to a
 * CommDialogNoticeListener. The message text is given to the constructor and copied into
 * dlg_content in onCreate.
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
public class CommDialogNotice extends Dialog implements View.OnClickListener {
	private CommDialogNoticeListener listener;// 定义回调事件，用于dialog的点击事件

	private String txt_title;
	private String txt_content;
	private String btn_ok_text;
	private String btn_cancel_text;

	private Context context;

	// 构造函数
	public CommDialogNotice(Context context, int theme) {
		// With this constructor the content and listener stay null, so the message shows empty and
		// the button does nothing.
		super(context, theme);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 * @param theme
	 *            theme
	 * @param content
	 *            对话框内容
	 * @param listener
	 *            回调事件
	 */
	public CommDialogNotice(Context context, int theme, String content,
			CommDialogNoticeListener listener) {
		super(context, theme);
		this.listener = listener;
		this.txt_content = content;
	}

	// 确定按钮
	private Button mButtonOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold dialog_button_ok and dlg_content. No title view or cancel button is
		// looked up.
		setContentView(R.layout.dialog_notice);

		// 添加确定按钮
		mButtonOk = (Button) findViewById(R.id.dialog_button_ok);
		mButtonOk.setOnClickListener(this);

		TextView tv_content = (TextView) findViewById(R.id.dlg_content);
		tv_content.setText(txt_content);
	}

	@Override
	public void onClick(View v) {
		// A null listener makes the button a no-op. The dialog is never dismissed here, so the
		// listener has to call dismiss.
		if (listener != null) {
			listener.onClick(v);
		}
	}

	/**
	 * 回调事件
	 * 
	 */
	public interface CommDialogNoticeListener {
		/** 回调事件 **/
		public void onClick(View v);
	}
}
