/*
 * Loads one commodity from the server, shows it in an edit form, lets the user replace its picture
 * and category, and sends the edited commodity back. initData registers DetailBroadcastReceiver
 * and then asks for the detail over the XMPP service. The reply arrives as a broadcast, fills the
 * form, and keeps the server's XBean in x and its specifications in listSpecificationValue.
 * Picking a picture runs album or camera, then crop, then a local JPEG save, then an HTTP upload
 * on a worker thread whose handler stores the uploaded URL in shop_photo. save validates the form,
 * merges it with x into a new XBean and sends it; a successful update reply returns result code
 * 4369 with the incoming state and closes the screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.SpecificationName;
import cn.dorbebex.cy.bean.XBean;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Specification;
import cn.dorbebex.cy.bean.entity.SpecificationValue;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.List;

public class GoodDetailActivity extends BaseFlingRightActivity {

	/**
	 * Request codes handled in onActivityResult are 10 for the album pick, 12 for the camera shot,
	 * 18 for the crop result, plus the literal 911 for the category screen.
	 */
	private static final int CAMERA_WITH_DATA = 10;
	private static final int CAMERA_WITH_DATA_1 = 12;
	private static final int CAMERA_WITH_DATA_2 = 13;
	private static final int CAMERA_WITH_DATA_3 = 14;
	private static final int CAMERA_WITH_DATA_4 = 15;
	private static final int CAMERA_WITH_DATA_5 =16;
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;
	private static final int PHOTO_PICKED_WITH_DATA_2 = 3;


	/**
	 * 拍照保存路径
	 */
	private static String imagePath;
	/**
	 * 头像名称
	 */
	private static String imageName;
	/** 商品图片 */
	private static String shop_photo;
	/** 商品图片 */
	private static String shop_photo1;
	/** 弹出选择对话框选取选项 */
	private String[] pickOptions = { "手机相册中选择", "拍照" };
	/**
	 * init hides add_ll and shows save_ll, so this screen always offers the save button rather
	 * than the add controls.
	 */
	private LinearLayout add_ll, save_ll;
	private Button baocun;
	/** ImageView 商品图片 */
	private ImageButton iv_pic;
	/** 服务 */
	private RadioButton fuwu_RadioButton;
	/** 产品 */
	private RadioButton chanping_RadioButton;
	/** 可批发，*/
	private View ll_pf, ll_pf_item;
	/** checkbox批发 */
	private CheckBox cb_pf;
	/** 商品名称 */
	private EditText et_name;
	/** 商品价格 */
	private EditText et_price;
	/** 商品原价 */
	private EditText et_original_price;
	/** 商品库存 */
	private EditText et_kucun;
	/** 商品重量 */
	private EditText et_weight;
	/** 商品分类 */
	private TextView et_kinds;
	/** 商品分类id */
	String new_c_id;
	/** 商品分类名称 */
	String new_c_name;
	/** 最低采购量 */
	private EditText et_purchase_num;
	/** 批发价格 */
	private EditText et_send_price;

	/**
	 * A new handler is built for each upload in uploadIconDialog. The upload thread posts to it,
	 * and it updates progressDialog and shop_photo on the thread that created it.
	 */
	public Handler handler;
	public ProgressDialog progressDialog;
	/** 产品类型 */
	private Integer str_productFlag;
	private RadioGroup productFlag;
	/**
	 * Read from the "state" extra and only echoed back in the result intent, so the caller can
	 * tell which list the commodity came from.
	 */
	int state;
	/** 详情查询将要用到 */
	String g_id;
	private TextView guige, guige2, guige3;
	/** 规格  */
	private TextView tv_specification;
	/** 规格列表 */
	private LinearLayout layout_spe_list;
	/** 批发价  */
	private LinearLayout lay_spe;
	/**
	 * Read from the "type" extra; the value "2" always makes save mark the commodity as changed
	 * (nc "1").
	 */
	String type;
	/** 是否修改 */
	private Boolean isChange = false;
	/** 详情查询将要用到 */
	XBean x;
	/**
	 * Set by save to 1 or 2 before the update is sent, and read by the receiver when the update
	 * reply comes back.
	 */
	private int dz;
	XBean sf;
	/**
	 * Read from the "checking" extra; only the exact value "checking" allows save to send nc "0".
	 */
	String checking;
	// 规格值
	List<SpecificationValue> listSpecificationValue;
	//规格名称
	List<SpecificationName> measList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品详情");
		setContentView(R.layout.add_commodity_2shoudongtianxie2);
		// init looks views up with findViewById, so it must run after setContentView.
		init();
	}

	private void init() {
		measList = new ArrayList<SpecificationName>();
		// The detail request goes out before the views are looked up. This still works because the
		// reply comes through a receiver registered without a handler, so onReceive runs on the
		// main thread only after init has returned.
		initData();
		iv_pic = (ImageButton) findViewById(R.id.iv_pic);
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_original_price = (EditText) findViewById(R.id.et_original_price);
		et_kucun = (EditText) findViewById(R.id.et_et_kucun);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_kinds = (TextView) findViewById(R.id.et_kinds);
		add_ll = (LinearLayout) findViewById(R.id.add_ll);
		add_ll.setVisibility(View.GONE);
		save_ll = (LinearLayout) findViewById(R.id.save_ll);
		save_ll.setVisibility(View.VISIBLE);
		baocun = (Button) findViewById(R.id.baocun);
		ll_pf = findViewById(R.id.ll_pf);
		ll_pf_item = findViewById(R.id.ll_pf_item);
		cb_pf = (CheckBox) findViewById(R.id.cb_pf);
		et_purchase_num = (EditText) findViewById(R.id.et_purchase_num);
		et_send_price = (EditText) findViewById(R.id.et_send_price);
		layout_spe_list = (LinearLayout) findViewById(R.id.layout_spe_list);
		lay_spe = (LinearLayout) findViewById(R.id.lay_spe);
		guige = (TextView) findViewById(R.id.guige);
		guige2 = (TextView) findViewById(R.id.guige2);
		guige3 = (TextView) findViewById(R.id.guige3);
		tv_specification = (TextView) findViewById(R.id.tv_specification);
		ll_pf.setVisibility(View.GONE);
		ll_pf_item.setVisibility(View.GONE);
		//产品
		chanping_RadioButton = (RadioButton) findViewById(R.id.shangjia_RadioButton_1);
		//服务
		fuwu_RadioButton = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
		// Both type buttons are disabled, so the product type loaded from the server cannot be
		// changed here and their click listeners only fire if they are re-enabled.
		fuwu_RadioButton.setEnabled(false);
		chanping_RadioButton.setEnabled(false);
		fuwu_RadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 2 is service: the wholesale row is hidden and unchecked, so isInputValid
				// skips the wholesale fields.
				str_productFlag = 2;
				ll_pf.setVisibility(View.GONE);
				cb_pf.setChecked(false);
			}
		});
		// 产品
		chanping_RadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 is product; the wholesale row and its detail row are hidden.
				str_productFlag = 1;
				ll_pf.setVisibility(View.GONE);
				ll_pf_item.setVisibility(View.GONE);
			}
		});

		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
		//商品分类
		et_kinds.setEnabled(false);
		// The category field is disabled above, so this opens GoodKindActivity only if it is
		// enabled again. The type is passed as a string, and the pick comes back under request
		// code 911.
		et_kinds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Tools.isEmptyOrNull(""+String.valueOf(str_productFlag))) {
					Intent intent = new Intent(GoodDetailActivity.this,
							GoodKindActivity.class);
					intent.putExtra("str_productFlag", ""+String.valueOf(str_productFlag));
					System.out.println("sb Type"+String.valueOf(str_productFlag));
					startActivityForResult(intent, 911);
				}else{
					Toast.makeText(GoodDetailActivity.this, "请先选择类型",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		//保存
		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		// 是否批发
		ll_pf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row flips cb_pf. The specification list and the wholesale price
				// block are shown when the box becomes unchecked and hidden when it becomes
				// checked.
				if (cb_pf.isChecked()) {
					cb_pf.setChecked(false);
					layout_spe_list.setVisibility(View.VISIBLE);
					lay_spe.setVisibility(View.VISIBLE);
				} else {
					cb_pf.setChecked(true);
					layout_spe_list.setVisibility(View.GONE);
					lay_spe.setVisibility(View.GONE);
				}
			}
		});

	}

	private void initData() {
		// The receiver is registered before searchDetail sends the request, so the reply cannot
		// arrive while nothing is listening.
		startReceiver();
		// The "nid" extra is the commodity id used both for the detail request and as commodityId
		// in the update.
		g_id = getIntent().getStringExtra("nid");
		state = getIntent().getIntExtra("state", 0);
		checking = getIntent().getStringExtra("checking");
		type = this.getIntent().getStringExtra("type");
		searchDetail();

	}
	/**
	 * 校验商品输入是否完整
	 */
	private Boolean isInputValid() {
		// Checks run in a fixed order and stop at the first failure, which is shown as a message;
		// the picture counts as present once shop_photo holds the loaded or uploaded URL.
		if (Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(GoodDetailActivity.this, "请上传商品图片");
			return false;
		}
		if (Tools.isEmptyOrNull(et_name.getText().toString().trim())) {
			Tools.Show(GoodDetailActivity.this, "输入商品名称");
			return false;
		}
		if (Tools.isEmptyOrNull(et_price.getText().toString().trim())) {
			Tools.Show(GoodDetailActivity.this, "输入商品价格");
			return false;
		}
		if (Tools.isEmptyOrNull(et_original_price.getText().toString().trim())) {
			Tools.Show(GoodDetailActivity.this, "输入商品原价");
			return false;
		}
		String num = et_kucun.getText().toString().trim();
		if (Tools.isEmptyOrNull(num)) {
			Tools.Show(GoodDetailActivity.this, "输入商品库存");
			return false;
		}
		String weight = et_weight.getText().toString().trim();
		if (Tools.isEmptyOrNull(weight)) {
			Tools.Show(GoodDetailActivity.this, "输入商品重量");
			return false;
		}
		// A parse failure here is only printed, so non-numeric stock or price text passes this
		// block and the later checks still run.
		try {

			int count = Integer.valueOf(et_kucun.getText().toString().trim());
			double price = Double.valueOf(et_price.getText().toString().trim());

			// Example: stock "0" parses to 0 and is rejected; price "0.00" counts as zero through
			// DoubleEqual and is rejected.
			if (count == 0) {
				Tools.Show(GoodDetailActivity.this, "商品库存不能为零");
				return false;
			}
			if (Tools.DoubleEqual(0.0, price)) {
				Tools.Show(GoodDetailActivity.this, "商品价格不能为零");
				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			int number = Integer.valueOf(num);
			// The stock ceiling is inclusive: "99999" passes and "100000" is rejected.
			if (number > 99999) {
				Tools.Show(GoodDetailActivity.this, "商品库存，请控制在99999之内");
				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (Tools.isEmptyOrNull(new_c_id)) {
			Tools.Show(GoodDetailActivity.this, "请选择商品分类");
			return false;
		}
		if (Tools.isEmptyOrNull(""+str_productFlag)) {
			Tools.Show(GoodDetailActivity.this, "请选择商品类型");
			return false;
		}
		// Wholesale fields are checked only while cb_pf is ticked; here a number that does not
		// parse returns false without a message.
		if (cb_pf.isChecked()) {
			try {
				if (Tools.isEmptyOrNull(et_purchase_num.getText().toString().trim())) {
					Tools.Show(GoodDetailActivity.this,
							"商品最低采购量不能为空");
					return false;
				} else {
					int purchase_num = Integer.valueOf(et_purchase_num
							.getText().toString().trim());
					if (purchase_num == 0) {
						Tools.Show(GoodDetailActivity.this,
								"商品最低采购量不能为零");
						return false;
					}
				}
				if (Tools.isEmptyOrNull(et_send_price.getText().toString().trim())) {
					Tools.Show(GoodDetailActivity.this,
							"商品批发价格不能为空");
					return false;
				} else {
					double send_price = Double.valueOf(et_send_price
							.getText().toString().trim());
					if (Tools.DoubleEqual(0.0, send_price)) {
						Tools.Show(GoodDetailActivity.this, "商品批发价格不能为零");
						return false;
					}

				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}
	/**
	 * 商品保存时点击事件
	 */
	private void save() {
		// Runs the same checks in the same order as isEmpty, minus the wholesale fields. The first
		// failing check shows its message and stops the save; a number that does not parse
		// stops it without a message.
		if (Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(GoodDetailActivity.this, "请上传商品图片");
			return;
		}
		String name = et_name.getText().toString().trim();
		if (Tools.isEmptyOrNull(name)) {
			Tools.Show(GoodDetailActivity.this, "输入商品名称");
			return;
		}
		String str_price = et_price.getText().toString().trim();
		if (Tools.isEmptyOrNull(str_price)) {
			Tools.Show(GoodDetailActivity.this, "输入商品价格");
			return;
		}
		String original_price = et_original_price.getText().toString().trim();
		if (Tools.isEmptyOrNull(original_price)) {
			Tools.Show(GoodDetailActivity.this, "输入商品原价");
			return;
		}
		String num = et_kucun.getText().toString().trim();
		if (Tools.isEmptyOrNull(num)) {
			Tools.Show(GoodDetailActivity.this, "输入商品库存");
			return;
		}
		String weight = et_weight.getText().toString().trim();
		if (Tools.isEmptyOrNull(weight)) {
			Tools.Show(GoodDetailActivity.this, "输入商品重量");
			return;
		}
		try {

			int count = Integer.valueOf(et_kucun.getText().toString().trim());
			double price = Double.valueOf(et_price.getText().toString().trim());
			// Parsed only so that a malformed original price stops the save; the value itself is
			// parsed again when the bean is filled.
			Double.valueOf(original_price);

			if (count == 0) {
				Tools.Show(GoodDetailActivity.this, "商品库存不能为零");
				return;
			}
			if (Tools.DoubleEqual(0.0, price)) {
				Tools.Show(GoodDetailActivity.this, "商品价格不能为零");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		try {
			int number = Integer.valueOf(num);
			if (number > 99999) {
				Tools.Show(GoodDetailActivity.this, "商品库存，请控制在99999之内");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		if (Tools.isEmptyOrNull(new_c_id)) {
			Tools.Show(GoodDetailActivity.this, "请选择商品分类");
			return;
		}
		if (Tools.isEmptyOrNull(""+str_productFlag)) {
			Tools.Show(GoodDetailActivity.this, "请选择商品类型");
			return;
		}
		// The login result is rebuilt once if missing; if it is still null the save does nothing
		// and shows no message.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			// The bean is built from the current form plus fields taken from x, the detail reply,
			// so save depends on that reply having arrived.
			XBean bean = new XBean();
			bean.setClassId(new_c_id);
			bean.setLogo(shop_photo);
			bean.setLogoUrl(shop_photo);
			bean.setName(name);
			bean.setPrice(Double.valueOf(str_price));
			bean.setOriginalPrice(Double.valueOf(original_price));
			bean.setWeight(weight);
			bean.setProductFlag(str_productFlag);
			// setting is never edited on this screen; it is carried over unchanged from the loaded
			// commodity.
			bean.setSetting(x.getSetting());
			bean.setCommodityId(g_id);
			//规格
			Specification aSpecification = new Specification();
			//规格值
			aSpecification.setSpecificationValues(listSpecificationValue);

			// All loaded specification values travel inside a single Specification. They come from
			// getSpecificationValue, which the detail reply fills.
			List<Specification> specificationList = new ArrayList<Specification>();
			specificationList.add(aSpecification);
			bean.setSpecificationList(specificationList);
			
			// nc "0" (dz 1) is sent only when the picture, name, product flag and category all
			// match x, checking is "checking" and type is not "2"; any difference gives nc "1" (dz
			// 2). Example: editing only the price of a "checking" item with type "1" keeps nc "0",
			// while renaming it gives "1".
			if ((Tools.isEmptyOrNull(x.getLogo()) || x.getLogo().equals(
					shop_photo))
					&& bean.getName().equals(x.getName())
					&& bean.getLogo().equals(x.getLogo())
					&& "checking".equals(checking) && !"2".equals(type)
					&& bean.getProductFlag().equals(x.getProductFlag())
					&& bean.getClassId().equals(x.getClassId())
					) 
			{
				bean.setNc("0");
				dz = 1;
			} else {
				bean.setNc("1");
				dz = 2;
			}
			// Stock is set after the nc decision; like price, original price and weight, it has no
			// effect on nc.
			bean.setStock(num);
			Gson g = new Gson();
			String content = g.toJson(bean);
			updateCommodityX(content);
		}

	}

	/**
	 * Turns each SpecificationName into a SpecificationValue that carries its ids as strings and
	 * its value as name. It replaces the listSpecificationValue field, which save later sends, and
	 * returns that list; an empty input gives an empty list.
	 */
	private List<SpecificationValue> getSpecificationValue(List<SpecificationName> list) {
		listSpecificationValue = new ArrayList<SpecificationValue>();
		if (list.size() > 0 && list != null) {
			for (int i = 0; list.size() > i; i++) {
				SpecificationName sn = list.get(i);
				SpecificationValue aSpecificationValue = new SpecificationValue();
				aSpecificationValue.setSpecification(String.valueOf(sn
						.getSpecificationId()));
				aSpecificationValue.setSpecification_values(String.valueOf(sn
						.getSpecificationValueId()));
				aSpecificationValue.setName(sn.getSpecificationValue());
				listSpecificationValue.add(aSpecificationValue);
			}
		}
		return listSpecificationValue;
	}
	/**
	 * 提交商品修改
	 */
	private void updateCommodityX(final String content) {

		// The JSON bean goes into the svcCont of a CommPacket. The packet is sent as
		// "UpdateCommodityXSpecification" only once NotificationService reports its preprocessing
		// done; the failure callback does nothing, so a failed preprocessing leaves the screen
		// unchanged.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(content);
				Gson g = new Gson();
				String jsonString = g.toJson(commPacket);
				NotificationService.getmXMPPManager().requestServerData(
						jsonString, "UpdateCommodityXSpecification");
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(GoodDetailActivity.this,
				mPreProccessListener);
	}

	private void show(String str) {
		Toast.makeText(GoodDetailActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only commodityId is set, so the detail request carries just the id from the "nid" extra.
	 */
	private void searchDetail() {
		XBean bean = new XBean();
		bean.setCommodityId(g_id);
		Gson g = new Gson();
		String sCxs = g.toJson(bean);
		executeDetail(sCxs);
	}

	/**
	 * 请求商品详情
	 */
	private void executeDetail(final String id) {

		// Same send pattern as updateCommodityX, under the "SearchCommoditySpecification" service
		// name; the answer comes back as the matching back action broadcast.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(id);
				Gson g = new Gson();
				String jsonString = g.toJson(commPacket);
				NotificationService.getmXMPPManager().requestServerData(
						jsonString, "SearchCommoditySpecification");
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(GoodDetailActivity.this,
				mPreProccessListener);
	}

	/**
	 * Stays null until startReceiver runs; the null check there keeps a second call from
	 * registering a second receiver.
	 */
	private DetailBroadcastReceiver receiver = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// The filter lists four actions, and onReceive acts on the two Specification back
			// actions.
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.searchcommodity.back.action");
			localIntentFilter
					.addAction("com.minelin.cfs.updatecommodityx.back.action");
			localIntentFilter.addAction("com.minelin.cfs.SearchCommoditySpecification_back_action");
			localIntentFilter.addAction("com.minelin.cfs.UpdateCommodityXSpecification_back_action");
			receiver = new DetailBroadcastReceiver();
			// Registered with TagUtil.BACK_PERMISSION, so only senders holding that permission
			// reach this receiver.
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}

	}

	private void stopReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Maps null or empty server text to "" so that setText receives a string.
	 */
	private String getStr(String value) {
		String str = "";
		if (!Tools.isEmptyOrNull(value)) {
			str = value;
		}
		return str;
	}

	/**
	 * 弹出选择图片框
	 */
	private void ShowPickDialog() {
		// Item 0 opens the album and item 1 the camera, matching the order of pickOptions.
		new AlertDialog.Builder(this).setItems(pickOptions,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh timestamped file name is chosen on every pick. The same path and
						// name later receive the cropped bitmap in setPicToView, so the album
						// route also writes to this file.
						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						imageName = System.currentTimeMillis() + ".jpg";
						File createPath = new File(imagePath);
						// Writability is checked only when the folder had to be created; an
						// existing folder is used without checking.
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(GoodDetailActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						switch (which) {
						case 0:
							try {
								Intent intent1 = new Intent(Intent.ACTION_PICK,
										null);
								intent1.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent1,
										CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(GoodDetailActivity.this,
										"调用系统相册功能失败", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							try {
								Intent intent2 = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full photo to imagePath/imageName, which
								// is why the camera result reads that file instead of the returned
								// intent.
								intent2.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								startActivityForResult(intent2,
										CAMERA_WITH_DATA_1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(GoodDetailActivity.this,
										"调用系统相机功能失败", Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent picdata;
		switch (requestCode) {
		// Album result: a null intent, as on cancel, is ignored, and the picked URI is sent to the
		// crop screen.
		case CAMERA_WITH_DATA:
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GoodDetailActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case CAMERA_WITH_DATA_1:
			Log.i(tag, "onActivityResult 调用相机拍照");
			// The camera returns no data, so RESULT_OK is the only sign that the file at
			// imagePath/imageName was written.
			if (resultCode != RESULT_OK)
				break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(GoodDetailActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT)
						.show();

			}
			break;
		// Crop result: the cropped bitmap travels in the intent extras and is handed to
		// setPicToView.
		case PHOTO_PICKED_WITH_DATA:
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			picdata = data;
			if (picdata != null) {
				setPicToView(picdata);
			}
			break;
		// Category pick: the returned sort_id becomes new_c_id, which save and isInputValid
		// require. The name is shown, or cleared when empty.
		case 911:
			if (RESULT_OK == resultCode) {
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				if (!Tools.isEmptyOrNull(new_c_name)) {
					et_kinds.setText(new_c_name);
					
				}else {
					et_kinds.setText("");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 把拍照，选择的图片保存在本地的 上传成功后显示
	 */
	private void setPicToView(Intent picdata) {
		// The crop intent asked for return-data, so the bitmap sits under the "data" extra. It is
		// written as a JPEG to imagePath/imageName and uploaded only if that write succeeds.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			final String newUrl = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + newUrl);
			if (saveBitmap2file(photo, newUrl)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(newUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(GoodDetailActivity.this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Shows a cancellable horizontal progress dialog, creates the handler on the calling thread,
	 * and runs the upload on a new thread. The handler treats what 0 as failure, what 1 as
	 * progress with a number in obj, and what 2 as success with the stored path in obj.
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {
		try {
			progressDialog = new ProgressDialog(GoodDetailActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("文件操作");
			progressDialog.setMessage("正在上传，请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setSecondaryProgress(0);
			progressDialog.setIndeterminate(false);
			progressDialog.setButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 失败
					try {
						progressDialog.dismiss();
						Toast.makeText(GoodDetailActivity.this, "上传失败", Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:// 返回更新上传进度
					try {
						progressDialog.setProgress(Integer.parseInt(msg.obj
								.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						shop_photo = (String) msg.obj;
						if (!Tools.isEmptyOrNull(shop_photo)) {
							progressDialog.dismiss();
							String url = shop_photo;
							// Stored paths are made absolute by prefixing the image host's
							// extImage base unless it is already present, so "a.jpg" becomes that
							// base followed by "a.jpg". The result is what save sends as logo and
							// logoUrl.
							if (!url.contains("http://files.example/extImage/")) {
								StringBuilder build = new StringBuilder();
								build.append("http://files.example/extImage/");
								build.append(url);
								url = build.toString();
							}
							shop_photo = url;
							ImageLoader.getInstance().displayImage(
									url, iv_pic);
							Toast.makeText(GoodDetailActivity.this, "上传成功", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;

				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The address is a non-empty constant, so the else branch that reports failure
					// is never taken.
					String httpUrl = "http://files.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {
						HttpPostUtil uploadFile = new HttpPostUtil(httpUrl);
						// The stored "username" preference is sent alongside the file field named
						// "file".
						uploadFile
								.addTextParameter(
										"username",
										MSharePrefsUtils.getStringPrefs(
												"username",
												GoodDetailActivity.this));
						uploadFile.addFileParameter("file", new File(iconUrl));
						try {
							// The progress maximum is the file size in kilobytes, rounded: a
							// 30720-byte file gives 30.
							progressDialog.setMax((int) Math
									.round(new File(iconUrl).length() / 1024.0));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The handler is passed to HttpPostUtil; the what codes 0, 1 and 2 handled
						// above are the ones this class reads from it.
						uploadFile.uploadFile(handler);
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
	 * 保存图片
	 */
	public boolean saveBitmap2file(Bitmap bmp, String pictureFilePath) {
		// Writes the bitmap as a JPEG at full quality. It returns what compress returns, and false
		// for a null bitmap or any exception.
		try {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(pictureFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (bmp != null) {
					return bmp.compress(format, quality, stream);
				}
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void doCropPhoto(Uri data) {
		// 裁剪
		Intent intent = startPhotoZoom(data);
		// The crop result comes back under PHOTO_PICKED_WITH_DATA and is handled by setPicToView.
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public Intent startPhotoZoom(Uri uri) {

		// The system crop action is asked for a 150 by 150 output, returned inline as a bitmap
		// rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		return intent;
	}

	/**
	 * 接收消息
	 */
	public class DetailBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Gson gson = new Gson();
			CommPacket searchPacket = null;
			CommPacket updatePacket = null;
			// Each handled action needs ResultCode "1"; any other code leaves the screen
			// unchanged.
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.minelin.cfs.SearchCommoditySpecification_back_action")) {
				if (code.equals("1")) {
					String result = intent
							.getStringExtra("SearchCommoditySpecification_bean");
					// The broadcast carries a CommPacket whose svcCont is itself JSON for an
					// XBean. That bean is kept in x, and save compares against it and copies its
					// setting.
					searchPacket = gson.fromJson(result, CommPacket.class);
					x = gson.fromJson(searchPacket.getSvcCont(), XBean.class);
					if (searchPacket != null) {
						new_c_id = x.getClassId();
						new_c_name = x.getClassName();
						
						// shop_photo takes the logo URL, which save sends and compares, while the
						// picture shown comes from the logo field.
						shop_photo = x.getLogoUrl();
						shop_photo1 = x.getLogo();
						ImageLoader.getInstance().displayImage(
								shop_photo1, iv_pic);
						et_name.setText(getStr(x.getName()));
						et_price.setText(MTool.doubleFormat(String.valueOf(x
								.getPrice())));
						et_original_price.setText(MTool.doubleFormat(String.valueOf(x
								.getOriginalPrice())));
						// A missing weight is shown as "0" so that the weight check in save
						// passes.
						if (Tools.isEmptyOrNull(x.getWeight())) {
							et_weight.setText("0");
						}else{
							et_weight.setText(String.valueOf(x.getWeight()));
						}
						et_kucun.setText(getStr(x.getStock()));
						et_kinds.setText(getStr(" " + x.getClassName()));
						// Rebuilds listSpecificationValue from the reply, so the specifications
						// save sends are always the loaded ones.
						getSpecificationValue(x.getSpecificationNames());
						
						// Each value is appended with a trailing space, for example "Red L ";
						// guige3 is not cleared first, so a second reply adds to the existing
						// text.
						for (int i = 0; x.getSpecificationNames().size() > i; i++) {
							guige3.append(x.getSpecificationNames().get(i)
									.getSpecificationValue());
							guige3.append(" ");
						}

						
						str_productFlag = x.getProductFlag();
						String productFlag = String.valueOf(x.getProductFlag());
						if (Tools.isEmptyOrNull(productFlag)) {
							fuwu_RadioButton.setChecked(false);
							chanping_RadioButton.setChecked(false);
						} else {
							// "2" checks service and "1" checks product; any other flag leaves
							// both buttons unchanged.
							if (productFlag.equals("2")) {
								fuwu_RadioButton.setChecked(true);
							} else if (productFlag.equals("1")) {
								chanping_RadioButton.setChecked(true);
							}
						}
					}
				}
			} else if (intent.getAction().equals("com.minelin.cfs.UpdateCommodityXSpecification_back_action")) {
				if (code.equals("1")) {
					String result = intent
							.getStringExtra("UpdateCommodityXSpecification_bean");
					updatePacket = gson.fromJson(result, CommPacket.class);
					if (updatePacket != null) {
						// On success, either dz value sets isChange and returns 4369 with the
						// state once a login result is present, then closes the screen; a failed
						// save shows a retry message and keeps the form.
						if (updatePacket.getIsSuccess().equals("1")) {
							if (dz == 1) {
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance().getLoginResult() != null) {
									isChange = true ;
									Intent mIntent = new Intent();
									mIntent.putExtra("state", state);
									GoodDetailActivity.this.setResult(4369, mIntent);
									GoodDetailActivity.this.finish();

								}
							} else if (dz == 2) {
								if (MyApplication.getInstance()
										.getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance()
										.getLoginResult() != null) {
									isChange = true ;
									Intent mIntent = new Intent();
									mIntent.putExtra("state", state);
									GoodDetailActivity.this.setResult(4369, mIntent);
									GoodDetailActivity.this.finish();
								}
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
	 * 当进行修改时，按物理键返回的时候， 调用该方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled; it returns 4369 with the state if an
		// update succeeded, and otherwise finishes with no result set.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isChange) {
				Intent mIntent = new Intent();
				mIntent.putExtra("state", state);
				setResult(4369, mIntent);
				GoodDetailActivity.this.finish();
			} else {
				GoodDetailActivity.this.finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 导航栏返回时，调用该方法
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean back = false;
		switch (item.getItemId()) {
		// The action bar home button follows the same rule as the back key.
		case android.R.id.home:
			if (isChange) {
				Intent mIntent = new Intent();
				mIntent.putExtra("state", state);
				setResult(4369, mIntent);
				GoodDetailActivity.this.finish();
			} else {
				GoodDetailActivity.this.finish();
			}

			back = true;
			break;
		default:
			back = super.onOptionsItemSelected(item);
		}
		return back;
	}

}
