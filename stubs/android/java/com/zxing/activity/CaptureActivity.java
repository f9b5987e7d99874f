package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.minelin.cfs.R;
import com.minelin.cfs.activity.ScanCommodityActivity;

/**
 * Stand-in for the zxing camera barcode scanner (a device the app drives, not had here): the code
 * the camera would read is typed. Like the scanner, it leaves the code in the preferences "YaoYao"
 * under "resultString"; then it returns RESULT_OK to a screen that started it for a result, or
 * else opens the screen that handles a scan (ScanCommodityActivity).
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描条码");
		final EditText code = new EditText(this);
		code.setId(R.id.capture_code);
		code.setHint("条码");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button done = new Button(this);
		done.setId(R.id.capture_done);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanned(code.getText().toString().trim());
			}
		});
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(code);
		page.addView(done);
		setContentView(page);
	}

	private void scanned(String code) {
		getSharedPreferences("YaoYao", MODE_PRIVATE).edit().putString("resultString", code).commit();
		if (getCallingActivity() != null) {
			setResult(RESULT_OK);
		} else {
			startActivity(new Intent(this, ScanCommodityActivity.class));
		}
		finish();
	}
}
