/*
 * Lets the user choose a product category or run a product search, then shows matching company
 * products in a pull-to-refresh list and adds chosen items to a second "selected" list. Category
 * results are fetched page by page through the XMPP service. The replies come back as broadcasts
 * to an inner receiver, which reads the shared current_page and operate fields to decide whether a
 * page is appended, replaces the list or starts a new adapter. addSelected sends a save request
 * and queues the item in pendingSaves. Each save reply then takes the oldest queued item, so
 * requests and replies stay paired in order.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.NumBean;
import cn.com.honor.qianhong.bean.ReqCompanyName;
import cn.com.honor.qianhong.bean.RespListCompany;
import cn.com.honor.qianhong.bean.RespListCompanyPage;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.CommodityResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.SXAdapter;
import com.minelin.cfs.adapter.SXSelectedAdapter;
import com.minelin.cfs.bean.AddCommodity_ShouDongXuanZe_Bean;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SXCommondityActivity extends BaseFlingRightActivity{
	public static final String tag = SXCommondityActivity.class.getSimpleName();
	RadioButton RadioButton0, RadioButton1;
	private ListView lv1, lv2;
	private Button btn_tianjia;
	TextView tv_select,tv_selected;
	RelativeLayout rl_select,rl_selected;
	XListView lv_select;
	private ListView lv_selected;
	List<RespListCompany> rList;
	SXAdapter sa;
	List<CommodityResult> crList;
	Map<String,CommodityResult> crMap;
	SXSelectedAdapter ssa;
	//CommodityResult结果数据
	CommodityResult cr;
	/**
	 * Queue of items whose save request has been sent, oldest first. Items are added just before
	 * each request goes out, and the receiver removes one for every save reply.
	 */
	private final List<CommodityResult> pendingSaves = new ArrayList<CommodityResult>();
	
	private TextView tv;
	private LayoutInflater inflater;
	private ImageView iv;
	private List<AddCommodity_ShouDongXuanZe_Bean> list1;
	private List<AddCommodity_ShouDongXuanZe_Bean> list2;
	private Context context;
	private Integer selectedCount;
	/**
	 * Holds "" for a fresh search, "Load" for the next page and "Refresh" for a reload from page
	 * 1. The receiver reads it to choose between appending, replacing or building a new adapter.
	 */
	String operate ="";
	
	//用于接收从GoodKindActivity传递过来的值
	String new_c_id,new_c_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_1shoudongxuanze);
		context=this;
		init();
		startReceiver();
		// These lists are created after the receiver is registered. Broadcasts are delivered on
		// the main thread only after onCreate returns, so they exist before any reply is handled.
		crList = new ArrayList<CommodityResult>();
		crMap = new HashMap<String,CommodityResult>();
	}
	/*
	 * 控件初始化
	 */
	private void init(){
		RadioButton0=(RadioButton) findViewById(R.id.radio0);
		RadioButton1=(RadioButton) findViewById(R.id.radio1);
		lv_select=(XListView)findViewById(R.id.lv_select);
		lv_selected=(ListView)findViewById(R.id.lv_selected);
		rl_select=(RelativeLayout)findViewById(R.id.rl_select);
		rl_selected=(RelativeLayout)findViewById(R.id.rl_selected);
		// Both panels start hidden. The result panel is shown when the first list arrives, and the
		// selected panel when the first save succeeds.
		rl_select.setVisibility(View.GONE);
		rl_selected.setVisibility(View.GONE);
		
		// Opens the category picker with request code 911; the chosen category is handled in
		// onActivityResult.
		RadioButton0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton0.setChecked(true);
				RadioButton1.setChecked(false);
				Intent intent=new Intent(context, GoodKindActivity.class);
				startActivityForResult(intent, 911);
			}
		});
		// Opens the search screen with request code 119. Its results come back as JSON in the
		// result intent.
		RadioButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton0.setChecked(false);
				RadioButton1.setChecked(true);
				Intent intent = new Intent(context,
						SearchGoodsActivity.class);
				startActivityForResult(intent,
						119);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 911:
			if (resultCode == RESULT_OK) {
				// A new category resets paging to page 1 and clears operate, so the reply builds a
				// fresh adapter rather than appending.
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				current_page = 1;
				operate="";
				searchgood();
			}
			break;
		case 119:
			if (resultCode == RESULT_OK) {	
				Gson gson = new Gson();
				// A TypeToken keeps the List element type, which would otherwise be erased, so
				// Gson can build RespListCompany objects.
				Type listRet = new TypeToken<List<RespListCompany>>() {
				}.getType();
				String str = data.getStringExtra("datalist");
				if (!Tools.isEmptyOrNull(str)) {
					List<RespListCompany> rlList = gson.fromJson(str, listRet);		
					if (sa != null) {
						sa.assign(rlList);
						sa.notifyDataSetChanged();
						// These results come straight from the search screen and not from the
						// paged query, so both pulls are turned off.
						lv_select.setPullLoadEnable(false);
						lv_select.setPullRefreshEnable(false);
					}else{
						rl_select.setVisibility(View.VISIBLE);
						sa = new SXAdapter(this,rlList, 0);
						lv_select.setAdapter(sa);
						lv_select.setXListViewListener(sa);
						lv_select.setPullLoadEnable(false);
						lv_select.setPullRefreshEnable(false);
					}
				}
			}

			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	//根据产品同类编号查询和产品名称查询所有公司数据
	private void searchgood() {
		// Sends the category request for the current page only. The reply arrives later through
		// the receiver, not as a return value. For example, after two loads current_page is 3 and
		// pageSize is 10.
		ReqCompanyName  rc=new ReqCompanyName ();
		rc.setPageNo(current_page);
		rc.setPageSize(pageSize);
		rc.setTypeId(new_c_id);
		rc.setProductName("");
		executeSearchListCompany(rc);
	}
	private void executeSearchListCompany(final ReqCompanyName  bean) {
		// The request is sent only after preProccess reports done. On failure nothing is sent.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchListCompany(bean);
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
		stopReceiver();
	}
	/**
	 * 注册广播接收
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// Skips registration if a receiver already exists, so the same instance is never
		// registered twice.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter("com.minelin.cfs.searchlistcompany.back.action");
			lf.addAction("com.minelin.cfs.saveproduct.back.action");
			receiver = new SXBroadcastReceiver();
			// From Android 13 the receiver is registered as not exported. On both paths a sender
			// must hold TagUtil.BACK_PERMISSION.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
			}
		}
	}	
	private void stopReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}
	private SXBroadcastReceiver receiver = null;

	public class SXBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			String code=intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			
			if(intent.getAction().equals("com.minelin.cfs.searchlistcompany.back.action")){
				// Only ResultCode "1" is applied. Another code ends a pull, and a failed load steps
				// the page back.
				if (code.equals("1")) {
					RespListCompanyPage r=gson.fromJson(intent.getStringExtra("searchListCompanyBean"),RespListCompanyPage.class);
					if(r!=null){
						rList=r.getList_resplistCompany();
						// A non-empty page is merged by mode: Load appends to the adapter's list,
						// Refresh replaces it or creates the adapter, and a fresh search always
						// builds a new adapter and shows the panel.
						if(rList!=null&&rList.size()>0){
							if(operate.equals("Load")){
								if(sa!=null){
									for(RespListCompany rc:rList){
										sa.getList().add(rc);
									}
									sa.notifyDataSetChanged();
									lv_select.stopLoadMore();
								}
							}else if(operate.equals("Refresh")){
								if(sa!=null){
									sa.assign(rList);
									sa.notifyDataSetChanged();
									lv_select.stopRefresh();
								}else{
									sa = new SXAdapter(SXCommondityActivity.this,rList, 0);
									lv_select.setAdapter(sa);
									lv_select.setXListViewListener(sa);
									lv_select.setPullLoadEnable(true);
									lv_select.setPullRefreshEnable(true);
									lv_select.stopRefresh();
								}
							}else{
								rl_select.setVisibility(View.VISIBLE);
								sa = new SXAdapter(SXCommondityActivity.this,rList, 0);
								lv_select.setAdapter(sa);
								lv_select.setXListViewListener(sa);
								lv_select.setPullLoadEnable(true);
								lv_select.setPullRefreshEnable(true);
							}
						}else{
							// An empty page on Load steps current_page back, so the next pull asks
							// for the same page again. For example, a load of page 4 that returns
							// nothing leaves current_page at 3.
							if(operate.equals("Load")){
								current_page--;
								lv_select.stopLoadMore();
							}else if(operate.equals("Refresh")){
								lv_select.stopRefresh();
							}
						}
					}
				}else if(operate.equals("Load")){
					current_page--;
					lv_select.stopLoadMore();
				}else if(operate.equals("Refresh")){
					lv_select.stopRefresh();
				}
			}else if(intent.getAction()
					.equals("com.minelin.cfs.saveproduct.back.action")){
				// Removes one queued item for every save reply, including failed ones, so the next
				// reply lines up with the next request. On an empty queue, saved is null and
				// nothing is added.
				CommodityResult saved = pendingSaves.isEmpty() ? null : pendingSaves.remove(0);
				if (code.equals("1")) {
					StatusBean sb=gson.fromJson(intent.getStringExtra("SaveProductBean"),StatusBean.class);
					if(sb!=null){
						if(sb.getStatus().equals("1")){
							// Each reply is matched to the oldest sent item, so a status "1" reply
							// adds that item. crMap then blocks the same product from being added
							// again.
							if(saved!=null){
								crList.add(saved);
								crMap.put(saved.getnId(), saved);
							}
							// The selected adapter is created on the first success and reassigned
							// with the whole crList afterwards.
							if(ssa!=null){
								ssa.assign(crList);
								ssa.notifyDataSetChanged();
							}else{
								ssa = new SXSelectedAdapter(SXCommondityActivity.this, crList);
								lv_selected.setAdapter(ssa);
							}
							if(crList!=null){
								rl_selected.setVisibility(View.VISIBLE);
							}
							Tools.Show(SXCommondityActivity.this, "添加成功");
						}else if(sb.getStatus().equals("2")){
							Tools.Show(SXCommondityActivity.this, "此商品已被添加过，不能重复添加");
						}else{
							Tools.Show(SXCommondityActivity.this, "未能添加，再试一下吧！");
						}
					}
				}
			}	
		}
	}
	/*
	 * 添加已选列表
	 */
	public void addSelected(RespListCompany c, String num,
			String price) {
		// Builds the save request from the product id, the quantity, the price parsed as a double
		// and the logged-in shop id. If login data cannot be initialised, nothing is sent. A
		// non-numeric price throws NumberFormatException, which is caught here, and no request
		// goes out.
		try {
			if(MyApplication.getInstance().getLoginResult()==null){
				Tools.initLoginResult();
			}
			if(MyApplication.getInstance().getLoginResult()!=null){
				final NumBean nb = new NumBean();
				nb.setCommodityId(c.getProductId());
				nb.setNum(num);
				nb.setPrice(Double.valueOf(price));
				nb.setShopId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				
				// cr holds the display record for the newest request. executeSaveProduct copies it
				// into a final local, so a later call that replaces cr cannot change an item
				// already waiting to be queued.
				cr=Tools.getCommodityResult(c,nb);
				//判断是否有这个商品
				if(crMap.get(c.getProductId())==null){
					executeSaveProduct(nb);
				}else{
					Tools.Show(this, "您已添加过此商品");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	private void executeSaveProduct(final NumBean bean) {
		final CommodityResult item = cr;
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The item is queued in the same step that sends the request. A request that is
				// never sent therefore leaves no item in the queue to be paired with a reply.
				pendingSaves.add(item);
				NotificationService.getmXMPPManager().saveProduct(bean);
			}
			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	//商品查询分页相关
	int current_page = 1;
	int pageSize = 10;

	/**
	 * Sets Load mode and asks for the next category page. The receiver appends the result.
	 */
	public void LoadMoreData() {
		operate = "Load";
		current_page = current_page + 1;
		searchgood();
	}

	/**
	 * Sets Refresh mode and asks for page 1 again. The receiver replaces the list with the result.
	 */
	public void RefreshData() {
		operate = "Refresh";
		current_page = 1;
		searchgood();
	}
}
