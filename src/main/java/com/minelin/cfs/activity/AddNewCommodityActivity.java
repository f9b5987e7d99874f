/*
 * Runs a hand-entry screen for adding a product. The user fills the form, picks a photo from the
 * gallery or camera, crops it, saves it as a JPEG and uploads it over HTTP on a background thread;
 * a Handler reports progress and the server file name. A category comes from GoodKindActivity and
 * specifications from SpecificationActivity, both as activity results. A submit goes one of two
 * ways, chosen by the wholesale checkbox: an AddStorageBean for normal listing or saving, or a
 * SupplierBean for wholesale publishing. Each submit passes NotificationService.preProccess before
 * an XMPP request, and the reply comes back as a broadcast to the inner receiver, which dismisses
 * the wait dialog and clears the form on success.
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
import cn.dorbebex.cy.bean.base.BaseProductPublicEntity;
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

public class AddNewCommodityActivity extends BaseFlingRightActivity {
	/**
	 * Log tag used by every Log call in this class and its inner receiver.
	 */
	public static final String tag = AddNewCommodityActivity.class
			.getSimpleName();

	private ImageButton iv_pic;
	private EditText et_name;
	private EditText et_price;
	private EditText et_original_price;
	private EditText et_kucun;
	private EditText et_weight;
	private EditText et_purchase_num;// 采购量
	private EditText et_send_price;
	private TextView et_kinds;
	private Button btn_shangjia;
	private Button btn_ruku;
	private RadioGroup rg;
	private RadioButton fuwu_RadioButton;
	private RadioButton chanping_RadioButton;
	private RadioGroup productFlag;
	/**
	 * Stays null until one of the two type radio buttons is clicked: the first sets 2, the second
	 * sets 1. isInputValid rejects null, and GoodKindActivity receives it as text, so it gets
	 * "null" before any choice.
	 */
	private Integer str_productFlag;
	/**
	 * Mirrors the wholesale checkbox. While true, the first button publishes a SupplierBean and
	 * the second opens help instead of calling save.
	 */
	boolean bt_display = false;

	private View ll_pf;// 批发区域
	private View ll_pf_item;// 批发区域内容
	private CheckBox cb_pf;
	private TextView tv_specification;
	private EditText et_scanNumber;
	private ListView lv_spe_list;
	private LinearLayout lay_spe;
	private LinearLayout layout_spe_list;
	private LinearLayout save_ll;

	/**
	 * Upload progress dialog, built anew for each upload in uploadIconDialog; the upload thread
	 * also sets its maximum from the file size.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Static, so these survive a recreated instance; onCreate clears shop_photo and introduction
	 * on a fresh start.
	 * imagePath and imageName are set in the pick dialog and read back when the camera and crop
	 * results return.
	 */
	private static String imagePath, imageName, shop_photo;
	private static String introduction;

	/**
	 * Request code for the gallery pick intent, not the camera; its result goes straight to
	 * cropping.
	 */
	private static final int CAMERA_WITH_DATA = 10;
	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;
	private static final int PHOTO_PICKED_WITH_DATA_2 = 3;
	/**
	 * Request code for the camera capture, whose image is written to imagePath/imageName.
	 */
	private static final int CAMERA_WITH_DATA_1 = 12;
	private static final int CAMERA_WITH_DATA_2 = 13;
	private static final int CAMERA_WITH_DATA_3 = 14;
	private static final int CAMERA_WITH_DATA_4 = 15;
	private static final int CAMERA_WITH_DATA_5 = 16;
	/**
	 * Request code for the crop step; its result carries the cropped bitmap that gets saved and
	 * uploaded.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 18;// 取得裁剪后的图片

	Specification sf;
	/**
	 * Holds one Specification per OK result from SpecificationActivity. The same list is given to
	 * the adapter, cleared by change and sent with save.
	 */
	List<Specification> measList;
	/**
	 * Set only from the category result (request 911). new_c_id is required before specifications
	 * can be picked and before validation passes.
	 */
	String new_c_id, new_c_name;
	/**
	 * Rebuilt each time a specification is added.
	 */
	private SpecificationAdapter lv_adapter;
	// 进度条
	private ProgressDialog pDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private AddCommodity_ShouDongXuanZeBroadcastReceiver receiver = null;
	/**
	 * Replaced on every upload, so only the newest upload's handler is kept here;
	 * HttpPostUtil.uploadFile posts to it.
	 */
	public Handler handler;
	/**
	 * True only between onResume and onPause. The receiver drops results while it is false, though
	 * it still dismisses pDialog first.
	 */
	boolean isContent;

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		isContent = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		isContent = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Pairs with startReceiver in onCreate; without it the registered receiver would outlive
		// the activity.
		stopReceiver();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh launch, so a photo and introduction left in the static
		// fields by an earlier instance are discarded. On recreation they are kept, so an uploaded
		// photo survives.
		if (savedInstanceState == null) {
			shop_photo = null;
			introduction = null;
		}
		getSupportActionBar().setTitle("手动添加");
		getSupportActionBar().setIcon(R.drawable.holder_s);
		startReceiver();
		setContentView(R.layout.add_commodity_hand2);
		// init must run before getData because getData writes into the views that init looks up.
		init();
		getData();
	}

	private void getData() {
		// Pre-fills the form from the entity passed in the launch extras. Stock is not filled, and
		// the scan field is set twice, so the sn value replaces the product code.
		if (getIntent().getExtras() != null) {
			BaseProductPublicEntity ab = (BaseProductPublicEntity) getIntent()
					.getExtras().get("BaseProductPublicEntity");
			shop_photo = ab.getOld_url();
			introduction = ab.getIntroduction();
			ImageLoader.getInstance().displayImage(ab.getImage_small(),
					iv_pic);
			et_name.setText(ab.getFull_name());
			et_price.setText(ab.getPrice());
			et_weight.setText(ab.getWeightKg());
			et_scanNumber.setText(ab.getProduct_code());
			et_original_price.setText(ab.getCost());
			et_scanNumber.setText(ab.getSn());
		}
	}

	/**
	 * Resets the form after a successful submit or when the user chooses to continue in tishi.
	 * shop_photo becomes empty, so the next submit fails validation until a new photo is uploaded.
	 */
	private void change() {
		iv_pic.setImageResource(R.drawable.button_add_new);
		shop_photo = "";
		et_name.setText("");
		et_price.setText("");
		et_kucun.setText("");
		et_scanNumber.setText("");
		et_weight.setText("");
		et_original_price.setText("");
		et_kinds.setText("");
		rg.clearCheck();
		ll_pf.setVisibility(View.GONE);
		cb_pf.setChecked(false);
		et_purchase_num.setText("");
		et_send_price.setText("");
		measList.clear();
		layout_spe_list.setVisibility(View.GONE);
	}

	/**
	 * Looks up every view and attaches the listeners; this has to happen before any other method
	 * touches the fields.
	 */
	public void init() {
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
		et_scanNumber = (EditText) findViewById(R.id.scan_number1);
		et_kinds = (TextView) findViewById(R.id.et_kinds);
		save_ll = (LinearLayout) findViewById(R.id.save_ll);
		layout_spe_list = (LinearLayout) findViewById(R.id.layout_spe_list);
		lay_spe = (LinearLayout) findViewById(R.id.lay_spe);
		tv_specification = (TextView) findViewById(R.id.tv_specification);
		lv_spe_list = (ListView) findViewById(R.id.lv_spe_list);
		save_ll.setVisibility(View.GONE);
		measList = new ArrayList<Specification>();
		btn_shangjia = (Button) findViewById(R.id.btn_shangjia);
		btn_ruku = (Button) findViewById(R.id.btn_ruku);
		rg = (RadioGroup) findViewById(R.id.shezhi);
		ll_pf = findViewById(R.id.ll_pf);
		ll_pf_item = findViewById(R.id.ll_pf_item);
		cb_pf = (CheckBox) findViewById(R.id.cb_pf);
		et_purchase_num = (EditText) findViewById(R.id.et_purchase_num);
		et_send_price = (EditText) findViewById(R.id.et_send_price);
		fuwu_RadioButton = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
		if (fuwu_RadioButton != null) {
			fuwu_RadioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Service type: hides the wholesale area and unchecks the box. The checked
					// listener then restores the normal button texts and the specification
					// sections.
					str_productFlag = 2;
					ll_pf.setVisibility(View.GONE);
					cb_pf.setChecked(false);

				}
			});
		}
		chanping_RadioButton = (RadioButton) findViewById(R.id.shangjia_RadioButton_1);
		if (chanping_RadioButton != null) {
			chanping_RadioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Product type: shows the wholesale area but unchecks the box, so wholesale
					// mode still starts off.
					str_productFlag = 1;
					ll_pf.setVisibility(View.VISIBLE);
					cb_pf.setChecked(false);
				}
			});
		}
		if (iv_pic != null) {
			iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowPickDialog();

				}
			});
		}
		if (et_kinds != null) {
			et_kinds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddNewCommodityActivity.this,
							GoodKindActivity.class);
					// Passes the type as text. The chosen category returns in onActivityResult
					// under request code 911.
					intent.putExtra("str_productFlag", ""
							+ String.valueOf(str_productFlag));
					System.out.println("sb Type"
							+ String.valueOf(str_productFlag));
					startActivityForResult(intent, 911);
				}
			});
		}
		if (btn_shangjia != null) {
			btn_shangjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In normal mode this button calls save with setting "1". In wholesale mode it
					// validates, builds a SupplierBean from the form and publishes it.
					if (!bt_display) {

						save("1");
					} else {
						if (isInputValid()) {

							pDialog.show();
							SupplierBean mSupplierBean = new SupplierBean();
							// Any exception while the bean is filled dismisses the wait dialog and
							// abandons this submit before anything is sent.
							try {
								mSupplierBean.setImage(shop_photo);
								mSupplierBean.setMin_image(shop_photo);
								mSupplierBean.setCompany_id(MyApplication
										.getInstance().getLoginResult()
										.getShopId());
								mSupplierBean.setMin_order(et_purchase_num
										.getText().toString().trim());
								mSupplierBean.setBatch_price(et_send_price
										.getText().toString().trim());
								mSupplierBean.setFull_name(et_name.getText()
										.toString().trim());
								mSupplierBean.setStock(et_kucun.getText()
										.toString().trim());
								mSupplierBean.setWeight_kg(et_weight.getText()
										.toString().trim());
								mSupplierBean
										.setMarket_price(et_original_price
												.getText().toString().trim());
								mSupplierBean.setPrice(et_price.getText()
										.toString().trim());
								mSupplierBean.setProduct_category(new_c_id);
								mSupplierBean.setIntroduction(introduction);
								mSupplierBean.setProductFlag(String
										.valueOf(str_productFlag));

							} catch (Exception e) {
								e.printStackTrace();
								pDialog.dismiss();
								return;
							}
							CommPacket aCommPacket = new CommPacket();
							// The bean JSON is nested as a string inside the packet, and the whole
							// packet is serialized here, because AddProjectAndPublish sends its
							// argument unchanged.
							aCommPacket.setSvcCont(new Gson()
									.toJson(mSupplierBean));
							String str = new Gson().toJson(aCommPacket);
							// 申请发布
							AddProjectAndPublish(str);

						}
					}
				}
			});
		}
		if (btn_ruku != null) {
			btn_ruku.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In normal mode this calls save with setting "0". In wholesale mode it opens
					// AddHelpActivity, reusing an existing instance by bringing it to the front.
					if (!bt_display) {

						save("0");
					} else {
						Intent intent = new Intent(
								AddNewCommodityActivity.this,
								AddHelpActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						overridePendingTransition(
								R.anim.translate_from_left_to_right_a,
								R.anim.translate_from_left_to_right_b);
					}
				}
			});
		}
		// A tap anywhere on the wholesale row toggles the checkbox. The mode switch itself happens
		// in the checked listener below.
		ll_pf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_pf.isChecked()) {
					cb_pf.setChecked(false);
				} else {
					cb_pf.setChecked(true);
				}

			}
		});
		// Switches the whole screen between wholesale and normal mode: the wholesale fields,
		// bt_display, both button labels, and whether the specification sections show.
		cb_pf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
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
		// Specifications depend on the category because SpecificationActivity receives it as
		// class_id, so a category must be chosen first. The result returns under request code
		// 1875.
		tv_specification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isEmptyOrNull(new_c_id))
					Tools.Show(AddNewCommodityActivity.this, "请先选择商品分类");
				else {
					Intent intent = new Intent(AddNewCommodityActivity.this,
							SpecificationActivity.class);
					intent.putExtra("class_id", new_c_id);
					startActivityForResult(intent, 1875);
					overridePendingTransition(
							R.anim.translate_from_left_to_right_a,
							R.anim.translate_from_left_to_right_b);
				}
			}
		});
	}

	/**
	 * setting is "1" from the first button and "0" from the second. The two price parses cannot
	 * throw here, since isInputValid has already parsed the same trimmed text.
	 */
	private void save(String setting) {
		if (isInputValid()) {
			// 申请上架或保存
			pDialog.show();
			AddStorageBean bean = new AddStorageBean();
			bean.setClassId(new_c_id);
			bean.setIntroduction("");
			bean.setLogo(shop_photo);
			bean.setLogoUrl(shop_photo);
			bean.setLogoUrl1(shop_photo);
			bean.setName(et_name.getText().toString().trim());
			bean.setPrice(Double.valueOf(et_price.getText().toString().trim()));
			bean.setOriginalPrice(Double.valueOf(et_original_price.getText()
					.toString().trim()));
			bean.setProductFlag(str_productFlag);
			bean.setSetting(setting);
			bean.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			bean.setWeight(et_weight.getText().toString().trim());
			bean.setSn(et_scanNumber.getText().toString().trim());
			bean.setStock(et_kucun.getText().toString().trim());
			// This later call replaces the empty introduction set above, so the bean carries the
			// static introduction, which may be null.
			bean.setIntroduction(introduction);
			bean.setSpecifications(measList);
			// Only the bean JSON is passed on; executeaddStorage wraps it in a CommPacket after
			// preprocessing succeeds.
			executeaddStorage(new Gson().toJson(bean));
		}

	}

	/**
	 * Returns true only when every check passes. Checks run in field order, and
	 * the first failure shows a toast and returns false.
	 */
	private Boolean isInputValid() {
		if (Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(AddNewCommodityActivity.this, "请上传商品图片");
			return false;
		} else if (Tools.isEmptyOrNull(et_name.getText().toString().trim())) {
			Tools.Show(AddNewCommodityActivity.this, "输入商品名称");
			return false;
		} else if (Tools.isEmptyOrNull(et_price.getText().toString().trim())) {
			Tools.Show(AddNewCommodityActivity.this, "输入商品价格");
			return false;
		} else if (Tools.isEmptyOrNull(et_original_price.getText().toString()
				.trim())) {
			Tools.Show(AddNewCommodityActivity.this, "输入商品原价");
			return false;
		} else {
			String num = et_kucun.getText().toString().trim();
			if (Tools.isEmptyOrNull(num)) {
				Tools.Show(AddNewCommodityActivity.this, "输入商品库存");
				return false;
			} else {
				String weight = et_weight.getText().toString().trim();
				if (Tools.isEmptyOrNull(weight)) {
					Tools.Show(AddNewCommodityActivity.this, "输入商品重量");
					return false;
				} else {
					String scanNumber = et_scanNumber.getText().toString()
							.trim();
					if (Tools.isEmptyOrNull(scanNumber)) {
						Tools.Show(AddNewCommodityActivity.this, "输入条码");
						return false;
					} else {
						// A NumberFormatException here rejects the form.
						try {
							// Example: stock "12.5" makes Integer.valueOf throw, which shows the
							// number-format toast; weight "0.0" parses to 0 and is rejected as
							// zero weight.
							double weighted = Double.valueOf(et_weight.getText()
									.toString().trim());
							int count = Integer.valueOf(et_kucun.getText()
									.toString().trim());
							double price = Double.valueOf(et_price.getText()
									.toString().trim());
							// The original price is parsed only to check its format; the value is
							// not used.
							Double.valueOf(et_original_price.getText()
									.toString().trim());
							if (count == 0) {
								Tools.Show(AddNewCommodityActivity.this,
										"商品库存不能为零");
								return false;
							} else if (weighted == 0) {
								Tools.Show(AddNewCommodityActivity.this,
										"商品重量不能为零");
								return false;
							} else if (Tools.DoubleEqual(0, price)) {
								Tools.Show(AddNewCommodityActivity.this,
										"商品价格不能为零");
								return false;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Tools.Show(AddNewCommodityActivity.this, "请输入正确的数字");
							return false;
						}
						try {
							// The limit is inclusive: "99999" passes and "100000" is rejected.
							if (Integer.valueOf(num) > 99999) {
								Tools.Show(AddNewCommodityActivity.this,
										"商品库存，请控制在99999之内");
								return false;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// The category and type are checked only after every numeric field passes,
						// so a missing category is reported last.
						if (Tools.isEmptyOrNull(new_c_id)) {
							Tools.Show(AddNewCommodityActivity.this, "请选择商品分类");
							return false;
						} else if (str_productFlag == null) {
							Tools.Show(AddNewCommodityActivity.this, "请选择商品类型");
							return false;
						} else {
							// Wholesale fields are checked only in wholesale mode. As with the
							// checks above, a non-numeric value here also rejects the form.
							if (cb_pf.isChecked()) {
								try {
									if (Tools.isEmptyOrNull(et_purchase_num
											.getText().toString().trim())) {
										Tools.Show(AddNewCommodityActivity.this,
												"商品最低采购量不能为空");
										return false;
									}
									int purchase_num = Integer
											.valueOf(et_purchase_num.getText()
													.toString().trim());
									if (purchase_num == 0) {
										Tools.Show(AddNewCommodityActivity.this,
												"商品最低采购量不能为零");
										return false;
									}
									if (Tools.isEmptyOrNull(et_send_price
											.getText().toString().trim())) {
										Tools.Show(AddNewCommodityActivity.this,
												"商品批发价格不能为空");
										return false;
									}
									double send_price = Double
											.valueOf(et_send_price.getText()
													.toString().trim());
									if (Tools.DoubleEqual(0, send_price)) {
										Tools.Show(AddNewCommodityActivity.this,
												"商品批发价格不能为零");
										return false;
									}

								} catch (NumberFormatException e) {
									e.printStackTrace();
									return false;
								}
							}
						}
						return true;
					}
				}
			}
		}
	}

	/**
	 * str is the complete packet JSON. It is sent only after preProccess reports success; on
	 * failure nothing is sent and pDialog is dismissed.
	 */
	private void AddProjectAndPublish(String str) {
		// The listener is built per call and captures str, so each submit sends its own packet.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				// The server reply returns as the publish-back broadcast, which the inner receiver
				// handles.
				NotificationService.getmXMPPManager().requestServerData(str,
						"AddProjectAndPublish");
			}

			@Override
			public void preProccessFailed(int failType) {
				pDialog.dismiss();
			}
		};
		// requestType is set before preProccess is called.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(AddNewCommodityActivity.this,
				mPreProccessListener);
	}

	/**
	 * str is the bare AddStorageBean JSON; it is wrapped as svcCont only once preprocessing
	 * succeeds. The reply comes back as the specification-back broadcast. Failure only dismisses
	 * pDialog.
	 */
	private void executeaddStorage(String str) {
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
		NotificationService.preProccess(AddNewCommodityActivity.this,
				mPreProccessListener);
	}

	/**
	 * The null check stops a second registration. The permission argument means only broadcasters
	 * that hold TagUtil.BACK_PERMISSION reach this receiver.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver is null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.addstorage.back.action");
			localIntentFilter
					.addAction("com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION");
			localIntentFilter.addAction("com.minelin.cfs.addstoragemeas_back_action");
			receiver = new AddCommodity_ShouDongXuanZeBroadcastReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Handles the server replies for both submit paths. For either path, success clears the form
	 * through change.
	 */
	public class AddCommodity_ShouDongXuanZeBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			// Dismissed before any check, so the wait dialog closes even when the activity is
			// paused or the result is not handled.
			pDialog.dismiss();
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// The storage reply needs the matching action, the foreground, and ResultCode "1". Its
			// packet's isSuccess then picks a success toast with a reset, or a retry toast.
			if (intent.getAction().equals("com.minelin.cfs.addstoragemeas_back_action")
					&& isContent && code.equals("1")) {
				CommPacket aCommPacket = gson.fromJson(intent
						.getStringExtra("addstoragemeas_bean"),
						CommPacket.class);
				if (aCommPacket != null) {
					if ("1".equals(aCommPacket.getIsSuccess())) {
						Toast.makeText(AddNewCommodityActivity.this,
								"商品添加成功，管理人员会尽快进行审核！", Toast.LENGTH_SHORT)
								.show();
						change();// 设置页面置空
					} else
						Toast.makeText(AddNewCommodityActivity.this, "未能添加，请重新操作",
								Toast.LENGTH_SHORT).show();
				}
			}
			// The publish reply needs the action and the foreground. It gives feedback only on
			// success; a failed packet shows nothing.
			if (intent.getAction().equals(
					"com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION")
					&& isContent) {
				pDialog.dismiss();
				if (code.equals("1")) {
					if ("1".equals(code)) {
						if (intent
								.getSerializableExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL") != null) {
							CommPacket aCommPacket = gson
									.fromJson(
											intent.getStringExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL"),
											CommPacket.class);
							if ("1".equals(aCommPacket.getIsSuccess())) {
								Toast.makeText(AddNewCommodityActivity.this,
										"商品添加成功，管理人员会尽快进行审核！", Toast.LENGTH_SHORT)
										.show();
								change();// 设置页面置空
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Asks whether to keep adding products; "继续" clears the form through change, and the other
	 * button just closes the dialog.
	 */
	private void tishi() {
		String str = "您打算继续手动添加新品吗？";
		new AlertDialog.Builder(this)
				.setTitle(str)
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						change();
					}
				})
				.setNegativeButton("不打算", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	/**
	 * Index 0 opens the gallery and index 1 the camera, matching the switch in ShowPickDialog.
	 */
	private String[] pickItems = { "手机相册中选择", "拍照" };

	private void ShowPickDialog() {
		new AlertDialog.Builder(this).setItems(pickItems,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every pick sets a fresh directory and a timestamp file name in the
						// static fields. The camera writes there, and the cropped bitmap is later
						// saved to the same path before upload.
						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						imageName = System.currentTimeMillis() + ".jpg";

						File createPath = new File(imagePath);
						// Writability is checked only when the directory was just created. If it
						// cannot be written, the dialog returns before starting any intent.
						if (!createPath.exists()) {
							createPath.mkdir();

							if (!createPath.canWrite()) {
								Toast.makeText(AddNewCommodityActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						switch (which) {
						case 0:
							try {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AddNewCommodityActivity.this,
										"调用系统相册功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case 1:
							try {
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								// The camera is told to write the full image to this file, so
								// onActivityResult rebuilds the path from the static fields
								// instead of reading the result data.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								startActivityForResult(intent, CAMERA_WITH_DATA_1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AddNewCommodityActivity.this,
										"调用系统相机功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out
				.println("-------------xxxxxxxxxxxxxxxxxxxxxx-------------new_c_name");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_WITH_DATA:// 直接从相册获取
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null)
				try {
					doCropPhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AddNewCommodityActivity.this, "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			break;
		case CAMERA_WITH_DATA_1:// 调用相机拍照
			Log.i(tag, "onActivityResult 调用相机拍照");
			// The capture file exists only after a successful shot, so cropping is skipped on any
			// other result.
			if (resultCode != RESULT_OK)
				break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddNewCommodityActivity.this, "调用相册裁剪功能失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:// 取得裁剪后的图片
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null)
				setPicToView(data);
			break;
		case 911:
			if (resultCode == AddNewCommodityActivity.RESULT_OK) {
				// sort_id becomes the category id sent with both submits; an empty class name
				// clears the shown category.
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				System.out
						.println("-------------xxxxxxxxxxxxxxxxxxxxxx-------------new_c_name="
								+ new_c_name);
				if (!Tools.isEmptyOrNull(new_c_name))
					et_kinds.setText(new_c_name);
				else
					et_kinds.setText("");
			}
			break;
		case 1875:
			if (resultCode == RESULT_OK) {
				Bundle bd = data.getExtras();
				layout_spe_list.setVisibility(View.VISIBLE);

				// Each OK result appends one new Specification and rebuilds the adapter over
				// measList. MTool then recomputes the list view's height from its rows.
				List<SpecificationValue> sfv = (List<SpecificationValue>) bd
						.get("specificationValues");
				sf = new Specification();
				sf.setSpecificationValues(sfv);
				measList.add(sf);
				lv_adapter = new SpecificationAdapter(
						AddNewCommodityActivity.this, lv_spe_list, measList);
				lv_spe_list.setAdapter(lv_adapter);
				MTool.setListViewHeightBasedOnChildren(lv_spe_list);
			}
			break;
		case 5529:
			if (resultCode == RESULT_OK) {
				// Fills the form the same way as getData, except the scan field keeps the product
				// code because sn is not read here.
				BaseProductPublicEntity ab = (BaseProductPublicEntity) data
						.getExtras().get("BaseProductPublicEntity");
				shop_photo = ab.getOld_url();
				introduction = ab.getIntroduction();
				ImageLoader.getInstance().displayImage(ab.getImage_small(),
						iv_pic);
				et_name.setText(ab.getFull_name());
				et_price.setText(ab.getPrice());
				et_weight.setText(ab.getWeightKg());
				et_scanNumber.setText(ab.getProduct_code());
				et_original_price.setText(ab.getCost());
			}
			break;
		}
	}

	/**
	 * save the picture data
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The crop intent asks for return-data, so the cropped bitmap (150 by 150 requested)
		// arrives in the "data" extra. It is saved over the capture file and then uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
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
				Toast.makeText(this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows a horizontal progress dialog, installs a new handler and starts the upload thread. The
	 * handler reads message 0 as failure, 1 as progress (obj is numeric text) and 2 as success
	 * (obj is the server file name).
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {

		try {
			progressDialog = new ProgressDialog(this);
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
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(AddNewCommodityActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						progressDialog.setProgress(Integer.parseInt(msg.obj
								.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// 上传成功
						shop_photo = (String) msg.obj;
						if (!Tools.isEmptyOrNull(shop_photo)) {
							progressDialog.dismiss();
							String lt = shop_photo;
							// Only the displayed address gets the image-server prefix. shop_photo
							// keeps the name as the server returned it, and that is the value the
							// submits send.
							if (!lt.contains("http://images.example/extImage/")) {
								lt = "http://images.example/extImage/" + lt;
							}
							System.out
									.println("---------------------------------lt="
											+ lt);
							ImageLoader.getInstance().displayImage(lt, iv_pic);
							Toast.makeText(AddNewCommodityActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String httpUrl = "http://images.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {
						HttpPostUtil util = new HttpPostUtil(httpUrl);
						util.addTextParameter("username",
								MSharePrefsUtils.getStringPrefs("username",
										AddNewCommodityActivity.this));
						util.addFileParameter("file", new File(iconUrl));
						try {
							// The maximum is the file size in KiB, rounded. Example: 2560 bytes is
							// 2.5 KiB, and Math.round gives 3.
							progressDialog.setMax((int) Math
									.round((new File(iconUrl).length() / 1024.0)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						util.uploadFile(handler);
					} else {
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					// Any exception in the thread, including from the upload call, is reported as
					// message 0, the failure case.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 将bitmap以JPEG格式保存到指定路径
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

	/**
	 * Crop results return under PHOTO_PICKED_WITH_DATA, where setPicToView saves and uploads them.
	 */
	protected void doCropPhoto(Uri uri) {
		//启动gallery去剪辑这个照片  
		final Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Only builds the crop intent; it starts nothing. With return-data true the crop result
	 * carries the bitmap in its extras instead of writing a file.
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

	/**
	 * Lists the chosen specifications, one row each, with a delete control per row. It is built
	 * over measList itself, so a deletion changes the list that save sends.
	 */
	class SpecificationAdapter extends BaseAdapter {

		private Context ctx;
		private LayoutInflater inflater;
		private List<Specification> list;
		private ListView lv;

		public SpecificationAdapter(Context ctx, ListView lv,
				List<Specification> mSpecifications_name) {
			this.ctx = ctx;
			this.lv = lv;
			this.list = mSpecifications_name;
			this.inflater = LayoutInflater.from(ctx);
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
			// Reuses recycled row views through the tag holder, so the lookups run only when a row
			// is first inflated.
			ViewHolder holder = null;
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
			// Joins the value names with a trailing space each; for example, values "Red" and "L"
			// display as "Red L ".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < meas.size(); i++) {
				sb.append(meas.get(i).getName());
				sb.append(" ");
			}
			holder.tv_spe1.setText(sb);
			holder.tv_spe_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when the row was bound, then recomputes the
					// list height and refreshes the rows.
					measList.remove(position);
					MTool.setListViewHeightBasedOnChildren(lv);
					SpecificationAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Caches the two text views of a row so recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			private TextView tv_spe1;
			private TextView tv_spe_del;
		}
	}

}
