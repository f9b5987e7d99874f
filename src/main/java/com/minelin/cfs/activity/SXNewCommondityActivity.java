/*
 * Shows a pull-to-refresh list of company products found by a typed product name (mode 0) or by a
 * category picked on another screen (mode 1). Results are requested page by page through the XMPP
 * service. search records the mode in my_type, and the broadcast receiver uses it to send each
 * reply to mytype0 or mytype1. Those two methods merge the page according to operate and
 * current_page. Tapping a row turns it into a CommodityResult and opens the edit screen with it as
 * JSON.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.ReqCompanyName;
import cn.com.honor.qianhong.bean.RespListCompany;
import cn.com.honor.qianhong.bean.RespListCompanyPage;
import cn.dorbebex.cy.bean.CommodityResult;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.SXNewAdapter;
import com.minelin.cfs.bean.AddCommodity_ShouDongXuanZe_Bean;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;
import java.util.Map;

public class SXNewCommondityActivity extends BaseFlingRightActivity{
	public static final String tag = SXNewCommondityActivity.class.getSimpleName();
	private ListView lv1, lv2;
	private Button btn_tianjia;
	XListView lv_select;
	List<RespListCompany> rList;
	SXNewAdapter sa;

	List<CommodityResult> crList;
	Map<String,CommodityResult> crMap;
	
	private TextView tv;
	private LayoutInflater inflater;
	private ImageView iv;
	private List<AddCommodity_ShouDongXuanZe_Bean> list1;
	private List<AddCommodity_ShouDongXuanZe_Bean> list2;
	private Context context;
	private Integer selectedCount;
	
	//用于接收从GoodKindActivity传递过来的值
	String new_c_id,new_c_name;
	private EditText edt_search;
	private ImageView iv_search;
	RadioButton RadioButton0;
	/**
	 * Mode of the last search sent (0 for name, 1 for category). The receiver reads it to route
	 * the reply.
	 */
	int  my_type;
	//搜索相关
	int current_page = 1;
	int page_size = 20;
	String operate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_1newshoudongxuanze);
		context=this;	
		// The receiver is registered before init because initData already sends the first search.
		startReceiver();
		init();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
	/*
	 * 控件初始化
	 */
	private void init(){
		initControl();
		initData();
		initEvent();
	}
	private void initControl(){
		edt_search = (EditText) findViewById(R.id.edt_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		RadioButton0=(RadioButton) findViewById(R.id.radio0);
		lv_select=(XListView) findViewById(R.id.lv_select);
	}
	private void initData(){
		// The first load searches by an empty product name from page 1 in mode 0.
		search("", 0);
	}
	/**
	 * Mode 0 sends the given name with no type id. Mode 1 sends new_c_id with an empty name. Any
	 * other value sends nothing, but it is still stored in my_type.
	 */
	private void search(String productName,int type/*0是根据产品名称搜索，1是根据产品同类编号加载*/){
		my_type=type;
		if(type==0){
			ReqCompanyName r = new ReqCompanyName();
			r.setPageNo(current_page);
			r.setPageSize(page_size);
			r.setProductName(productName);
			executeSearchListCompany(r);
		}else if(type==1){
			ReqCompanyName  rc=new ReqCompanyName ();
			rc.setPageNo(current_page);
			rc.setPageSize(page_size);
			rc.setTypeId(new_c_id);
			rc.setProductName("");
			executeSearchListCompany(rc);
		}
	}
	private void executeSearchListCompany(final ReqCompanyName bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The request goes out only once preProccess reports done. A failure sends
				// nothing, so no reply arrives.
				NotificationService.getmXMPPManager().searchListCompany(bean);
			}
			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	private void initEvent(){
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new name search starts again from page 1 and clears operate, so the reply
				// builds a new adapter.
				current_page = 1;
				operate="";
				search(edt_search.getText().toString(),0);
			}
		});
		RadioButton0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, GoodKindActivity.class);
				startActivityForResult(intent, 911);
			}
		});
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is position minus one, because the list reports positions one
				// ahead of the adapter's items.
				RespListCompany rc = sa
						.getItem(position - 1);
				if (rc != null) {
					CommodityResult cr = Tools
							.getCommodityResult(rc);
					jump2Edit(cr);
				}
			}
		});
	}

	/**
	 * 注册广播接收
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// Only search replies are received on this screen.
			IntentFilter lf = new IntentFilter("com.minelin.cfs.searchlistcompany.back.action");
			receiver = new SXNewBroadcastReceiver();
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
	private SXNewBroadcastReceiver receiver = null;

	public class SXNewBroadcastReceiver extends BroadcastReceiver {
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
						// Replies are routed by the mode of the most recent search.
						if(my_type==0){
							mytype0(r);
						}else if(my_type==1){
							mytype1(r);
						}
					}
				}else if(operate.equals("Load")){
					current_page--;
					lv_select.stopLoadMore();
				}else if(operate.equals("Refresh")){
					lv_select.stopRefresh();
				}
			}	
		}
	}
	/**
	 * A non-empty page is appended on Load, replaces the list on Refresh, and otherwise builds a
	 * new mode-0 adapter. On an empty page, Load steps the page back (an empty page 3 returns to
	 * 2) and Refresh stops the spinner. A fresh search clears the old rows, so earlier results do
	 * not stay visible.
	 */
	private void mytype0(RespListCompanyPage r){
		rList=r.getList_resplistCompany();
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
					sa = new SXNewAdapter(SXNewCommondityActivity.this,rList, 0);
					lv_select.setAdapter(sa);
					lv_select.setXListViewListener(sa);
					lv_select.setPullLoadEnable(true);
					lv_select.setPullRefreshEnable(true);
					lv_select.stopRefresh();
				}
			}else{
				sa = new SXNewAdapter(SXNewCommondityActivity.this,rList, 0);
				lv_select.setAdapter(sa);
				lv_select.setXListViewListener(sa);
				lv_select.setPullLoadEnable(true);
				lv_select.setPullRefreshEnable(true);
			}
		}else{
			if(operate.equals("Load")){
				current_page--;
				lv_select.stopLoadMore();
			}else if(operate.equals("Refresh")){
				lv_select.stopRefresh();
			}else{
				if(sa!=null){
					sa.getList().clear();
					sa.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Same merge as mytype0, except new adapters are built in mode 1. A Refresh that reuses the
	 * existing adapter keeps the mode it was built with.
	 */
	private void mytype1(RespListCompanyPage r){
		rList=r.getList_resplistCompany();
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
					sa = new SXNewAdapter(SXNewCommondityActivity.this,rList, 1);
					lv_select.setAdapter(sa);
					lv_select.setXListViewListener(sa);
					lv_select.setPullLoadEnable(true);
					lv_select.setPullRefreshEnable(true);
					lv_select.stopRefresh();
				}
			}else{
				sa = new SXNewAdapter(SXNewCommondityActivity.this,rList, 1);
				lv_select.setAdapter(sa);
				lv_select.setXListViewListener(sa);
				lv_select.setPullLoadEnable(true);
				lv_select.setPullRefreshEnable(true);
			}
		}else{
			if(operate.equals("Load")){
				current_page--;
				lv_select.stopLoadMore();
			}else if(operate.equals("Refresh")){
				lv_select.stopRefresh();
			}else{
				if(sa!=null){
					sa.getList().clear();
					sa.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Passes the item as JSON plus its nid. REORDER_TO_FRONT brings an existing edit screen
	 * forward instead of stacking a new one.
	 */
	private void jump2Edit(CommodityResult cr) {
		Intent intent = new Intent(this, SSNewCommondityActivity.class);
		Gson gson = new Gson();
		String data = gson.toJson(cr);
		intent.putExtra("data", data);
		intent.putExtra("nid", cr.getnId());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 911:
			if (resultCode == RESULT_OK) {
				// A picked category starts a mode-1 search from page 1 with a cleared operate.
				new_c_id = data.getStringExtra("sort_id");
				new_c_name = data.getStringExtra("classname");
				current_page = 1;
				operate="";
				search("", 1);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Reloads page 1 in the given mode, reusing the trimmed search box text as the name for mode
	 * 0.
	 */
	public void RefreshData(int type) {
		current_page = 1;
		operate="Refresh";
		search(edt_search.getText().toString().trim(),type);
	}

	/**
	 * Asks for the next page in the given mode. If the reply fails or is empty, the receiver steps
	 * current_page back (2 returns to 1).
	 */
	public void LoadMoreData(int type) {
		current_page = current_page + 1;
		operate="Load";
		search(edt_search.getText().toString().trim(),type);
	}
}
