/*
 * Publishes an existing product as a wholesale offer. onCreate takes a SupplierBean from the
 * "supplierBean" extra and fills a form with it. It locks every prefilled field, leaving only the
 * minimum order quantity and wholesale price editable. On submit, the two values are validated and
 * packed with the shop id and product id into a SupplierBean. That bean is serialized as the
 * svcCont of a CommPacket, and the packet JSON goes out over the XMPP manager after
 * NotificationService.preProccess succeeds. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, waits for the reply action. It closes the progress dialog and
 * finishes the screen when the server reports success.
 */
package com.minelin.cfs.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

/**
 * <br>功能简述: 添加新商品 -> 手动添加新商品 <br>
 */
public class AddNewGoodsDetails extends BaseFlingRightActivity
{
	private ImageView iv_pic;

	private EditText et_name, et_price, et_original_price, et_weight, et_et_kucun, et_send_price, et_purchase_num;
	private RadioButton ruku_RadioButton_0, shangjia_RadioButton_1;
	private TextView et_kinds;
	private Button btn_shangjia, btn_ruku;
	private CheckBox cb_pf;
	private View ll_pf, ll_pf_item;

	private LinearLayout layout_spe_list, lay_spe;

	/**
	 * Source product passed in by the caller; it stays null when no "supplierBean" extra was sent,
	 * and the form is then left empty.
	 */
	private SupplierBean mSupplierBean;
	/**
	 * Shown when a publish request starts; dismissed on bean-building failure, on preprocessing
	 * failure, or when the reply broadcast arrives.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSherlock().setTitle("发布货源");
		setContentView(R.layout.add_commodity_2shoudongtianxie);

		if (getIntent().getSerializableExtra("supplierBean") != null)
		{
			mSupplierBean = (SupplierBean) getIntent().getSerializableExtra("supplierBean");
		}

		init();
		bindListener();
		startReceiver();
	}

	private void init()
	{
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("请等待……");
		pDialog.setMessage("加载中……");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(true);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_original_price = (EditText) findViewById(R.id.et_original_price);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_et_kucun = (EditText) findViewById(R.id.et_et_kucun);

		et_send_price = (EditText) findViewById(R.id.et_send_price);
		et_purchase_num = (EditText) findViewById(R.id.et_purchase_num);

		ruku_RadioButton_0 = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
		shangjia_RadioButton_1 = (RadioButton) findViewById(R.id.shangjia_RadioButton_1);
		et_kinds = (TextView) findViewById(R.id.et_kinds);

		cb_pf = (CheckBox) findViewById(R.id.cb_pf);

		layout_spe_list = (LinearLayout) findViewById(R.id.layout_spe_list);
		lay_spe = (LinearLayout) findViewById(R.id.lay_spe);
		layout_spe_list.setVisibility(View.GONE);
		lay_spe.setVisibility(View.GONE);

		btn_shangjia = (Button) findViewById(R.id.btn_shangjia);
		btn_ruku = (Button) findViewById(R.id.btn_ruku);

		ll_pf = findViewById(R.id.ll_pf);
		ll_pf.setVisibility(View.VISIBLE);
		ll_pf_item = findViewById(R.id.ll_pf_item);
		ll_pf_item.setVisibility(View.VISIBLE);

		// Prefilling switches the form to publish mode: the second radio button is selected, the
		// wholesale checkbox is ticked so validation runs, and the two buttons are relabelled.
		if (mSupplierBean != null)
		{
			String str = mSupplierBean.getMin_image();
			ImageLoader.getInstance().displayImage(str, iv_pic);
			et_name.setText(mSupplierBean.getFull_name());
			et_price.setText(MTool.doubleFormat(mSupplierBean.getPrice()));
			et_original_price.setText(MTool.doubleFormat(mSupplierBean.getMarket_price()));
			et_weight.setText(mSupplierBean.getWeight_kg());
			et_et_kucun.setText(mSupplierBean.getStock());

			ruku_RadioButton_0.setChecked(false);
			shangjia_RadioButton_1.setChecked(true);

			et_kinds.setText(mSupplierBean.getProduct_category_name());

			cb_pf.setChecked(true);

			btn_shangjia.setText("申请发布");
			btn_ruku.setText("帮助说明");
		}

		// Everything except the purchase quantity and wholesale price fields is disabled, so the
		// user can change only the values that are actually sent.
		iv_pic.setEnabled(false);
		et_name.setEnabled(false);
		et_price.setEnabled(false);
		et_original_price.setEnabled(false);
		et_weight.setEnabled(false);
		et_et_kucun.setEnabled(false);

		ruku_RadioButton_0.setEnabled(false);
		shangjia_RadioButton_1.setEnabled(false);
		et_kinds.setEnabled(false);
		cb_pf.setEnabled(false);
	}

	private void bindListener()
	{

		btn_shangjia.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing is shown or sent unless validation passes; validation shows its own
				// message for an empty or zero value.
				if (isInputValid())
				{
					pDialog.show();
					SupplierBean mS_Bean = new SupplierBean();
					try
					{
						// Any failure while filling the bean is logged, and nothing is sent.
						mS_Bean.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
						mS_Bean.setMin_order(et_purchase_num.getText().toString().trim());
						mS_Bean.setBatch_price(et_send_price.getText().toString().trim());
						mS_Bean.setProduct_id(mSupplierBean.getProduct_id());
					} catch (Exception e)
					{
						e.printStackTrace();
						pDialog.dismiss();
						return;
					}

					// The bean is serialized twice: first into the packet's svcCont string, then
					// the whole packet becomes the JSON string handed to AddPublish.
					CommPacket aCommPacket = new CommPacket();
					aCommPacket.setSvcCont((new Gson()).toJson(mS_Bean));
					String str = (new Gson()).toJson(aCommPacket);

					AddPublish(str);
				}
			}

		});

		// The second button opens a help screen, reordering an existing instance to the front
		// rather than stacking a new one.
		btn_ruku.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AddNewGoodsDetails.this, AddHelpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
			}

		});
	}

	/**
	 * Runs the checks only while the wholesale checkbox is ticked; otherwise it returns true
	 * without looking at the fields.
	 */
	private Boolean isInputValid()
	{
		if (cb_pf.isChecked())
		{
			try
			{
				if (Tools.isEmptyOrNull(et_purchase_num.getText().toString().trim()))
				{
					Tools.Show(this, "商品最低采购量不能为空");
					return false;
				}
				else
				{
					// Text such as "abc" or "1.5" throws NumberFormatException, which the catch
					// below turns into false with no toast; "0" shows the zero message, and "5"
					// passes.
					int purchase_num = Integer.valueOf(et_purchase_num.getText().toString().trim());
					if (purchase_num == 0)
					{
						Tools.Show(this, "商品最低采购量不能为零");
						return false;
					}
				}

				if (Tools.isEmptyOrNull(et_send_price.getText().toString().trim()))
				{
					Tools.Show(this, "商品批发价格不能为空");
					return false;
				}
				else
				{
					// "0.00" parses to 0.0 and is rejected when Tools.DoubleEqual reports it equal
					// to 0; "12.5" passes on to the final true.
					double send_price = Double.valueOf(et_send_price.getText().toString().trim());

					if (Tools.DoubleEqual(0, send_price))
					{
						Tools.Show(this, "商品批发价格不能为零");
						return false;
					}
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

	@Override
	public void onResume()
	{
		Log.i(tag, "onResume");
		// Marks the screen as in the foreground so the receiver handles replies only then.
		isContent = true;
		super.onResume();
	}

	@Override
	public void onPause()
	{
		Log.i(tag, "onPause");
		isContent = false;
		super.onPause();
	}

	private MyReceiver receiver = null;
	/**
	 * Written by onResume and onPause, and read by MyReceiver to drop replies that arrive while
	 * the screen is paused.
	 */
	private boolean isContent;

	@Override
	public void onDestroy()
	{
		Log.i(tag, "onDestroy...");
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * Defers the send until NotificationService.preProccess reports the XMPP connection ready;
	 * then it sends the JSON tagged "AddPublish", and the answer comes back as the broadcast
	 * handled by MyReceiver.
	 */
	private void AddPublish(final String str)
	{
		PreProccessListener mPreProccessListener = new PreProccessListener()
		{

			@Override
			public void preProccessDone()
			{
				NotificationService.getmXMPPManager().requestServerData(str, "AddPublish");
			}

			@Override
			public void preProccessFailed(int failType)
			{
				// Only network and login failures produce a toast; any other fail type just closes
				// the dialog.
				switch (failType)
				{
					case PreProccessListener.NETWORK_FAILED:
						Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
						break;

					case PreProccessListener.LOGIN_FAILED:
						Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
						break;
				}
				pDialog.dismiss();
			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}

	public class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// Other actions are ignored, and so are replies that arrive while the activity is
				// not in the foreground.
				if (!"com.minelin.cfs.ADDPUBLISH_BACK_ACTION".equals(intent.getAction()))
					return;

				if (!isContent)
					return;

				Gson gson = new Gson();
				CommPacket commPacket;
				// The dialog closes for every reply that gets this far, whether or not it reports
				// success.
				pDialog.dismiss();

				String code = intent.getStringExtra("ResultCode");
				// Success needs both the broadcast ResultCode and the parsed packet's isSuccess to
				// equal "1"; only then is a toast shown and the screen finished, and any other
				// outcome leaves the form open silently.
				if ("1".equals(code))
				{
					if (null != intent.getSerializableExtra("ADDPUBLISH_RESPONSE_MODEL"))
					{
						commPacket = gson.fromJson(intent.getStringExtra("ADDPUBLISH_RESPONSE_MODEL"), CommPacket.class);
						if ("1".equals(commPacket.getIsSuccess()))
						{
							Toast.makeText(AddNewGoodsDetails.this, "发布成功！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void startReceiver()
	{
		// A non-null receiver means it is already registered, so a second call does not register
		// it twice.
		if (receiver != null)
			return;

		try
		{
			IntentFilter localIntentFilter = new IntentFilter();

			localIntentFilter.addAction("com.minelin.cfs.ADDPUBLISH_BACK_ACTION");
			
			receiver = new MyReceiver();
			// Registered with TagUtil.BACK_PERMISSION, so only senders holding that permission can
			// deliver the reply broadcast.
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void stopReceiver()
	{
		// Skips unregistering when registration never happened; errors from unregisterReceiver are
		// only logged.
		if (receiver == null)
			return;
		try
		{
			unregisterReceiver(receiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String getStr(String str)
	{
		// Maps an empty or null string, as Tools.isEmptyOrNull judges it, to "" and returns any
		// other value unchanged.
		return Tools.isEmptyOrNull(str) ? "" : str;
	}
}
