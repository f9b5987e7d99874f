/*
 * Agreement screen whose enter button opens MainSlidingActivity only while the consent checkbox is
 * ticked. It passes along the cached login result and two jump extras, then finishes. The
 * validation returns false, with a toast, whenever the box is unticked or reading it throws.
 */
package com.minelin.cfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.minelin.cfs.R;
import com.minelin.cfs.utils.IntentUtil;

/**
 * 协议界面
 */
public class AgencyAgreementActivity extends BaseFlingRightActivity {

	
	private TextView tv_agency;
	private TextView enter;
	private CheckBox cb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_agreement);
		init();
	}

	private void init() {
		tv_agency=(TextView) findViewById(R.id.tv_agency);
		enter=(TextView) findViewById(R.id.enter);
		cb=(CheckBox) findViewById(R.id.checkBox1);
		
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValidateEnterInfo()) {
					//跳转到登录后主页面
					Intent mIntent = new Intent(AgencyAgreementActivity.this,MainSlidingActivity.class);
					mIntent.putExtra(IntentUtil.MainJump, 6);
					// Forwards the login result cached in MyApplication so the main screen gets it
					// with the intent.
					mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
					mIntent.putExtra(IntentUtil.GoodJump, 1);
		            // CLEAR_TOP removes any activities above an existing MainSlidingActivity, and
		            // finish() drops this screen as well.
		            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(mIntent);
		            finish();
				}							
			}
		});
		
	
	}
	
	//验证输入信息合法性
	private boolean isValidateEnterInfo() {
		// Stays false unless the checkbox is confirmed ticked, so any failure blocks entry.
		boolean flag = false;
		try {

            if (!cb.isChecked()) {
                Toast.makeText(this, "请选同意", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
		} catch (Exception e) {
			e.printStackTrace();
            Toast.makeText(this, "请确认同意协议", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

}
