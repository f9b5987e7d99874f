/*
 * Quantity screen whose confirm button opens SubmitOrderActivity; swipe-to-close and Back handling
 * come from BaseFlingRightActivity.
 */
package com.minelin.cfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minelin.cfs.R;

public class BuyMoreActivity extends BaseFlingRightActivity{
	private TextView num;
	private TextView add;
	private TextView minus;
	private Button yes;
	private EditText ed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_more);
		init();
	}
	private void init(){
		num = (TextView) findViewById(R.id.num);
		add = (TextView) findViewById(R.id.add);
		minus = (TextView) findViewById(R.id.minus);
		yes = (Button) findViewById(R.id.yes);
		ed = (EditText) findViewById(R.id.ed);
		// The intent carries no extras, so SubmitOrderActivity receives nothing from the fields
		// looked up above.
		yes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BuyMoreActivity.this, SubmitOrderActivity.class);
				startActivity(intent);				
			}
		});
	}
}
