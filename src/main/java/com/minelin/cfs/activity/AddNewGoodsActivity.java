/*
 * Collects a new product's photo, name, prices, stock, weight, category, product type and optional
 * specifications, checks them, and sends them to the server through NotificationService. onCreate
 * builds the form in init and registers a broadcast receiver. A chosen photo is cropped, saved to
 * external storage and uploaded on a worker thread, and that thread's Handler stores the returned
 * path in shop_photo. The category and the specifications come back through onActivityResult. The
 * cb_pf checkbox switches both buttons between the storage path (save) and the batch-publish path
 * (SupplierBean); the receiver acts on the replies only while isContent is true.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.AddStorageBean;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Specification;
import cn.dorbebex.cy.bean.entity.SpecificationValue;
import cn.dorbebex.cy.bean.entity.SupplierBean;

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

public class AddNewGoodsActivity extends BaseFlingRightActivity {
	private ImageButton iv_pic;
	private EditText et_name, et_price, et_original_price, et_kucun, et_weight,
			et_purchase_num, et_send_price;// 名称,价格,原价，库存，重量
	private TextView et_kinds, tv_specification;// 品类
	private RadioGroup productFlag;// 商品类型
	private RadioButton fuwu_RadioButton, chanping_RadioButton;// 服务or商品
	private CheckBox cb_pf;// 是否批发
	private Button btn_shangjia, btn_ruku;// 申请上架,保存入库
	private LinearLayout save_ll, layout_spe_list, lay_spe;
	private ListView lv_spe_list;
	private View ll_pf, ll_pf_item;// 是否批发
	/**
	 * Mirrors cb_pf's checked state. It is set only in that checkbox's listener and read by both
	 * button handlers to choose between the storage path and the batch-publish path.
	 */
	boolean bt_display;
	/**
	 * True between onResume and onPause; the receiver acts on a reply only while this holds.
	 */
	boolean isContent;
	private ProgressDialog pDialog;
	/**
	 * Category id returned under request code 911. While it is empty or null, isInputValid fails
	 * and the specification picker will not open.
	 */
	String new_c_id;// 分类id
	String new_c_name;// 分类name
	/**
	 * Server-side path of the uploaded photo, set by the upload Handler's what-2 message. It stays
	 * empty until an upload returns a path, and isInputValid rejects submission until then.
	 */
	private String shop_photo;
	private String[] pickOptions = { "手机相册中选择", "拍照" };
	/**
	 * A new value is set each time a pick option is chosen. The camera writes to
	 * imagePath/imageName, and setPicToView later overwrites that same file with the cropped
	 * bitmap before uploading it. Being static, both values outlive a re-created activity instance
	 * within the same process.
	 */
	private static String imagePath = null;// 图片本地保存目录
	private static String imageName = null;
	// 摄像、照片裁剪
	private static final int CAMERA_WITH_DATA = 10;
	private static final int CAMERA_WITH_DATA_1 = 12;
	private static final int CAMERA_WITH_DATA_2 = 13;
	private static final int CAMERA_WITH_DATA_3 = 14;
	private static final int CAMERA_WITH_DATA_4 = 15;
	private static final int CAMERA_WITH_DATA_5 = 16;
	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;
	private static final int PHOTO_PICKED_WITH_DATA_2 = 3;
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private AddCommodity_ShouDongXuanZeBroadcastReceiver receiver = null;
	public ProgressDialog progressDialog;
	/**
	 * Replaced on every uploadIconDialog call. handleMessage treats what 0 as failure, what 1 as
	 * progress and what 2 as the uploaded path.
	 */
	public Handler handler;
	/**
	 * Null until one of the two type radio buttons is clicked: 2 from fuwu_RadioButton and 1 from
	 * chanping_RadioButton. isInputValid rejects null. The value is passed to GoodKindActivity
	 * with + "", so an unset value travels as the text "null".
	 */
	private Integer str_productFlag;// 商品设别 1商品 2服务

	/**
	 * Specifications chosen so far, one entry per 1875 result. SpecificationAdapter holds this
	 * same list object, so its delete buttons remove entries here directly, and save sends the
	 * list as it stands.
	 */
	List<Specification> measList;

	/**
	 * Holds the entry most recently built in onActivityResult, which is also appended to measList.
	 */
	Specification sf;

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		isContent = true;
		super.onResume();
	};

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		isContent = false;
		super.onPause();
	};

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Unregisters the receiver registered in onCreate so it does not outlive this activity.
		stopReceiver();
		super.onDestroy();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_2shoudongtianxie);
		getSupportActionBar().setTitle("发布货源");
		// init runs before startReceiver, so pDialog already exists when the receiver first
		// dismisses it.
		init();
		startReceiver();
	};

	/**
	 * Builds the shared progress dialog, finds the views and wires their listeners. ll_pf, cb_pf
	 * and tv_specification get no null checks, unlike the other views, so the layout must contain
	 * them.
	 */
	private void init() {
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("请等待……");
		pDialog.setMessage("加载中……");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(true);

		iv_pic = (ImageButton) findViewById(R.id.iv_pic);
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_original_price = (EditText) findViewById(R.id.et_original_price);
		et_kucun = (EditText) findViewById(R.id.et_et_kucun);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_kinds = (TextView) findViewById(R.id.et_kinds);
		save_ll = (LinearLayout) findViewById(R.id.save_ll);
		save_ll.setVisibility(View.GONE);
		layout_spe_list = (LinearLayout) findViewById(R.id.layout_spe_list);
		lay_spe = (LinearLayout) findViewById(R.id.lay_spe);
		measList = new ArrayList<Specification>();
		tv_specification = (TextView) findViewById(R.id.tv_specification);
		lv_spe_list = (ListView) findViewById(R.id.lv_spe_list);

		ll_pf = findViewById(R.id.ll_pf);
		ll_pf_item = findViewById(R.id.ll_pf_item);
		cb_pf = (CheckBox) findViewById(R.id.cb_pf);
		et_purchase_num = (EditText) findViewById(R.id.et_purchase_num);
		et_send_price = (EditText) findViewById(R.id.et_send_price);
		btn_shangjia = (Button) findViewById(R.id.btn_shangjia);
		btn_ruku = (Button) findViewById(R.id.btn_ruku);
		fuwu_RadioButton = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
		// Clicking either type button fixes the product type and unchecks the batch box. Choosing
		// fuwu_RadioButton also hides ll_pf, so batch mode can only be entered for type 1.
		if (fuwu_RadioButton != null)
			fuwu_RadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					str_productFlag = 2;
					ll_pf.setVisibility(View.GONE);
					cb_pf.setChecked(false);
				}
			});
		chanping_RadioButton = (RadioButton) findViewById(R.id.shangjia_RadioButton_1);
		if (chanping_RadioButton != null)
			chanping_RadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					str_productFlag = 1;
					ll_pf.setVisibility(View.VISIBLE);
					cb_pf.setChecked(false);
				}
			});

		if (iv_pic != null)
			iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowPickDialog();
				}
			});

		if (et_kinds != null)
			et_kinds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the category picker under request code 911 and passes the current type
					// as a string; onActivityResult reads the chosen id and name.
					Intent intent = new Intent(AddNewGoodsActivity.this,
							GoodKindActivity.class);
					intent.putExtra("str_productFlag",
							str_productFlag + "");
					System.out.println("sb Type"
							+ String.valueOf(str_productFlag));
					startActivityForResult(intent, 911);

				}
			});
		if (btn_shangjia != null)
			btn_shangjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In normal mode this submits through save with setting "1". In batch mode it
					// validates the form, builds a SupplierBean from it plus the batch fields, and
					// sends it through AddProjectAndPublish.
					if (!bt_display) {
						save("1");
					} else {
						if (isInputValid()) {
							pDialog.show();
							SupplierBean mSupplierBean = new SupplierBean();
							// If anything throws while the bean is filled, for example a null
							// login result, the dialog is dismissed and nothing is sent.
							try {
								mSupplierBean.setImage(shop_photo);
								mSupplierBean.setCompany_id(MyApplication
										.getInstance().getLoginResult()
										.getShopId());
								mSupplierBean.setMin_order(et_purchase_num
										.getText().toString().trim());
								mSupplierBean
										.setBatch_price(et_send_price.getText()
												.toString().trim());
								mSupplierBean.setFull_name(et_name.getText()
										.toString().trim());// 商品名称
								mSupplierBean.setStock(et_kucun.getText()
										.toString().trim());// 库存
								mSupplierBean.setWeight_kg(et_weight.getText()
										.toString().trim());// 商品重量
								mSupplierBean.setMarket_price(et_original_price
										.getText().toString().trim());// 市场价
								mSupplierBean.setPrice(et_price.getText()
										.toString().trim());// 商品价格
								mSupplierBean.setProduct_category(new_c_id);// 商品分类ID

							} catch (Exception e) {
								e.printStackTrace();
								pDialog.dismiss();
								return;
							}
							// The bean is serialized into the packet's svcCont and then the whole
							// packet is serialized again, so the request carries a JSON string
							// embedded inside JSON.
							CommPacket aCommPacket = new CommPacket();
							aCommPacket.setSvcCont(new Gson().toJson(mSupplierBean));
							String str = new Gson().toJson(aCommPacket);
							AddProjectAndPublish(str);
						}
					}
				}
			});
		if (btn_ruku != null)
			btn_ruku.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In normal mode the two buttons differ only in the setting passed to save
					// ("0" here, "1" on the other). In batch mode this button opens
					// AddHelpActivity instead.
					if (!bt_display) {
						save("0");
					} else {
						Intent intent = new Intent(AddNewGoodsActivity.this,
								AddHelpActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						overridePendingTransition(
								R.anim.translate_from_left_to_right_a,
								R.anim.translate_from_left_to_right_b);
					}
				}
			});

		// Tapping anywhere in the row toggles the checkbox, which fires the change listener below.
		ll_pf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_pf.isChecked())
					cb_pf.setChecked(false);
				else
					cb_pf.setChecked(true);
			}
		});
		// 启动/不启动 选中状态改变之后的处理
		cb_pf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking enters batch mode: the batch fields appear, both button labels change,
				// and the specification area is hidden, since the SupplierBean sent in this mode
				// carries no specifications.
				if (isChecked) {// 启动
					ll_pf_item.setVisibility(View.VISIBLE);
					bt_display = true;
					btn_shangjia.setText("申请发布");
					btn_ruku.setText("帮助说明");
					layout_spe_list.setVisibility(View.GONE);
					lay_spe.setVisibility(View.GONE);
				} else {
					ll_pf_item.setVisibility(View.GONE);
					bt_display = false;
					btn_shangjia.setText("申请上架");
					btn_ruku.setText("保存入库");
					layout_spe_list.setVisibility(View.VISIBLE);
					lay_spe.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_specification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker receives the category id as class_id, so it opens only once a
				// category has been chosen. Its result comes back under 1875.
				if (Tools.isEmptyOrNull(new_c_id)) {
					Tools.Show(AddNewGoodsActivity.this, "请先选择商品分类");
				} else {
					Intent mIntent = new Intent(AddNewGoodsActivity.this,
							SpecificationActivity.class);
					mIntent.putExtra("class_id", new_c_id);
					startActivityForResult(mIntent, 1875);
					overridePendingTransition(
							R.anim.translate_from_left_to_right_a,
							R.anim.translate_from_left_to_right_b);
				}

			}
		});
	}

	/**
	 * Clears the photo, the text fields, the type radios and the batch checkbox. new_c_id,
	 * str_productFlag and measList keep their values.
	 */
	private void change() {
		iv_pic.setImageResource(R.drawable.button_add);
		shop_photo = "";
		et_name.setText("");
		et_price.setText("");
		et_kucun.setText("");
		et_weight.setText("");
		et_original_price.setText("");
		et_kinds.setText("");
		fuwu_RadioButton.setChecked(false);
		chanping_RadioButton.setChecked(false);
		ll_pf.setVisibility(View.GONE);
		cb_pf.setChecked(false);
		et_purchase_num.setText("");
		et_send_price.setText("");
	};

	/**
	 * Runs only after isInputValid passes, so both Double.valueOf calls are parsing text that has
	 * already parsed once. The same uploaded path fills the logo and both logo URLs. The request
	 * also carries setting ("0" or "1", depending on the button) and measList.
	 */
	private void save(String setting) {
		if (isInputValid()) {
			pDialog.show();
			AddStorageBean bean = new AddStorageBean();
			bean.setClassId(new_c_id);
			bean.setIntroduction("");
			bean.setLogo(shop_photo);
			bean.setLogoUrl(shop_photo);
			bean.setLogoUrl1(shop_photo);
			bean.setName(et_name.getText().toString().trim());// 商品名称
			bean.setPrice(Double.valueOf(et_price.getText().toString().trim()));// 商品价格
			bean.setOriginalPrice(Double.valueOf(et_original_price.getText()
					.toString().trim()));// 市场价
			bean.setProductFlag(str_productFlag);// 商品类型 1商品 2服务
			bean.setSetting(setting);
			bean.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			bean.setWeight(et_weight.getText().toString().trim());// 商品重量
			bean.setStock(et_kucun.getText().toString().trim());// 库存
			bean.setSpecifications(measList);// 规格
			executeaddStorage(new Gson().toJson(bean));
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with one toast: photo, name,
	 * price, original price, stock and weight present; all four parse as numbers; nonzero values;
	 * stock an int up to 99999; category; type; and the batch fields only when cb_pf is checked.
	 */
	private Boolean isInputValid() {
		if (Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(AddNewGoodsActivity.this, "请上传商品图片");
			return false;
		}
		if (Tools.isEmptyOrNull(et_name.getText().toString().trim())) {
			Tools.Show(AddNewGoodsActivity.this, "输入商品名称");
			return false;
		}
		if (Tools.isEmptyOrNull(et_price.getText().toString().trim())) {
			Tools.Show(AddNewGoodsActivity.this, "输入商品价格");
			return false;
		}
		if (Tools.isEmptyOrNull(et_original_price.getText().toString().trim())) {
			Tools.Show(AddNewGoodsActivity.this, "输入商品原价");
			return false;
		}
		String num = et_kucun.getText().toString().trim();
		if (Tools.isEmptyOrNull(num)) {
			Tools.Show(AddNewGoodsActivity.this, "输入商品库存");
			return false;
		}
		String weight = et_weight.getText().toString().trim();
		if (Tools.isEmptyOrNull(weight)) {
			Tools.Show(AddNewGoodsActivity.this, "输入商品重量");
			return false;
		}
		// All four values must parse as doubles. For example, stock "3.5" passes here but fails
		// the integer check below, and weight "0" passes here but is stopped by the zero-weight
		// check.
		try {
			Double weighted = Double.valueOf(et_weight.getText().toString()
					.trim());
			Double count = Double.valueOf(et_kucun.getText().toString().trim());
			double price = Double.valueOf(et_price.getText().toString().trim());
			Double.valueOf(et_original_price.getText().toString().trim());

			if (count == 0) {
				Tools.Show(AddNewGoodsActivity.this, "商品库存不能为零");
				return false;
			}

			if (weighted == 0) {
				Tools.Show(AddNewGoodsActivity.this, "商品重量不能为零");
				return false;
			}

			// Price is compared with Tools.DoubleEqual, while stock and weight are compared with
			// exact == 0. Negative values are not rejected by any of the three checks.
			if (Tools.DoubleEqual(0, price)) {
				Tools.Show(AddNewGoodsActivity.this, "商品价格不能为零");
				return false;
			}

		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			Tools.Show(AddNewGoodsActivity.this, "请输入正确的数字");
			return false;
		}

		// Stock must also parse as an int of at most 99999. "100000" gets the range message,
		// "99999" passes, and "3000000000" exceeds int range, so it lands in the catch with the
		// integer message.
		try {
			int count1 = Integer.valueOf(num);

			if (count1 > 99999) {
				Tools.Show(AddNewGoodsActivity.this, "商品库存，请控制在99999之内");
				return false;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			Tools.Show(AddNewGoodsActivity.this, "商品库存，请输入整数");
			return false;
		}

		if (Tools.isEmptyOrNull(new_c_id)) {
			Tools.Show(AddNewGoodsActivity.this, "请选择商品分类");
			return false;
		}

		if (str_productFlag == null) {
			Tools.Show(AddNewGoodsActivity.this, "请选择商品类型");
			return false;
		}
		// The batch fields are checked only while cb_pf is checked. Text that does not parse in
		// this block makes the method return false without showing a message.
		if (cb_pf.isChecked()) {
			try {
				if (Tools.isEmptyOrNull(et_purchase_num.getText().toString()
						.trim())) {
					Tools.Show(AddNewGoodsActivity.this, "商品最低采购量不能为空");
					return false;
				}

				int purchase_num = Integer.valueOf(et_purchase_num.getText()
						.toString().trim());
				// "0" and "00" both parse to 0 and are rejected.
				if (purchase_num == 0) {
					Tools.Show(AddNewGoodsActivity.this, "商品最低采购量不能为零");
					return false;
				}

				if (Tools.isEmptyOrNull(et_send_price.getText().toString()
						.trim())) {
					Tools.Show(AddNewGoodsActivity.this, "商品批发价格不能为空");
					return false;
				}
				double send_price = Double.valueOf(et_send_price.getText()
						.toString().trim());
				if (Tools.DoubleEqual(0, send_price)) {
					Tools.Show(AddNewGoodsActivity.this, "商品批发价格不能为零");
					return false;
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				return false;
			}
		}

		return true;

	};

	/** 广播接收器 */
	public class AddCommodity_ShouDongXuanZeBroadcastReceiver extends
			BroadcastReceiver {
		/**
		 * Handles the replies for both submission paths. Each branch runs only while isContent is
		 * true and dismisses pDialog. When ResultCode is "1" and the decoded CommPacket has
		 * isSuccess "1", it shows a toast and finishes the activity. A storage reply that reports
		 * no success shows a failure toast; a publish reply that reports no success shows nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.minelin.cfs.addstoragemeas_back_action")
					&& isContent) {
				pDialog.dismiss();
				// Any ResultCode other than "1" only dismisses the dialog.
				if (code.equals("1")) {
					CommPacket model = gson
							.fromJson(
									intent.getStringExtra("addstoragemeas_bean"),
									CommPacket.class);
					if (model != null) {
						if ("1".equals(model.getIsSuccess())) {
							Toast.makeText(AddNewGoodsActivity.this,
									"商品添加成功，管理人员会尽快进行审核！", Toast.LENGTH_SHORT)
									.show();
							AddNewGoodsActivity.this.finish();
						} else {
							Toast.makeText(AddNewGoodsActivity.this,
									"未能添加，请重新操作", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
			if (intent.getAction().equals(
					"com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION")
					&& isContent) {
				pDialog.dismiss();
				if (code.equals("1") && "1".equals(code)) {
					// 发送数据请求返回数据
					if (intent.getSerializableExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL") != null) {
						CommPacket addprojectandpublishResponseModel = (CommPacket) gson
								.fromJson(
										intent.getStringExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL"),
										CommPacket.class);
						if ("1".equals(addprojectandpublishResponseModel
								.getIsSuccess())) {
							Toast.makeText(AddNewGoodsActivity.this,
									"商品添加成功，管理人员会尽快进行审核！", Toast.LENGTH_SHORT)
									.show();
							AddNewGoodsActivity.this.finish();
						}
					}
				}
			}
		}
	}

	/**
	 * 处理商品，并申请发布
	 * 
	 * @param str
	 */
	private void AddProjectAndPublish(final String str) {
		// str is already the full CommPacket JSON. NotificationService.preProccess runs first and
		// then calls preProccessDone, which sends str as AddProjectAndPublish, or
		// preProccessFailed, which only dismisses the dialog.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(str,
						"AddProjectAndPublish");
			}

			@Override
			public void preProccessFailed(int failType) {
				pDialog.dismiss();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(AddNewGoodsActivity.this,
				mPreProccessListener);
	}

	/**
	 * 添加库存、上架商品、添加商品规格信息
	 */
	private void executeaddStorage(final String str) {
		// Unlike AddProjectAndPublish, str here is the bare bean JSON. It is wrapped in a
		// CommPacket only inside preProccessDone and then sent as AddStorageSpecification.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(str);
				String jsonString = new Gson().toJson(commPacket);
				NotificationService.getmXMPPManager().requestServerData(
						jsonString, "AddStorageSpecification");
			}

			@Override
			public void preProccessFailed(int failType) {
				pDialog.dismiss();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(AddNewGoodsActivity.this,
				mPreProccessListener);

	}

	/**
	 * Registers at most once per instance because of the null check. The filter lists three
	 * actions, onReceive acts on two of them, and senders must hold TagUtil.BACK_PERMISSION.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver is null");
			IntentFilter intentFileter = new IntentFilter(
					"com.minelin.cfs.addstorage.back.action");
			intentFileter
					.addAction("com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION");
			intentFileter
					.addAction("com.minelin.cfs.addstoragemeas_back_action");
			receiver = new AddCommodity_ShouDongXuanZeBroadcastReceiver();
			registerReceiver(receiver, intentFileter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Asks whether to go on adding products. The positive button clears the form through change;
	 * the negative button does nothing.
	 */
	private void tishi() {
		String str = "您打算继续手动添加新品吗？";
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				AddNewGoodsActivity.this).setTitle(str).setPositiveButton(
				"继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						change();
					}

				}).setNegativeButton("不打算",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		dialog.show();
	}

	/** 选择图片弹出框 */
	private void ShowPickDialog() {
		// Every choice first sets a new timestamped file name under qhb_image on external storage.
		// A missing folder is created, and if it is then not writable the choice stops with a
		// toast. Option 0 opens the gallery under CAMERA_WITH_DATA; option 1 opens the camera
		// under CAMERA_WITH_DATA_1, with the camera writing straight to imagePath/imageName.
		new AlertDialog.Builder(AddNewGoodsActivity.this)
				.setItems(pickOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						imageName = System.currentTimeMillis() + ".jpg";

						File createPath = new File(imagePath);
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(
										AddNewGoodsActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						switch (which) {
						case 0:// 从相册中选择
							try {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AddNewGoodsActivity.this,
										"调用系统相册功能失败", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 1:// 拍照
							try {
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								startActivityForResult(intent,
										CAMERA_WITH_DATA_1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AddNewGoodsActivity.this,
										"调用系统相机功能失败", Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo path: gallery or camera result, then doCropPhoto, then the crop result under
		// PHOTO_PICKED_WITH_DATA, then setPicToView, which uploads the file.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: // 裁剪返回的
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null)
				setPicToView(data);
			break;
		case CAMERA_WITH_DATA_1: // 照相机程序返回的,再次调用图片剪辑程序
			Log.i(tag, "onActivityResult 调用相机拍照");
			// The camera result carries no image. The picture is read from the file given as
			// EXTRA_OUTPUT, so imagePath and imageName must still hold the values set when the
			// camera was launched.
			if (resultCode != RESULT_OK)
				break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddNewGoodsActivity.this, "调用相册裁剪功能失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case CAMERA_WITH_DATA: // 直接从相册中取的图片，图片剪辑
			Log.i(tag, "onActivityResult 直接从相册获取");
			// A cancelled gallery pick returns null data and is skipped here, because resultCode
			// is not checked.
			if (data != null) {
				try {
					Uri uri = data.getData();
					doCropPhoto(uri);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AddNewGoodsActivity.this, "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 911:
			if (resultCode == RESULT_OK) {
				// new_c_id takes whatever sort_id holds, even when the class name is empty and the
				// label is cleared.
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				System.out
						.println("-------------xxxxxxxxxxxxxxxxxxxxxx-------------new_c_name="
								+ new_c_name);
				if (!Tools.isEmptyOrNull(new_c_name)) {
					et_kinds.setText(new_c_name);
				} else
					et_kinds.setText("");
			}
			break;

		case 1875:
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				List<SpecificationValue> sfv = (List<SpecificationValue>) data
						.getExtras().get("specificationValues");
				// Each result appends one new Specification holding the chosen values. A new
				// adapter is then built over measList, and the list height is recomputed through
				// MTool.
				sf = new Specification();
				sf.setSpecificationValues(sfv);
				measList.add(sf);
				lv_adapter = new SpecificationAdapter(AddNewGoodsActivity.this,
						lv_spe_list, measList);
				lv_spe_list.setAdapter(lv_adapter);
				MTool.setListViewHeightBasedOnChildren(lv_spe_list);
			}
			break;
		}
	}

	/**
	 * Replaced with a new instance on every 1875 result.
	 */
	private SpecificationAdapter lv_adapter;

	/** 将裁剪图片显示 */
	private void setPicToView(Intent picdata) {

		// The cropper returns the bitmap itself under "data", because startPhotoZoom sets
		// return-data. The bitmap is written as a JPEG over imagePath/imageName and that file is
		// uploaded. If the write fails, a toast is shown and shop_photo keeps its earlier value.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);

			String imgpath = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + imgpath);

			if (saveBitmap2file(photo, imgpath)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(imgpath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AddNewGoodsActivity.this, "头像裁剪失败，请重新设置",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows a horizontal progress dialog, installs a new handler, then uploads iconUrl on a
	 * background thread along with the username from shared preferences. The maximum progress is
	 * the file size in KB: a 51,300-byte file gives round(50.1) = 50.
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {
		/* 建立进程对话框 */
		try {
			progressDialog = new ProgressDialog(AddNewGoodsActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("文件操作");
			progressDialog.setMessage("正在上传，请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setSecondaryProgress(0);
			progressDialog.setIndeterminate(false);
			// The cancel button only closes the dialog. The upload thread keeps running, and its
			// later messages still reach the handler and can set shop_photo.
			progressDialog.setButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 上传文件处理显示数据
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(AddNewGoodsActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 1:
					try {
						// The progress value arrives as msg.obj and is parsed as an int; text that
						// does not parse is logged and ignored.
						progressDialog.setProgress(Integer.parseInt(msg.obj
								.toString()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 2:
					try {
						// shop_photo takes the returned value even when it is empty; in that case
						// the dialog stays open and no toast is shown. A relative path is prefixed
						// with the file server's extImage base only for display, and the
						// unprefixed value is what gets submitted.
						shop_photo = (String) msg.obj;
						if (!Tools.isEmptyOrNull(shop_photo)) {
							progressDialog.dismiss();
							String lt = shop_photo;
							if (!lt.contains("http://files.example/extImage/"))
								lt = "http://files.example/extImage/"
										+ lt;
							System.out
									.println("---------------------------------lt="
											+ lt);
							ImageLoader.getInstance().displayImage(lt, iv_pic);
							Toast.makeText(AddNewGoodsActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				}
			}
		};
		// 执行异步上传文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String httpUrl = "http://files.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {

						HttpPostUtil post = new HttpPostUtil(httpUrl);

						post.addTextParameter("username", MSharePrefsUtils
								.getStringPrefs("username",
										AddNewGoodsActivity.this));
						post.addFileParameter("file", new File(iconUrl));

						try {
							progressDialog
									.setMax((int) Math.round(new File(iconUrl)
											.length() / 1024.0));

						} catch (Exception e) {
							e.printStackTrace();
						}

						// 上传文件
						post.uploadFile(handler);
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

	/** 保存裁剪图片到文件 */
	public boolean saveBitmap2file(Bitmap bmp, String filename) {
		// Writes bmp as a quality-100 JPEG to filename and returns what compress returns. A null
		// bitmap or any exception gives false, and the stream is closed in finally.
		try {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (bmp != null)
					return bmp.compress(format, quality, stream);
			} finally {
				if (stream != null)
					stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 剪切图片 */
	protected void doCropPhoto(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Builds the system crop intent for a 150x150 output returned inline, which setPicToView reads
	 * from the "data" extra.
	 */
	public Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Shows each Specification as its value names joined by spaces; for example, values Red and XL
	 * show "Red XL " with a trailing space. It holds the same list object as measList, so a delete
	 * here also removes the entry from what save submits.
	 */
	class SpecificationAdapter extends BaseAdapter {
		private ListView lv;
		private List<Specification> list;
		private Context ctx;
		private LayoutInflater inflater;

		public SpecificationAdapter(Context ctx, ListView lv,
				List<Specification> mSpecifications_name) {
			this.ctx = ctx;
			this.lv = lv;
			list = mSpecifications_name;
			inflater = LayoutInflater.from(ctx);
		}

		public int getCount() {
			return list.size();
		}

		public Specification getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its two TextViews in a ViewHolder tag only when no
			// recycled view is given; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spe_list_item, null);
				holder = new ViewHolder();
				holder.tv_spe1 = (TextView) convertView
						.findViewById(R.id.tv_spe1);
				holder.tv_spe_del = (TextView) convertView
						.findViewById(R.id.tv_spe_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			List<SpecificationValue> meas = list.get(position)
					.getSpecificationValues();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < meas.size(); i++) {
				sb.append(meas.get(i).getName());
				sb.append(" ");
			}
			holder.tv_spe1.setText(sb);

			holder.tv_spe_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the entry at the position captured when the row was bound. The list
					// height is recomputed, then notifyDataSetChanged rebinds the rows, so the
					// remaining rows get listeners with updated positions.
					measList.remove(position);
					MTool.setListViewHeightBasedOnChildren(lv);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Caches a row's two TextViews so a recycled row needs no further findViewById calls.
		 */
		public final class ViewHolder {
			private TextView tv_spe1;
			private TextView tv_spe_del;
		}
	}

}
