/*
 * Shows and edits an existing product for an agent. On creation it registers a broadcast receiver,
 * asks the server over the XMPP service for the product's details, and fills the form when the
 * detail broadcast arrives. The user can replace the picture by choosing it from the gallery or
 * taking a photo. The picture is then cropped to 150x150, saved as a JPEG on external storage and
 * uploaded over HTTP on a background thread, with progress reaching the UI through a Handler.
 * Saving validates the form and sends a SupplierBean, wrapped in a CommPacket as JSON, as an
 * update request; the update broadcast then sets a result and closes the screen. save compares the
 * edited values against the loaded bean slb, so a detail response must arrive before save can run.
 */
package com.minelin.cfs.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.HttpPostUtil;
import com.minelin.cfs.utils.MSharePrefsUtils;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GoodsDetailsAgentActivity extends BaseFlingRightActivity {

	/**
	 * Request code for the gallery pick; its result is sent on to cropping.
	 */
	private static final int CAMERA_WITH_DATA = 10;
	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;
	/**
	 * Request code for the camera capture, which writes its image to imagePath/imageName.
	 */
	private static final int CAMERA_WITH_DATA_1 = 12;
	private static final int PHOTO_PICKED_WITH_DATA_2 = 3;
	private static final int CAMERA_WITH_DATA_2 = 13;

	/**
	 * Request code for the crop step, whose result carries the bitmap in the "data" extra.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private static final int CAMERA_WITH_DATA_3 = 14;
	private static final int CAMERA_WITH_DATA_4 = 15;
	private static final int CAMERA_WITH_DATA_5 = 16;

	private EditText et_name;
	private EditText et_price;
	private ImageButton iv_pic;
	private EditText et_kucun;
	private EditText et_weight;
	private TextView et_kinds;
	private Button baocun;
	String publish_ids;
	String publish_types;
	SupplierBean slb;
	private RadioButton fuwu_RadioButton;
	private RadioButton chanping_RadioButton;
	private RadioGroup productFlag;
	/**
	 * Product type sent to the server and to the category picker, either 1 or 2. It is set from
	 * the loaded publish type or by the radio buttons.
	 */
	private Integer str_productFlag;
	/**
	 * Becomes true only on a successful update; the back key and home button then return result
	 * 4369 with the state extra.
	 */
	private Boolean isChange = false;
	private LinearLayout add_ll;
	private LinearLayout save_ll;

	/**
	 * When checked, the screen is in wholesale mode: the wholesale price and minimum order row is
	 * shown and the specification views are hidden. save then also requires those two values.
	 */
	private CheckBox cb_pf;
	private View ll_pf;

	private EditText et_purchase_num;
	private EditText et_send_price;
	private View ll_pf_item;
	String status;
	private LinearLayout layout_spe_list;

	/**
	 * Passed in by the caller and handed back unchanged in the result intent.
	 */
	int state;

	private LinearLayout lay_spe;

	/**
	 * Server path of the current picture, taken from the loaded detail or from the upload
	 * response; save refuses to proceed while it is empty. It is static, so all instances of this
	 * activity share it.
	 */
	private static String shop_photo;
	/**
	 * Small-image URL from the loaded detail, sent back as min_image on save.
	 */
	private static String shop_photo_http;
	/**
	 * Both come from intent extras. A checking value other than "checking" forces nc to "1" in
	 * save.
	 */
	String checking;
	String audit_flag;
	/**
	 * Category id and name from the loaded detail, replaced when the category picker returns under
	 * request code 911.
	 */
	String new_c_id;
	String new_c_name;
	/**
	 * Set by save to 2 when nc is "1" and to 1 otherwise, then read when the update response
	 * arrives.
	 */
	private int dz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品详情");
		setContentView(R.layout.add_commodity_2shoudongtianxie);
		init();
	}

	private EditText et_original_price;

	private void init() {

		iv_pic = (ImageButton) findViewById(R.id.iv_pic);
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_original_price = (EditText) findViewById(R.id.et_original_price);
		et_kucun = (EditText) findViewById(R.id.et_et_kucun);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_kinds = (TextView) findViewById(R.id.et_kinds);
		baocun = (Button) findViewById(R.id.baocun);

		add_ll = (LinearLayout) findViewById(R.id.add_ll);
		// The add area stays hidden and the save area is shown, since this screen only edits.
		add_ll.setVisibility(View.GONE);
		save_ll = (LinearLayout) findViewById(R.id.save_ll);

		layout_spe_list = (LinearLayout) findViewById(R.id.layout_spe_list);
		lay_spe = (LinearLayout) findViewById(R.id.lay_spe);
		save_ll.setVisibility(View.VISIBLE);

		ll_pf = findViewById(R.id.ll_pf);

		ll_pf_item = findViewById(R.id.ll_pf_item);
		cb_pf = (CheckBox) findViewById(R.id.cb_pf);
		cb_pf.setChecked(false);
		et_purchase_num = (EditText) findViewById(R.id.et_purchase_num);
		et_send_price = (EditText) findViewById(R.id.et_send_price);

		fuwu_RadioButton = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
		// Both type buttons start disabled, so the type normally comes from the loaded detail.
		// When clicked, each button sets the flag and unchecks wholesale; flag 1 shows the
		// wholesale block and flag 2 hides it.
		fuwu_RadioButton.setEnabled(false);
		fuwu_RadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str_productFlag = 2;
				ll_pf.setVisibility(View.GONE);
				cb_pf.setChecked(false);
			}
		});

		chanping_RadioButton = (RadioButton) findViewById(R.id.shangjia_RadioButton_1);
		chanping_RadioButton.setEnabled(false);
		chanping_RadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str_productFlag = 1;
				ll_pf.setVisibility(View.VISIBLE);
				cb_pf.setChecked(false);
			}
		});

		iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});

		et_kinds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the category picker with the current type. Its reply comes back under
				// request code 911 and updates new_c_id and new_c_name.
				Intent intent = new Intent(GoodsDetailsAgentActivity.this,
						GoodKindActivity.class);
				intent.putExtra("str_productFlag",
						String.valueOf(str_productFlag));
				System.out.println("sb Type"
						+ String.valueOf(str_productFlag));
				startActivityForResult(intent, 911);
			}
		});

		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});

		// Toggling wholesale swaps the wholesale inputs with the specification list. Loading a
		// detail that has wholesale data checks the box, which runs this listener too.
		cb_pf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_pf_item.setVisibility(View.VISIBLE);

					layout_spe_list.setVisibility(View.GONE);
					lay_spe.setVisibility(View.GONE);
				} else {
					ll_pf_item.setVisibility(View.GONE);
					layout_spe_list.setVisibility(View.VISIBLE);
					lay_spe.setVisibility(View.VISIBLE);
				}
			}
		});
		initData();
	}

	String g_id;

	private void initData() {
		// The receiver is registered before the detail request is sent, so the reply broadcast is
		// not missed.
		startReceiver();
		// Product id of the item being edited; it is also sent back as product_id on save.
		g_id = getIntent().getStringExtra("nid");
		state = getIntent().getIntExtra("state", 0);
		checking = getIntent().getStringExtra("checking");
		audit_flag = getIntent().getStringExtra("audit_flag");
		status = getIntent().getStringExtra("status");
		executeGetProDetail();
	}

	/**
	 * Validates the form in order and returns with a toast at the first failure, then builds the
	 * update request. The required fields are the uploaded picture, name, price, original price,
	 * stock and weight, plus the wholesale price and minimum order when wholesale is checked.
	 */
	private void save() {
		if (Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "请上传商品图片");
			return;
		}
		String name = et_name.getText().toString().trim();
		if (Tools.isEmptyOrNull(name)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "输入商品名称");
			return;
		}
		String str_price = et_price.getText().toString().trim();
		if (Tools.isEmptyOrNull(str_price)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "输入商品价格");
			return;
		}

		String original_price = et_original_price.getText().toString().trim();
		if (Tools.isEmptyOrNull(original_price)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "输入商品原价");
			return;
		}

		String num = et_kucun.getText().toString().trim();
		if (Tools.isEmptyOrNull(num)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "输入商品库存");
			return;
		}

		String weight = et_weight.getText().toString().trim();
		if (Tools.isEmptyOrNull(weight)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "输入商品重量");
			return;
		}

		if (cb_pf.isChecked()) {
			String send_price = et_send_price.getText().toString().trim();
			if (Tools.isEmptyOrNull(send_price)) {
				Tools.Show(GoodsDetailsAgentActivity.this, "输入批发价格");
				return;
			}
			String purchase_num = et_purchase_num.getText().toString().trim();
			if (Tools.isEmptyOrNull(purchase_num)) {
				Tools.Show(GoodsDetailsAgentActivity.this, "输入最低采购量");
				return;
			}
		}
		// Weight, stock and price must not be zero; for example, a weight of "0.0" parses to 0.0
		// and stops the save. With wholesale checked, the minimum order and wholesale price must
		// also be non-zero. A NumberFormatException here is only printed and the save continues.
		Double send_price;
		Double purchase_num;
		Double weight_d;
		Double num_d;
		double str_price_d;
		try {
			send_price = Double.valueOf(et_send_price.getText().toString()
					.trim());
			purchase_num = Double.valueOf(et_purchase_num.getText().toString()
					.trim());
			weight_d = Double.valueOf(et_weight.getText().toString().trim());
			num_d = Double.valueOf(et_kucun.getText().toString().trim());
			str_price_d = Double.valueOf(et_price.getText().toString().trim());
			if (weight_d.doubleValue() == 0.0) {
				Tools.Show(GoodsDetailsAgentActivity.this, "商品重量不能为零");
				return;
			}
			if (num_d.doubleValue() == 0.0) {
				Tools.Show(GoodsDetailsAgentActivity.this, "商品库存不能为零");
				return;
			}
			if (Tools.DoubleEqual(0.0, str_price_d)) {
				Tools.Show(GoodsDetailsAgentActivity.this, "商品价格不能为零");
				return;
			}
			if (cb_pf.isChecked()) {
				if (purchase_num.doubleValue() == 0.0) {
					Tools.Show(GoodsDetailsAgentActivity.this, "最低采购量不能为零");
					return;
				}
				if (send_price.doubleValue() == 0.0) {
					Tools.Show(GoodsDetailsAgentActivity.this, "批发价格不能为零");
					return;
				}
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}

		// Stock must also parse as an int no greater than 99999. "100000" is rejected with a
		// toast, while "12.5" passes the Double parse above but throws here and ends the save with
		// no message.
		try {
			int int_num = Integer.valueOf(num);
			if (int_num > 99999) {
				Tools.Show(GoodsDetailsAgentActivity.this, "商品库存，请控制在99999之内");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}

		if (Tools.isEmptyOrNull(new_c_id)) {
			Tools.Show(GoodsDetailsAgentActivity.this, "请选择商品分类");
			return;
		}
		if (Tools.isEmptyOrNull(String.valueOf(str_productFlag))) {
			Tools.Show(GoodsDetailsAgentActivity.this, "请选择商品类型");
			return;
		}
		// If the login result is missing it is re-initialised once; if it is still null, the save
		// stops with no message.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() == null) {
			return;
		}
		Gson gson = new Gson();
		// Makes the loaded bean's small image non-null before it is compared with equals below.
		if (slb.getMin_image() == null) {
			slb.setMin_image("");
		}
		CommPacket commPacket = new CommPacket();
		SupplierBean bean = new SupplierBean();
		bean.setAudit_flag(audit_flag);

		bean.setPublish_id(publish_ids);
		bean.setPublish_type(publish_types);

		bean.setImage(shop_photo); // 商品图标
		bean.setStock(et_kucun.getText().toString().trim());

		bean.setRealUrl(shop_photo);
		bean.setMin_image(shop_photo_http);

		bean.setProduct_category(new_c_id);

		bean.setFull_name(name);
		// Price fields are sent in Double form, so "12" becomes "12.0".
		bean.setPrice("" + Double.valueOf(str_price));

		bean.setMarket_price("" + Double.valueOf(original_price));

		bean.setWeight_kg(weight);

		bean.setBatch_price(""
				+ Double
						.valueOf(et_send_price.getText().toString().trim()));
		bean.setMin_order(et_purchase_num.getText().toString().trim());
		bean.setProduct_id(g_id);
		bean.setProductFlag(String.valueOf(str_productFlag));

		// nc is "1" in any of these cases: the real URL is set and differs from the new image; the
		// name, small image or category differs from the loaded value; checking is not "checking";
		// or status is "2". Otherwise nc is "0". Because && binds tighter than ||, only the first
		// test depends on the real URL being non-empty.
		if (!Tools.isEmptyOrNull(slb.getRealUrl())
				&& !slb.getRealUrl().equals(bean.getImage())
				|| !slb.getFull_name().equals(bean.getFull_name())
				|| !bean.getMin_image().equals(slb.getMin_image())
				|| !"checking".equals(checking)
				|| "2".equals(status)
				|| !slb.getProduct_category().equals(bean.getProduct_category())) {
			bean.setNc("1");
			dz = 2;
		} else {
			bean.setNc("0");
			dz = 1;
		}

		// Stock is set again from the same trimmed text read earlier.
		bean.setStock(num);

		// The bean is serialised to JSON and placed as svcCont of a CommPacket, which is
		// serialised in turn; the detail request uses the same two-level form.
		String reqString = gson.toJson(bean);
		commPacket.setSvcCont(reqString);
		String str = gson.toJson(commPacket);
		updateCommodity(str);
	}

	/**
	 * Sends the update once the service's pre-processing step reports done; if pre-processing
	 * fails, nothing is sent. The reply arrives as the UPDATEPROJECTANDPUBLISH broadcast handled
	 * by the receiver.
	 */
	private void updateCommodity(final String str) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(str,
						"UpdateProjectAndPublish");
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void show(String str) {
		Toast.makeText(GoodsDetailsAgentActivity.this, str, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Requests the detail of product g_id, using a bean that carries only the product id, after
	 * the same pre-processing step.
	 */
	private void executeGetProDetail() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				Gson gson = new Gson();
				CommPacket commPacket = new CommPacket();
				SupplierBean sb = new SupplierBean();
				sb.setProduct_id(g_id);
				String reString = gson.toJson(sb);
				commPacket.setSvcCont(reString);
				String reqString = gson.toJson(commPacket);
				NotificationService.getmXMPPManager().requestServerData(
						reqString,
						"GetProDetailByProId");
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initData registered.
		stopReceiver();
	}

	/**
	 * Handles the two reply broadcasts. ResultCode "1" means a response model is present; any
	 * other code is ignored.
	 */
	public class DetailBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			String respString = "";

			if (intent.getAction().equals(
					"com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION")) {
				if (code.equals("1")) {
					respString = intent.getStringExtra("GETPRODETAILBYPROID_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(respString,
							CommPacket.class);
					// The svcCont string is decoded into slb, which becomes the baseline that save
					// compares against.
					slb = (SupplierBean) gson.fromJson(commPacket.getSvcCont(),
							new TypeToken<SupplierBean>() {
							}.getType());
					if (slb != null) {
						new_c_id = slb.getProduct_category();
						new_c_name = slb.getProduct_category_name();
						publish_types = slb.getPublish_type();
						publish_ids = slb.getPublish_id();
						// The real URL seeds shop_photo, so save can run without a new upload.
						shop_photo = slb.getRealUrl();
						shop_photo_http = slb.getMin_image();
						ImageLoader.getInstance().displayImage(
								slb.getMin_image(), iv_pic);
						et_name.setText(slb.getFull_name());
						et_price.setText(MTool.doubleFormat(slb.getPrice()));
						et_original_price.setText(MTool.doubleFormat(slb.getMarket_price()));
						// An empty weight is shown as "0", which save later rejects as zero.
						if (Tools.isEmptyOrNull(getStr(slb.getWeight_kg()))) {
							et_weight.setText("0");
						} else {
							et_weight.setText("" + slb.getWeight_kg());
						}

						et_kucun.setText(getStr(slb.getStock()));
						et_kinds.setText(getStr(slb
								.getProduct_category_name()));
						et_purchase_num.setText(getStr(slb.getMin_order()));
						et_send_price.setText(getStr(MTool.doubleFormat(slb.getBatch_price())));
						// Any stored minimum order or wholesale price switches wholesale mode on.
						// Through the checkbox listener, this also hides the specification views.
						if (!Tools.isEmptyOrNull(slb.getMin_order())
								|| !Tools.isEmptyOrNull(slb.getBatch_price())) {
							ll_pf_item.setVisibility(View.VISIBLE);
							cb_pf.setChecked(true);
							ll_pf.setVisibility(View.VISIBLE);
						}

						// Publish type "2" maps to flag 1 and any other value maps to 2. Flag 2
						// checks fuwu_RadioButton and flag 1 checks chanping_RadioButton.
						if ("2".equals(slb.getPublish_type())) {
							/**
							 * 类型：产品类型，2服务，1商品
							 */
							str_productFlag = 1;
						} else {
							str_productFlag = 2;
						}
						String str = ""
								+ String.valueOf(str_productFlag);
						if (Tools.isEmptyOrNull(str)) {
							fuwu_RadioButton.setChecked(false);
							chanping_RadioButton.setChecked(false);
						} else {
							if (str.equals("2")) {
								fuwu_RadioButton.setChecked(true);
							} else {
								if (str.equals("1")) {
									chanping_RadioButton.setChecked(true);
								}
							}
						}
					}
				}
			} else {
				if (intent.getAction().equals(
						"com.minelin.cfs.UPDATEPROJECTANDPUBLISH_BACK_ACTION")) {
					if (code.equals("1")) {
						respString = intent
								.getStringExtra("UPDATEPROJECTANDPUBLISH_RESPONSE_MODEL");
						CommPacket comp = gson.fromJson(respString,
								CommPacket.class);
						// When isSuccess is "1" and dz is 1 or 2, both paths do the same steps:
						// ensure a login result, mark isChange, set result 4369 with the state
						// extra and finish. Otherwise a retry toast is shown.
						if ("1".equals(comp.getIsSuccess())) {
							if (dz == 1) {
								if (MyApplication.getInstance()
										.getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance()
										.getLoginResult() == null) {
									return;
								}
								isChange = true;
								Intent mIntent = new Intent();
								mIntent.putExtra("state", state);
								GoodsDetailsAgentActivity.this.setResult(4369, mIntent);
								finish();
							} else if (dz == 2) {
								if (MyApplication.getInstance()
										.getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance()
										.getLoginResult() == null) {
									return;
								}
								isChange = true;
								Intent mIntent = new Intent();
								mIntent.putExtra("state", state);
								GoodsDetailsAgentActivity.this.setResult(4369, mIntent);
								finish();
							}
						} else {
							show("未能保存，请你再试一次");
						}
					}
				}
			}
		}
	}

	/**
	 * Turns a null or empty value into "" so that setText never receives null.
	 */
	private String getStr(String str) {
		String s = "";
		if (!Tools.isEmptyOrNull(str)) {
			s = str;
		}
		return s;
	}

	/**
	 * Both are set each time the picker dialog is used. The path is a qhb_image folder on external
	 * storage, and the name is the current time in milliseconds followed by .jpg.
	 */
	private static String imagePath;
	private static String imageName;
	private DetailBroadcastReceiver receiver = null;

	/**
	 * Registers only once, guarded by the null check, and only accepts broadcasts from senders
	 * holding TagUtil.BACK_PERMISSION.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION");
			localIntentFilter
					.addAction("com.minelin.cfs.UPDATEPROJECTANDPUBLISH_BACK_ACTION");
			receiver = new DetailBroadcastReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Option 0 opens the gallery and option 1 opens the camera, which writes to the chosen file.
	 * The folder is created first; if it is new but not writable, a toast is shown and nothing is
	 * started.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setItems(
						pickOptions,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								imagePath = Environment
										.getExternalStorageDirectory()
										.getPath() + "/qhb_image";
								imageName = System.currentTimeMillis() + ".jpg";
								File createPath = new File(imagePath);
								if (!createPath.exists()) {
									createPath.mkdir();
									if (!createPath.canWrite()) {
										Toast.makeText(
												GoodsDetailsAgentActivity.this,
												"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
								switch (which) {
								case 0:// 调用系统相册
									try {
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(intent,
												CAMERA_WITH_DATA);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(
												GoodsDetailsAgentActivity.this,
												"调用系统相册功能失败",
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 1:// 拍照
									try {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														imagePath, imageName)));
										startActivityForResult(intent,
												CAMERA_WITH_DATA_1);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(
												GoodsDetailsAgentActivity.this,
												"调用系统相机功能失败",
												Toast.LENGTH_SHORT).show();
									}
									break;
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results go to cropping, the crop result goes to setPicToView, and 911
		// fills the category fields. The gallery case checks only for data, while the camera case
		// needs RESULT_OK because its image is in the file rather than in data.
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CAMERA_WITH_DATA_1:
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != RESULT_OK)
				break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView(data);
			}
			break;

		case 911:
			if (resultCode == RESULT_OK) {
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				if (!Tools.isEmptyOrNull(new_c_name)) {
					et_kinds.setText(new_c_name);
				} else {
					et_kinds.setText("");
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The crop returns the bitmap in the "data" extra. It is written over imagePath/imageName and
	 * uploaded only if saving succeeds.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();

		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			String url = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + url);
			if (saveBitmap2file(photo, url)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 用于文件上传显示进度条的对话框
	 */
	public ProgressDialog progressDialog;
	public Handler handler;

	/**
	 * 上传头像进度条显示
	 * 
	 * @throws Exception
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {
		// The dialog starts with a maximum of 100, which the upload thread later replaces with the
		// file size in kilobytes.
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("文件操作"); // 标题

			progressDialog.setMessage("正在上传，请稍后..."); // 信息
			progressDialog.setCancelable(true);

			progressDialog.setProgress(0);
			progressDialog.setMax(100);

			progressDialog.setSecondaryProgress(0); // 二级进度条
			progressDialog.setIndeterminate(false); // 进度条是否不明确
			progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show(); // 显示进度框
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Message 0 reports failure, 1 carries a progress value in obj, and 2 carries the uploaded
		// file's server path. On 2, the path is stored in shop_photo and displayed with the server
		// image base prefixed unless it is already present.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(GoodsDetailsAgentActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						progressDialog.setProgress(Integer.parseInt(msg.obj.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						shop_photo = (String) msg.obj;
						if (!Tools.isEmptyOrNull(shop_photo)) {
							progressDialog.dismiss();
							String lt = shop_photo;
							if (!lt.contains("http://shop.example/extImage/")) {
								lt = "http://shop.example/extImage/" + lt;
							}
							ImageLoader.getInstance().displayImage(lt, iv_pic);
							Toast.makeText(GoodsDetailsAgentActivity.this,
									"上传成功", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		// Uploads the file with the stored username on a new thread, and any exception sends
		// message 0. uploadFile is given the handler, which receives the progress and result
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String httpUrl = "http://shop.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);

					if (!TextUtils.isEmpty(httpUrl)) {
						HttpPostUtil util = new HttpPostUtil(httpUrl);
						util.addTextParameter("username",
								MSharePrefsUtils.getStringPrefs("username",
										GoodsDetailsAgentActivity.this));
						util.addFileParameter("file", new File(iconUrl));
						try {
							// The progress maximum is the file size in kilobytes, rounded; for
							// example, a 153600-byte file gives 150.
							int max = (int) Math.round(new File(iconUrl).length() / 1024.0);
							progressDialog.setMax(max);
						} catch (Exception e) {
							e.printStackTrace();
						}
						util.uploadFile(handler);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 and returns the result of compress. A null bitmap
	 * or any exception gives false, and the stream is closed in finally.
	 */
	public boolean saveBitmap2file(Bitmap bmp, String path) {
		try {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (bmp != null) {
					return bmp.compress(format, quality, stream);
				}
			} finally {
				if (stream != null)
					stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void doCropPhoto(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Builds a crop intent for a 150x150 result, returned inline as the "data" extra rather than
	 * written to a file.
	 */
	public Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The first press of the back key (not repeats) finishes the screen and returns false,
		// adding result 4369 with the state extra if an update succeeded. Other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isChange) {
				Intent mIntent = new Intent();
				mIntent.putExtra("state", state);
				setResult(4369, mIntent);
				finish();
			} else {
				finish();
			}
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The order matters: in ShowPickDialog, index 0 is the gallery and index 1 is the camera.
	 */
	private String[] pickOptions = { "手机相册中选择", "拍照" };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The home button follows the same rule as the back key and consumes the event.
		case android.R.id.home:
			if (isChange) {
				Intent mIntent = new Intent();
				mIntent.putExtra("state", state);
				setResult(4369, mIntent);
				finish();
			} else {
				finish();
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
