/*
 * A product-entry form that collects a picture, name, prices, stock, weight, category, product
 * type and optional specifications, then sends them to the server. A picture can come from the
 * gallery or the camera. It is cropped, saved as a JPEG and uploaded over HTTP on a worker thread,
 * and a Handler brings the returned path into the static shop_photo. Submitting builds either an
 * AddStorageBean (plain save or listing) or a SupplierBean (when the wholesale checkbox is
 * ticked), and each is sent through NotificationService after its preProccess step. Results come
 * back as broadcasts to the inner receiver, which clears the form through change() on success. The
 * receiver is registered in onCreate and removed in onDestroy, and it only acts while isContent is
 * set between onResume and onPause.
 */
package com.minelin.cfs.fragment;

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

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddHelpActivity;
import com.minelin.cfs.activity.GoodKindActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.activity.PublicGoodsLibraryActivity;
import com.minelin.cfs.activity.SpecificationActivity;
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

public class AddNewCommodityFragment extends SherlockFragment {
	public static final String tag = AddNewCommodityFragment.class
			.getSimpleName();

	/**
	 * Handles the server replies broadcast after a submission. It acts only while the fragment is
	 * resumed (isContent) and only when the broadcast's "ResultCode" extra is "1".
	 */
	public class AddCommodity_ShouDongXuanZeBroadcastReceiver extends
			BroadcastReceiver {
		public AddCommodity_ShouDongXuanZeBroadcastReceiver() {
		}

		/**
		 * Gson parses the CommPacket carried as a JSON string in the intent. A success flag of "1"
		 * clears the form with change() so the next product can be entered.
		 */
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			Gson aGson = new Gson();
			String code = paramIntent.getStringExtra("ResultCode");
			// The shared progress dialog is closed for every broadcast this receiver gets, before
			// the action is even checked, so a reply of any kind ends the waiting state.
			pDialog.dismiss();
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + paramIntent.getAction());
			// Reply to save(): the packet is read from the "addstoragemeas_bean" string extra, and
			// its own isSuccess decides between the success and the retry toast.
			if (paramIntent.getAction().equals(
					"com.minelin.cfs.addstoragemeas_back_action")
					&& isContent && code.equals("1")) {

				CommPacket aCommPacket = aGson.fromJson(
						paramIntent.getStringExtra("addstoragemeas_bean"),
						CommPacket.class);
				if (aCommPacket != null) {
					if ("1".equals(aCommPacket.getIsSuccess())) {
						Toast.makeText(getSherlockActivity(), "商品添加成功！",
								Toast.LENGTH_SHORT).show();
						change();
					} else {
						Toast.makeText(getSherlockActivity(), "未能添加，请重新操作",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Reply to the wholesale publish request from AddProjectAndPublish(). Only a
			// successful packet produces feedback here; a failed one just closes the dialog.
			if (paramIntent.getAction().equals(
					"com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION")
					&& isContent) {
				pDialog.dismiss();
				if (code.equals("1")) {
					if ("1".equals(code)) {
						// The presence test uses getSerializableExtra, but the packet itself is
						// then read as a string extra under the same key.
						if (paramIntent
								.getSerializableExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL") != null) {

							CommPacket aCommPacket = aGson
									.fromJson(
											paramIntent
													.getStringExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL"),
											CommPacket.class);
							if ("1".equals(aCommPacket.getIsSuccess())) {
								Toast.makeText(getActivity(), "商品添加成功！",
										Toast.LENGTH_SHORT).show();
								change();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Request codes shared with onActivityResult: 10 returns a gallery pick, 12 a camera capture,
	 * and 18 the cropped bitmap. 5529, 911 and 1875 are used inline for the library, category and
	 * specification screens.
	 */
	private static final int CAMERA_WITH_DATA = 10;

	private static final int CAMERA_WITH_DATA_1 = 12;

	/**
	 * imageName and imagePath are static so the file chosen in ShowPickDialog is still known when
	 * the camera, crop and upload steps come back. The camera writes to that file, and the cropped
	 * bitmap later overwrites it.
	 */
	private static String imageName;

	private static String imagePath;

	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;

	private static final int PHOTO_PICKED_WITH_DATA = 18;

	/**
	 * The index of each entry is the "which" value that ShowPickDialog switches on: 0 opens the
	 * gallery, 1 the camera.
	 */
	private String[] pickOptions = { "手机相册中选择", "拍照" };

	private ImageButton iv_pic;

	private EditText et_name, et_purchase_num, et_send_price;

	private EditText et_original_price;
	
	private EditText et_weight;
    
	private TextView et_kinds;

	private EditText et_kucun;

	private EditText et_price;

	/**
	 * Server path of the uploaded or library image. It is empty until an upload succeeds or a
	 * library product is chosen, and isInputValid() refuses to submit without it.
	 */
	private static String shop_photo;

	private RadioButton fuwu_RadioButton, chanping_RadioButton;

	private Button btn_shangjia, btn_ruku;

	private RadioGroup productFlag;

	private RadioGroup rg;

	private View ll_pf;

	private CheckBox cb_pf;

	private View ll_pf_item;

	private ProgressDialog pDialog;

	private AddCommodity_ShouDongXuanZeBroadcastReceiver receiver = null;

	/**
	 * Product type: 2 after the fuwu radio button is clicked, 1 after the chanping one, and null
	 * until either is clicked. isInputValid() refuses to submit while it is null.
	 */
	private Integer str_productFlag;

	public ProgressDialog progressDialog;

	public Handler handler;

	/**
	 * Category id returned by GoodKindActivity (request 911). The specification screen and
	 * validation both need it, and it is passed to the server as the class id.
	 */
	String new_c_id;

	String new_c_name;

	/**
	 * True only between onResume and onPause; the broadcast receiver ignores replies while it is
	 * false.
	 */
	boolean isContent;

	/**
	 * Mirrors the wholesale checkbox and switches what both bottom buttons do: false means
	 * save/list via save(), true means wholesale publish and the help screen.
	 */
	boolean bt_display = false;

	private LinearLayout layout_spe_list, save_ll;

	private ListView lv_spe_list;

	/**
	 * Specifications chosen for this product. Each entry matches one string key in
	 * specificationList, and the SpecificationAdapter displays this same list object.
	 */
	List<Specification> measList;

	/**
	 * Duplicate-detection keys, one per added specification: the concatenated specification_values
	 * of its values.
	 */
	List<String> specificationList;

	private SpecificationAdapter lv_adapter;

	Specification sf;

	private TextView tv_specification;

	/**
	 * Product description. It is filled only from a public library entry (request 5529) and is
	 * static like shop_photo.
	 */
	private static String introduction;

	private LinearLayout lay_spe;

	/**
	 * Opens the window in which broadcast replies are handled.
	 */
	@Override
	public void onResume() {
		Log.i(tag,"onResume");
		isContent = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(tag,"onPause");
		isContent = false;
		super.onPause();
	}

	/**
	 * The receiver registered in onCreate is unregistered here, so the two calls pair up over the
	 * fragment's life.
	 */
	@Override
	public void onDestroy() {
		Log.i(tag,"onDestroy...");
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * Replaces the menu with one custom action view. Tapping its text opens the public goods
	 * library with flag "add", and the chosen item returns under request code 5529.
	 */
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			MenuInflater inflater) {
		menu.clear();
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.public_library_menu, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_public);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						PublicGoodsLibraryActivity.class);
				i.putExtra("flag", "add");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 5529);
				getActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});
		menu.add(0, 1, 1, "").setActionView(v)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/**
	 * shop_photo and introduction are static and outlive the fragment instance. A fresh creation
	 * (no saved state) clears them so a previous product's picture or description is not submitted
	 * again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState == null) {
			shop_photo = null;
			introduction = null;
		}
		getSherlockActivity().setTitle("添加新品");
		startReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.add_commodity_2shoudongtianxie, null);
		return v;
	}

	/**
	 * init() calls getView(), which only returns the layout after onCreateView, so the widgets are
	 * looked up here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		init();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Resets the form after a successful submission. shop_photo becomes empty, so isInputValid()
	 * demands a new picture, and both specification lists are cleared together so their entries
	 * stay in step.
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
		rg.clearCheck();
		ll_pf.setVisibility(View.GONE);
		cb_pf.setChecked(false);
		et_purchase_num.setText("");
		et_send_price.setText("");
		measList.clear();
		layout_spe_list.setVisibility(View.GONE);
		specificationList.clear();
	}

	/**
	 * Binds every widget and listener. The wholesale section starts hidden until the chanping type
	 * is chosen, and the save area is hidden.
	 */
	public void init() {
		// One cancelable, indeterminate dialog is shared by save(), the publish path and the
		// receiver, which dismisses it when a reply arrives.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setTitle("请等待……");
		pDialog.setMessage("加载中……");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(true);
		iv_pic = (ImageButton) getView().findViewById(R.id.iv_pic);
		et_name = (EditText) getView().findViewById(R.id.et_name);
		et_price = (EditText) getView().findViewById(R.id.et_price);
		et_original_price = (EditText) getView().findViewById(
				R.id.et_original_price);
		et_kucun = (EditText) getView().findViewById(R.id.et_et_kucun);
		et_weight = (EditText) getView().findViewById(R.id.et_weight);
		et_kinds = (TextView) getView().findViewById(R.id.et_kinds);
		save_ll = (LinearLayout) getView().findViewById(R.id.save_ll);
		layout_spe_list = (LinearLayout) getView().findViewById(R.id.layout_spe_list);
		lay_spe = (LinearLayout) getView().findViewById(R.id.lay_spe);
		tv_specification = (TextView) getView().findViewById(
				R.id.tv_specification);
		lv_spe_list = (ListView) getView().findViewById(R.id.lv_spe_list);
		save_ll.setVisibility(View.GONE);
		measList = new ArrayList<Specification>();
		specificationList = new ArrayList<String>();
		btn_shangjia = (Button) getView().findViewById(R.id.btn_shangjia);
		btn_ruku = (Button) getView().findViewById(R.id.btn_ruku);
		rg = (RadioGroup) getView().findViewById(R.id.shezhi);
		ll_pf = getView().findViewById(R.id.ll_pf);
		ll_pf_item = getView().findViewById(R.id.ll_pf_item);
		cb_pf = (CheckBox) getView().findViewById(R.id.cb_pf);
		et_purchase_num = (EditText) getView().findViewById(
				R.id.et_purchase_num);
		et_send_price = (EditText) getView().findViewById(R.id.et_send_price);
		fuwu_RadioButton = (RadioButton) getView().findViewById(
				R.id.ruku_RadioButton_0);
		// Choosing fuwu hides the wholesale section and unticks the box, which through its
		// listener returns the buttons to save/list mode.
		if (fuwu_RadioButton != null) {
			fuwu_RadioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					str_productFlag = 2;

					ll_pf.setVisibility(View.GONE);
					cb_pf.setChecked(false);
				}
			});
		}
		chanping_RadioButton = (RadioButton) getView().findViewById(
				R.id.shangjia_RadioButton_1);
		if (chanping_RadioButton != null) {
			chanping_RadioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
					// 点击图片时弹出选图对话框
					ShowPickDialog();
				}
			});
		}
		// The category screen receives the current product type as a string; before either radio
		// button is clicked String.valueOf(null) makes it "null".
		if (et_kinds != null) {
			et_kinds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getSherlockActivity(),
							GoodKindActivity.class);
					intent.putExtra("str_productFlag", ""
							+ String.valueOf(str_productFlag));
					System.out.println("sb Type"
							+ String.valueOf(str_productFlag));
					startActivityForResult(intent, 911);
				}
			});
		}
		if (btn_shangjia != null) {
			btn_shangjia.setOnClickListener(new View.OnClickListener() {// 申请上架

				// In normal mode this lists the product via save("1"). In wholesale mode it builds
				// a SupplierBean from the same fields plus minimum order and batch price.
				@Override
				public void onClick(View v) {
					if (!bt_display) {
						save("1");
					} else if (isInputValid()) {
						pDialog.show();
						SupplierBean mSupplierBean = new SupplierBean();
						// Any exception while filling the bean, such as a missing login result,
						// closes the dialog and stops the request.
						try {
							mSupplierBean.setImage(shop_photo);
							mSupplierBean.setMin_image(shop_photo);
							mSupplierBean.setCompany_id(MyApplication
									.getInstance().getLoginResult().getShopId());
							mSupplierBean.setMin_order(et_purchase_num
									.getText().toString().trim());
							mSupplierBean.setBatch_price(et_send_price.getText()
									.toString().trim());
							mSupplierBean.setFull_name(et_name.getText()
									.toString().trim());
							mSupplierBean.setStock(et_kucun.getText()
									.toString().trim());
							mSupplierBean.setWeight_kg(et_weight
									.getText().toString().trim());
							mSupplierBean.setMarket_price(et_original_price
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
						// The bean is serialized into the packet's svcCont and the whole packet is
						// serialized again, so AddProjectAndPublish receives a finished packet
						// string.
						CommPacket aCommPacket = new CommPacket();
						aCommPacket.setSvcCont(new Gson()
								.toJson(mSupplierBean));
						String str = new Gson().toJson(aCommPacket);
						AddProjectAndPublish(str);
					}

				}
			});
		}
		if (btn_ruku != null) {
			btn_ruku.setOnClickListener(new View.OnClickListener() {// 保存入库或帮助说明

				@Override
				public void onClick(View v) {
					// In normal mode this stores the product without listing it (setting "0"); in
					// wholesale mode it opens the help screen instead.
					if (!bt_display) {
						save("0");
					} else {
						Intent intent = new Intent(getSherlockActivity(),
								AddHelpActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						getSherlockActivity()
								.overridePendingTransition(
										R.anim.translate_from_left_to_right_a,
										R.anim.translate_from_left_to_right_b);
					}
				}

			});
		}
		// The whole wholesale row acts as a toggle for its checkbox, so tapping anywhere on it
		// flips the box and fires the listener below.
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
		// Ticking shows the wholesale inputs and hides the specification areas, and relabels the
		// buttons for publish and help. Unticking restores the specification areas and the
		// save/list labels.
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
		tv_specification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The specification screen is given the category id as "class_id", so it is
				// blocked until a category has been chosen.
				if (Tools.isEmptyOrNull(new_c_id)) {
					Tools.Show(getActivity(), "请先选择商品分类");
				} else {
					Intent intent = new Intent(getSherlockActivity(),
							SpecificationActivity.class);
					intent.putExtra("class_id", new_c_id);
					startActivityForResult(intent, 1875);
					getSherlockActivity().overridePendingTransition(
							R.anim.translate_from_left_to_right_a,
							R.anim.translate_from_left_to_right_b);
				}
			}
		});
	}

	/**
	 * setting is "1" to list the product or "0" only to store it. The request is built only after
	 * isInputValid() accepts every field.
	 */
	private void save(String setting) {
		// Nothing is built or sent unless validation passes; otherwise the validation message is
		// already on screen and the dialog is not shown.
		if (isInputValid()) {
			pDialog.show();
			AddStorageBean bean = new AddStorageBean();
			bean.setClassId(new_c_id);
			// This empty introduction is replaced by the setIntroduction(introduction) call
			// further down, which is the value that gets sent.
			bean.setIntroduction("");
			bean.setLogo(shop_photo);
			bean.setLogoUrl(shop_photo);
			bean.setLogoUrl1(shop_photo);
			bean.setName(et_name.getText().toString().trim());
			// isInputValid() has already rejected an empty or non-numeric price.
			bean.setPrice(Double.valueOf(et_price.getText().toString().trim()));
			bean.setOriginalPrice(Double.valueOf(et_original_price.getText()
					.toString().trim()));
			bean.setProductFlag(str_productFlag);
			bean.setSetting(setting);
			bean.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			bean.setWeight(et_weight.getText().toString().trim());
			bean.setStock(et_kucun.getText().toString().trim());
			bean.setIntroduction(introduction);
			// The whole specification list is serialized along with the bean, and
			// executeaddStorage wraps the JSON in a CommPacket.
			bean.setSpecifications(measList);
			executeaddStorage(new Gson().toJson(bean));
		}
	}

	// 保存或上架前的输入校验
	private Boolean isInputValid() {
		// Checks run in a fixed order and stop at the first failure, showing its message: picture,
		// name, price, original price, stock, weight, numeric parsing and zero tests, stock limit,
		// category, type, then wholesale fields.
		Boolean b;
		if (Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(getActivity(), "请上传商品图片");
			b = false;
		} else if (Tools.isEmptyOrNull(et_name.getText().toString().trim())) {
			Tools.Show(getActivity(), "输入商品名称");
			b = false;
		} else if (Tools.isEmptyOrNull(et_price.getText().toString().trim())) {
			Tools.Show(getActivity(), "输入商品价格");
			b = false;
		} else if (Tools.isEmptyOrNull(et_original_price.getText().toString()
				.trim())) {
			Tools.Show(getActivity(), "输入商品原价");
			b = false;
		}else {
			String num = et_kucun.getText().toString().trim();
			if (Tools.isEmptyOrNull(num)) {
				Tools.Show(getActivity(), "输入商品库存");
				b = false;
			} else {
				String weight = et_weight.getText().toString().trim();
				if (Tools.isEmptyOrNull(weight)) {
					Tools.Show(getActivity(), "输入商品重量");
					b = false;
				} else {
					// All four numbers are parsed before any zero test, so for example stock "1.5"
					// fails Integer.valueOf and gives the generic wrong-number message instead of
					// a field-specific one. The original price is parsed only to prove it is
					// numeric.
					try {
						double weighted = Double.valueOf(et_weight.getText()
								.toString().trim());
						int count = Integer.valueOf(et_kucun.getText()
								.toString().trim());
						double price = Double.valueOf(et_price.getText()
								.toString().trim());
						Double.valueOf(et_original_price.getText()
								.toString().trim());
						// Stock and weight are compared to zero exactly (weight "0.0" is
						// rejected); price is rejected when Tools.DoubleEqual reports it equal to
						// 0.
						if (count == 0) {
							Tools.Show(getActivity(), "商品库存不能为零");
							return false;
						}
						if (weighted == 0) {
							Tools.Show(getActivity(), "商品重量不能为零");
							return false;
						}
						if (Tools.DoubleEqual(0, price)) {
							Tools.Show(getActivity(), "商品价格不能为零");
							return false;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Tools.Show(getActivity(), "请输入正确的数字");
						return false;
					}

					// Upper bound on stock: "99999" passes, "100000" is rejected. The parse here
					// cannot fail because the same text was already parsed above.
					try {
						int count = Integer.valueOf(num);
						if (count > 99999) {
							Tools.Show(getActivity(), "商品库存，请控制在99999之内");
							return false;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (Tools.isEmptyOrNull(new_c_id)) {
						Tools.Show(getActivity(), "请选择商品分类");
						b = false;
					} else if (str_productFlag == null) {
						Tools.Show(getActivity(), "请选择商品类型");
						b = false;
					} else {
						// Wholesale fields are checked only when the box is ticked. The minimum
						// purchase must be a non-zero integer and the batch price a number that
						// DoubleEqual does not report equal to 0.
						if (cb_pf.isChecked()) {
							try {
								if (Tools.isEmptyOrNull(et_purchase_num
										.getText().toString().trim())) {
									Tools.Show(getActivity(), "商品最低采购量不能为空");
									return false;
								}
								int purchase_num = Integer
										.valueOf(et_purchase_num.getText()
												.toString().trim());
								if (purchase_num == 0) {
									Tools.Show(getActivity(), "商品最低采购量不能为零");
									return false;
								}
								if (Tools.isEmptyOrNull(et_send_price.getText()
										.toString().trim())) {
									Tools.Show(getActivity(), "商品批发价格不能为空");
									return false;
								}
								double send_price = Double
										.valueOf(et_send_price.getText()
												.toString().trim());
								if (Tools.DoubleEqual(0, send_price)) {
									Tools.Show(getActivity(), "商品批发价格不能为零");
									return false;
								}
							} catch (NumberFormatException e) {
								// A non-numeric wholesale value returns false here without showing
								// a message.
								e.printStackTrace();
								return false;
							}
						}
						b = true;
					}
				}

			}
		}
		return b;
	}

	/**
	 * Sends an already packed CommPacket string as "AddProjectAndPublish" once
	 * NotificationService.preProccess reports success; a failure only closes the progress dialog.
	 * The reply arrives later as a broadcast.
	 */
	private void AddProjectAndPublish(final String str) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {
				pDialog.dismiss();
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(str,
						"AddProjectAndPublish");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getActivity(), mPreProccessListener);
	}

	/**
	 * The storage request is wrapped in a CommPacket only after preProccess succeeds and is sent
	 * as "AddStorageSpecification". Its reply is the "addstoragemeas_back_action" broadcast.
	 */
	private void executeaddStorage(final String str) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {
				pDialog.dismiss();
			}

			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(str);
				String jsonString = new Gson().toJson(commPacket);
				NotificationService.getmXMPPManager().requestServerData(
						jsonString, "AddStorageSpecification");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Registers at most once per fragment instance for the three reply actions. Only the publish
	 * and addstoragemeas actions have handling in onReceive.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (this.receiver == null) {
			Log.v(tag, "receiver is null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.addstorage.back.action");
			localIntentFilter
					.addAction("com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION");
			localIntentFilter
					.addAction("com.minelin.cfs.addstoragemeas_back_action");
			this.receiver = new AddCommodity_ShouDongXuanZeBroadcastReceiver();
			// Registering with TagUtil.BACK_PERMISSION limits delivery to senders that hold that
			// permission.
			getSherlockActivity().registerReceiver(this.receiver,
					localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	/**
	 * Unregisters from the same activity used for registration; does nothing if registration never
	 * happened.
	 */
	private void stopReceiver() {
		if (this.receiver != null) {
			getSherlockActivity().unregisterReceiver(this.receiver);
		}
	}

	/**
	 * Asks whether to go on adding products manually; the positive choice clears the form with
	 * change(), the negative one only closes the dialog.
	 */
	@SuppressWarnings("unused")
	private void tishi() {
		String aString = "您打算继续手动添加新品吗？";
		new AlertDialog.Builder(getSherlockActivity()).setTitle(aString)
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						change();
					}
				})
				.setNegativeButton("不打算", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Sets up the target folder and a timestamped JPEG name on the static fields, then starts the
	 * gallery or camera according to the item tapped.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(getSherlockActivity())
				.setItems(pickOptions,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A new name from the current time in milliseconds is chosen for
								// every pick, so each capture and cropped result goes to its own
								// file in the same folder.
								imagePath = Environment
										.getExternalStorageDirectory().getPath()
										+ "/qhb_image";
								imageName = System.currentTimeMillis() + ".jpg";
								File createPath = new File(imagePath);
								// The folder is created only if it is missing, and the
								// unwritable-storage warning appears only in that case; an
								// existing folder is used without a check.
								if (!createPath.exists()) {
									createPath.mkdir();
									if (!createPath.canWrite()) {
										Toast.makeText(
												getSherlockActivity(),
												"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
								switch (which) {
								case 0:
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
										Toast.makeText(getSherlockActivity(),
												"调用系统相册功能失败",
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 1:
									try {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera is told to write the full image to
										// imagePath/imageName, which the request-12 branch of
										// onActivityResult reads back for cropping.
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														imagePath, imageName)));
										startActivityForResult(intent,
												CAMERA_WITH_DATA_1);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(getSherlockActivity(),
												"调用系统相机功能失败",
												Toast.LENGTH_SHORT).show();
									}
									break;

								default:
									break;
								}
							}
						}).show();
	}

	/**
	 * Dispatches on request code. The image codes chain gallery or camera into cropping and then
	 * into setPicToView; the others fill in library data, the category or a specification.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getSherlockActivity();
		System.out
				.println("-------------xxxxxxxxxxxxxxxxxxxxxx-------------new_c_name");
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Gallery result: the chosen image's URI is sent to the cropper. This branch checks only
		// that data is present, not the result code.
		case CAMERA_WITH_DATA:
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getSherlockActivity(), "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Camera result: no data intent is used; the capture is read from the file named in
		// ShowPickDialog, and only after RESULT_OK.
		case CAMERA_WITH_DATA_1:
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != getActivity().RESULT_OK)
				break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));// 裁剪照片
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getSherlockActivity(), "调用相册裁剪功能失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Crop result: the cropped bitmap is inside the returned extras, handled by setPicToView.
		case PHOTO_PICKED_WITH_DATA:
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView(data);
			}
			break;
		// Prefills the form from a library entry. Its old_url becomes shop_photo directly, so no
		// upload is needed, and the small image is only shown.
		case 5529:
			if (resultCode == getActivity().RESULT_OK) {
				BaseProductPublicEntity ab = (BaseProductPublicEntity) data
						.getExtras().get("BaseProductPublicEntity");
				shop_photo = ab.getOld_url();
				introduction = ab.getIntroduction();
				ImageLoader.getInstance().displayImage(ab.getImage_small(),
						iv_pic);
				et_name.setText(ab.getFull_name());
				et_price.setText(ab.getPrice());
				et_weight.setText(ab.getWeightKg());
				et_original_price.setText(ab.getCost());
			}
			break;
		// Stores the category id and shows its name, or an empty label when the name is empty or
		// missing.
		case 911:
			if (resultCode == getSherlockActivity().RESULT_OK) {
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				System.out
						.println("-------------xxxxxxxxxxxxxxxxxxxxxx-------------new_c_name="
								+ new_c_name);
				if (!Tools.isEmptyOrNull(new_c_name)) {
					et_kinds.setText(new_c_name);
				} else {
					et_kinds.setText("");
				}
			}
			break;
		// The returned list becomes a new Specification; its values' specification_values are
		// joined without separators to form a key, e.g. "red" and "XL" give "redXL".
		case 1875:
			if (resultCode == getActivity().RESULT_OK) {
				Bundle bd = data.getExtras();
				layout_spe_list.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				List<SpecificationValue> sfv = (List<SpecificationValue>) bd
						.get("specificationValues");
				sf = new Specification();
				sf.setSpecificationValues(sfv);
				// A result that is empty or starts with a null value is not added, although the
				// list area has already been made visible.
				if (sfv != null && sfv.size() > 0 && sfv.get(0) != null) {
					String str = "";
					for (SpecificationValue sv : sfv) {
						if (sv != null)
							str += sv.getSpecification_values();
					}
					// A key already present means the same specification was added before, so it
					// is rejected with a toast; otherwise both lists grow together.
					if (specificationList != null && specificationList.size() > 0
							&& specificationList.contains(str)) {
						Toast.makeText(getSherlockActivity(), "规格信息重复！",
								Toast.LENGTH_LONG).show();
					} else {
						specificationList.add(str);
						measList.add(sf);
						// A new adapter is built over measList each time, and the ListView height
						// is recomputed so the list can sit inside the scrolling form.
						lv_adapter = new SpecificationAdapter(
								getSherlockActivity(), lv_spe_list, measList);
						lv_spe_list.setAdapter(lv_adapter);
						MTool.setListViewHeightBasedOnChildren(lv_spe_list);
					}
				}
			}
			break;
		}
	}

	/**
	 * The cropped bitmap (extras key "data", provided because the crop intent asked for
	 * return-data) is written over imagePath/imageName and then uploaded. A failed write shows a
	 * retry toast.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			String url = imagePath+"/"+imageName;
			Log.v(tag, "upload local image = " + url);
			if (saveBitmap2file(photo, url)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getSherlockActivity(), "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	 /**
	  * Shows a horizontal progress dialog, then uploads the file on a new thread and reports back
	  * through a Handler. It is called from onActivityResult, so the Handler belongs to the main
	  * thread and may touch views.
	  */
	 public void uploadIconDialog(final String iconUrl) throws Exception {
	 	
	 	try{//开启一个新的进度条
	     	  progressDialog = new ProgressDialog(getSherlockActivity());   
	     	  progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
	     	  progressDialog.setTitle("文件操作");   
	     	  progressDialog.setMessage("正在上传，请稍后...");
	     	  progressDialog.setCancelable(true);   
	     	  progressDialog.setProgress(0); 
	     	  progressDialog.setMax(100);   
	     	  progressDialog.setSecondaryProgress(0);   
	     	  progressDialog.setIndeterminate(false);
	     	  // The cancel button has an empty listener, so pressing it only closes the dialog.
	     	  progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
	     	  progressDialog.setCanceledOnTouchOutside(false);
	     	  progressDialog.show();
	     	
	     }catch (Exception e) {
			e.printStackTrace();
		}   

	 	
	 	
	     // Message codes: 1 carries a progress value as text in obj, 0 means failure, and 2
	     // carries the server path of the uploaded file.
	     handler = new Handler() {
	         @Override
	         public void handleMessage(Message msg) {
	             
	             switch (msg.what) {
	             case 1:
	                 //进度条
	                 try {
	              	 // Progress text is parsed as an integer; a value that will not parse is
	              	 // logged and the bar is left unchanged.
	              	 progressDialog.setProgress(Integer.parseInt(msg.obj.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
	             	break;
	             case 0:
	                 try {
	                 	progressDialog.dismiss();
	         			Toast.makeText(getSherlockActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
	                 break;
	             // The returned path becomes shop_photo, which satisfies the picture check in
	             // isInputValid(). An empty path leaves the dialog open and shows nothing.
	             case 2:
	                 try {
	                	 shop_photo = (String) msg.obj;
	                        if(!Tools.isEmptyOrNull(shop_photo)){

	                        	progressDialog.dismiss();  
	                        	String lt = shop_photo;
								// For display only, the path is prefixed with the server's
								// extImage base address unless it already contains it; shop_photo
								// keeps the raw value that is submitted.
								if (!lt.contains("http://shop.example/extImage/")) {
									lt = "http://shop.example/extImage/" + lt;
								}
	                        	System.out.println("---------------------------------lt="+lt);
								ImageLoader.getInstance().displayImage(lt, iv_pic);
	         					Toast.makeText(getSherlockActivity(), "上传成功", Toast.LENGTH_SHORT).show();
	                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
	                 break;


	             }
	         }
	     };
	      

	     // The upload runs off the main thread. It sends the stored username and the file as form
	     // fields, and HttpPostUtil.uploadFile is given the handler above.
	     new Thread(new Runnable() {
	         public void run() {
	             try {
	            	 String httpUrl = "http://shop.example/api/services/UploadFile";
	         		Log.v(tag, "upload httpUrl = " + httpUrl);
	             	if(!TextUtils.isEmpty(httpUrl)){
	 	            	HttpPostUtil formUpload = new HttpPostUtil(httpUrl);
	 	            	formUpload.addTextParameter("username", MSharePrefsUtils.getStringPrefs("username", getSherlockActivity()));
	 	            	formUpload.addFileParameter("file",new File(iconUrl) );
	                     //下面是设置上传文件的大小，在进度条上使用
	         			try {
	         				// The bar's maximum becomes the file size in kilobytes, e.g. 153,600
	         				// bytes gives 150.
	         				progressDialog.setMax((int) Math.round((new File(iconUrl).length()/1024.0)));
	         			} catch (Exception e) {
	         				e.printStackTrace();
	         			}
	 	            	formUpload.uploadFile(handler);
					}else{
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
	  * Writes the bitmap as JPEG at quality 100 and returns what compress reports. It returns
	  * false for a null bitmap or any exception, and the stream is closed in finally on the
	  * success path.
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
					if (bmp != null){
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

	/**
	 * Wraps the source URI in a crop request whose result comes back under code 18.
	 */
	protected void doCropPhoto(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Builds the system crop intent for a 150 by 150 output.
	 */
	public Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 150); // 输出图片的宽高
		intent.putExtra("outputY", 150);
		// return-data makes the cropper put the bitmap itself in the result extras, which
		// setPicToView reads under the key "data".
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Shows one row per chosen specification with a delete action. The list it holds is the
	 * fragment's measList itself, so deletions change the data that is submitted.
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

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Specification getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spe_list_item, null);
				holder = new ViewHolder();
				holder.tv_spe1 = (TextView) convertView.findViewById(R.id.tv_spe1);
				holder.tv_spe_del = (TextView) convertView
						.findViewById(R.id.tv_spe_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row's text is its values' names, each followed by a space, e.g. "Red XL ".
			final List<SpecificationValue> meas = list.get(position)
					.getSpecificationValues();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < meas.size(); i++) {
				sb.append(meas.get(i).getName());
				sb.append(" ");
			}
			holder.tv_spe1.setText(sb);
			// The click listener is replaced on every bind, so it always deletes the position the
			// row currently shows.
			holder.tv_spe_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the entry from measList, then the key whose text equals the first
					// value's specification_values, then resizes the ListView and refreshes the
					// rows.
					measList.remove(position);
					if (meas != null && meas.size() > 0
							&& meas.get(0) != null) {
						specificationList.remove(meas.get(0)
								.getSpecification_values());
					}
					MTool.setListViewHeightBasedOnChildren(lv);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Caches the two row views on the recycled row's tag so findViewById runs only when a row
		 * is first inflated.
		 */
		public final class ViewHolder {
			private TextView tv_spe1;
			private TextView tv_spe_del;
		}

	}

}
