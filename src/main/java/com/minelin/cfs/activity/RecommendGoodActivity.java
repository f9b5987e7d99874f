/*
 * Lists the logged-in shop's goods and lets the user tick some and send them as recommendations.
 * Requests go out through NotificationService.preProccess and the XMPP manager. Replies come back
 * as broadcasts, and the inner receiver builds or extends a MyShopGoodListAdapter from them.
 * datatype records whether the screen shows the paged shop list (0) or a name search (1), so that
 * after a successful save the same kind of list is fetched again. The receiver is registered in
 * onCreate before the first request and unregistered in onDestroy.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.CommodityBean;
import cn.com.honor.qianhong.bean.ICommodityBean;
import cn.com.honor.qianhong.bean.RecommendedStateBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.CommodityListBean;
import cn.dorbebex.cy.bean.CommodityPageBean;
import cn.dorbebex.cy.bean.CommodityResult;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.MyShopGoodListAdapter;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodActivity extends BaseFlingRightActivity {
	public static final String tag = RecommendGoodActivity.class.getSimpleName();
	private TextView tv_edit;
	private ImageView iv_search;
	private EditText et_search;
	private XListView listView;
	private MyShopGoodListAdapter adapter = null;
	private List<CommodityResult> list = null;
	private List<CommodityResult> recommlist = null;

	/**
	 * True while the list shows check boxes; the next tap on tv_edit then saves instead of
	 * entering edit mode.
	 */
	private boolean isSave = false; //当前是否为能保存

	/**
	 * Once a search reply arrives this becomes 1, and nothing in this class sets it back to 0, so
	 * LoadMoreData and RefreshData do nothing from then on.
	 */
	private int page_state = 0; //状态，为0时可加载更多和刷新
	/**
	 * "Load" appends the next page and "Refresh" replaces the list. Any other value, including the
	 * empty default, replaces the list and turns pull loading and refresh on.
	 */
	private String operate = "";
	private int datatype = 0; //数据类型，0为商品集，1为检索结果集
	/**
	 * One-based page number sent with each shop list request; pageSize asks for 20 items per page.
	 */
	private int current_page = 1;
	private int pageSize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_good);
		// Registering before initData means the reply to the first request already has a receiver.
		startReceiver();
		init();
		initData();
	}

	private void init() {
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_search = (EditText)findViewById(R.id.et_search);
		listView = (XListView) findViewById(R.id.lv_listview);

		list = new ArrayList<CommodityResult>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SearchData();
			}
		});
		
		// 编辑：
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Edit mode can be entered only once an adapter exists, that is after the first
				// list reply; before that a tap does nothing.
				if (!isSave) {
					if (adapter != null) {
						adapter.showCheck = true;
						adapter.notifyDataSetChanged();
						tv_edit.setText("点我保存");
						isSave = true;
					}
				} else {
					save();
				}
			}
		});
	}
	
	/**
	 * Reached only while isSave is true, and isSave is set only when an adapter exists, so adapter
	 * is not null here.
	 */
	private void save() {
		List<CommodityResult> rList = adapter.recommendList;
		if(rList!=null&&rList.size()>0){
			// Joins the selected ids with a trailing comma, so ids 12 and 40 give "12,40,". That
			// one string is sent as the commodity id of a single request.
			String str="";
			for(CommodityResult cr : rList){
				str+=cr.getnId()+",";
			}
			Log.d("str ::",str);
			// Tools.initLoginResult is tried once if no login result is cached; if it is still
			// null, the save is dropped without a message.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				RecommendedStateBean rb=new RecommendedStateBean();
				rb.setCommodityId(str);
				rb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
				executeRecommendedState(rb);
			}
		}else{
			Tools.Show(this, "请选择推荐商品");
		}
	}
	
	/**
	 * Blank input only shows a message. Otherwise datatype becomes 1 and edit mode is left before
	 * the request is sent, so a later successful save re-runs this search with whatever text is
	 * then in the box.
	 */
	private void SearchData() {
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			String str=et_search.getText().toString().trim();
			if(Tools.isEmptyOrNull(str)){
				Tools.Show(this, "请输入商品名称后再次搜索！");
			}else{
				datatype=1;
				changeCBState();
				final CommodityBean cb=new CommodityBean();
				cb.setCommodityId(MyApplication.getInstance().getLoginResult().getShopId());
				cb.setName(str);
				executeGetCommodityList(cb);
			}
		}
	}

	/**
	 * 获取商品列表
	 */
	private void executeGetCommodityList(final CommodityBean bean) {
		// The request is sent from preProccessDone, which NotificationService.preProccess calls
		// back. preProccessFailed is empty, so a failed preparation leaves the screen unchanged.
		final PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getCommodityList(bean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(RecommendGoodActivity.this,
				mPreProccessListener);
	}
	/**
	 * 商品推荐
	 */
	private void executeRecommendedState(final RecommendedStateBean bean) {
		final PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().recommendedState(bean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(RecommendGoodActivity.this,
				mPreProccessListener);
	}

	/**
	 * Requests page current_page of the shop's goods with status "1"; the indexcommodity branch of
	 * the receiver handles the reply according to operate.
	 */
	private void initData() {
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			ICommodityBean ib=new ICommodityBean();
			ib.setBusId(MyApplication.getInstance().getLoginResult().getShopId());
			ib.setPageNum(current_page);
			ib.setPageSize(pageSize);
			ib.setStatus("1");
			executeIndexCommodity(ib);
		}
	}
	
	/**
	 * 获取店铺商品列表
	 */
	private void executeIndexCommodity(final ICommodityBean ibean) {
		final PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().indexCommodity(ibean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(RecommendGoodActivity.this,
				mPreProccessListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	private RecommendGoodBroadcastReceiver receiver=null;
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.minelin.cfs.getcommoditylist.back.action");
			lf.addAction("com.minelin.cfs.indexcommodity.back.action");
			lf.addAction("com.minelin.cfs.recommendedstate.back.action");

			receiver = new RecommendGoodBroadcastReceiver();
			// Passing TagUtil.BACK_PERMISSION limits delivery to senders holding that permission.
			registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
		}
	}

	public class RecommendGoodBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent
					.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.minelin.cfs.getcommoditylist.back.action")) {
				// Only ResultCode "1" is handled; any other code leaves the list untouched.
				if (code.equals("1")) {
					CommodityListBean cb = gson
							.fromJson(
									intent.getStringExtra("GetCommodityListBean"),
									CommodityListBean.class);
					if (cb != null) {
						List<CommodityResult> crList=cb.getList_CommodityResults();
						List<CommodityResult> nList=new ArrayList<CommodityResult>();
						if(crList!=null){
							for(CommodityResult cr: crList){
								// Only items whose state and type are both "1" are shown; the same
								// filter is applied to every list reply below.
								if(!Tools.isEmptyOrNull(cr.getState()) && cr.getState().equals("1") && cr.getType().equals("1")){
									nList.add(cr);
								}
							}
							// Search results replace the adapter with pull loading and refresh
							// turned off.
							page_state=1;
							adapter = new MyShopGoodListAdapter(RecommendGoodActivity.this,nList);
							listView.setAdapter(adapter);
							listView.setXListViewListener(adapter);
							listView.setPullLoadEnable(false);
							listView.setPullRefreshEnable(false);
						}
					}
				}
			} else if(intent.getAction().equals(
					"com.minelin.cfs.indexcommodity.back.action")){
				if (code.equals("1")) {
					CommodityPageBean cb = gson
							.fromJson(
									intent.getStringExtra("indexCommodityBean"),
									CommodityPageBean.class);
					if (cb != null) {
						List<CommodityResult> crList=cb.getList_commodity();
						if(crList!=null){
							if(operate.equals("Load")){
								if(crList.size()>0){
									// Items are appended in place to the adapter's list, so rows
									// already loaded stay.
									if(adapter.getList()!=null){
										for(CommodityResult c: crList){
											if(!Tools.isEmptyOrNull(c.getState()) && c.getState().equals("1") && c.getType().equals("1")){
												adapter.getList().add(c);
											}
										}
										adapter.notifyDataSetChanged();
										listView.stopLoadMore();
									}
								}else{
									// An empty page steps current_page back, so the next load asks
									// for the same page again. For example, if page 4 comes back
									// empty the counter returns to 3, and the next pull asks for
									// 4.
									current_page=current_page-1;
									listView.stopLoadMore();
								}
							}else if(operate.equals("Refresh")){
								List<CommodityResult> nList=new ArrayList<CommodityResult>();
								if(crList!=null){
									for(CommodityResult cr: crList){
										if(!Tools.isEmptyOrNull(cr.getState()) && cr.getState().equals("1") && cr.getType().equals("1")){
											nList.add(cr);
										}
									}
									// A refresh rebuilds the list from page 1 only, dropping items
									// loaded from later pages.
									adapter = new MyShopGoodListAdapter(RecommendGoodActivity.this,nList);
									listView.setAdapter(adapter);
									listView.setXListViewListener(adapter);
									listView.stopRefresh();
								}
							}else{
								// This default path, used by the first load and by reloads after a
								// save, also turns pull loading and refresh on.
								List<CommodityResult> nList=new ArrayList<CommodityResult>();
								if(crList!=null){
									for(CommodityResult cr: crList){
										if(!Tools.isEmptyOrNull(cr.getState()) && cr.getState().equals("1") && cr.getType().equals("1")){
											nList.add(cr);
										}
									}
									adapter = new MyShopGoodListAdapter(RecommendGoodActivity.this,nList);
									listView.setAdapter(adapter);
									listView.setXListViewListener(adapter);
									listView.setPullLoadEnable(true);
									listView.setPullRefreshEnable(true);
								}
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.recommendedstate.back.action")) {
				if (code.equals("1")) {
					StatusBean sb = gson
							.fromJson(
									intent.getStringExtra("recommendedStateBean"),
									StatusBean.class);
					if(sb!=null){
						// With status "1", edit mode is left and the selection is cleared. The
						// list is then reloaded: page 1 of the shop list when datatype is 0, or
						// the same search when it is 1.
						if(sb.getStatus().equals("1")){
							Tools.Show(RecommendGoodActivity.this, "保存成功");
							changeCBState();
							if(adapter!=null){
								if(adapter.recommendList!=null){
									adapter.recommendList.clear();
								}
							}
							if(datatype==0){
								current_page=1;
								// Clearing operate sends the reply down the default path, which
								// rebuilds the adapter.
								operate="";
								initData();
							}else if(datatype==1){
								SearchData();
							}
						}else{
							Tools.Show(RecommendGoodActivity.this, "未能保存成功");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Hides the check boxes and resets tv_edit, so the next tap enters edit mode again.
	 */
	private void changeCBState() {
		// 列表尚未加载时没有适配器
		if (adapter != null) {
			adapter.showCheck = false;
			adapter.notifyDataSetChanged();
		}
		tv_edit.setText("点我推荐");
		isSave = false;
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 加载更多
	 */
	public void LoadMoreData() {
		// Moves to the next page and tags the request "Load" so the reply is appended.
		if(page_state==0){
			current_page = current_page + 1;
			operate="Load";
			initData();
		}
	}

	/**
	 * 刷新
	 */
	public void RefreshData() {
		// Restarts at page 1 and tags the request "Refresh" so the reply replaces the list.
		if(page_state==0){
			current_page=1;
			operate="Refresh";
			initData();
		}
	}
}
