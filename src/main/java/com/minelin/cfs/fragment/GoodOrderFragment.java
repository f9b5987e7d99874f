/*
 * Shows a shop's commodities in one pull-to-refresh list with four tabs picked by current_state:
 * listed, delisted, pending review and low-stock warning. From the same list it also handles
 * search, listing changes, publishing, deletion and restocking. Each server request goes through
 * NotificationService.preProccess to the XMPP manager. Replies come back later as broadcasts to
 * ICommodityBroadcastReceiver, which filters the items, appends them to the tab's list or binds
 * them, and advances current_page. Fields such as current_state, type, current_page, actionType,
 * pushType, l_pos and l_push must be set before a request is sent, because the receiver reads them
 * when the reply arrives. In search mode (type 1) the tab loaders filter the cached sList locally
 * instead of calling the server.
 */
package com.minelin.cfs.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.CommodityBean;
import cn.com.honor.qianhong.bean.DelStock;
import cn.com.honor.qianhong.bean.ICommodityBean;
import cn.com.honor.qianhong.bean.InventoryCommodity;
import cn.com.honor.qianhong.bean.ReqCompanyNameBean;
import cn.com.honor.qianhong.bean.Reqnostock;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.CommodityResult;
import cn.dorbebex.cy.bean.ExamineBean;
import cn.dorbebex.cy.bean.NoStockPage;
import cn.dorbebex.cy.bean.Nostock;
import cn.dorbebex.cy.bean.RespExamineBean;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.GoodDetailActivity;
import com.minelin.cfs.activity.GoodsDetailsAgentActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.adapter.GoodCheckAdapter;
import com.minelin.cfs.adapter.GoodWarningAdapter;
import com.minelin.cfs.adapter.GoodsOrderAdapter;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single PullToRefreshListView is reused by all four tabs; switching tabs swaps its adapter
 * rather than its view.
 */
public class GoodOrderFragment extends SherlockFragment {
	/**
	 * Log tag for every Log call in this class; its text comes from SystemSettingFragment's simple
	 * name.
	 */
	public static final String tag = SystemSettingFragment.class.getSimpleName();

	/**
	 * 商品listview
	 */
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * adapter1 serves both tab 0 (list) and tab 1 (list2). Reply handlers call
	 * adapter1.notifyDataSetChanged after changing either list, so adapter1 must already be bound
	 * to the list being changed.
	 */
	private GoodsOrderAdapter adapter1 = null;
	private GoodCheckAdapter adapter3;
	private GoodWarningAdapter adapter4;
	/**
	 * list backs tab 0, list2 tab 1, list3 tab 2 and list4 tab 3. Reply handlers may replace these
	 * references with freshly deserialized lists on a first page.
	 */
	private List<CommodityResult> list = new ArrayList<CommodityResult>();
	private List<CommodityResult> list2 = new ArrayList<CommodityResult>();
	private List<RespExamineBean> list3 = new ArrayList<RespExamineBean>();
	private List<Nostock> list4 = new ArrayList<Nostock>();
	
	/**
	 * One page counter shared by every tab. It is reset to 1 on a tab switch or pull-down and
	 * incremented after each non-empty page. Example: after pages 1 and 2 both return items it
	 * holds 3, so the next pull-up asks for page 3.
	 */
	private int current_page = 1;
	/**
	 * Sent with listing and warning requests; the review request carries no paging.
	 */
	private int page_size = 20;

	private int current_state = 0;// 0：已上架 1：已下架 2：待审核 3：库存预警
	/**
	 * Read by the inventorycommodity reply to decide which toast to show or which list to prune;
	 * the value 4 (delete) is answered on the deletestock action instead.
	 */
	private int actionType = 0; // 1保存，2下架，3上架，4删除
	/**
	 * Read by the release-publish reply: 0 edits list (tab 0), 1 edits list2 (tab 1).
	 */
	private int pushType = 0; // 0取消发布，1发布
	private String operate = "";
	private EditText edt_search;
	private Button btn_search, btn_clear;
	/**
	 * Decides how the tab loaders get data: 0 asks the server, 1 filters sList from the last
	 * search.
	 */
	private int type = 0;// 0：普通模式 1：搜索模式
	private RadioButton radio0, radio1, radio2, radio3;
	private TextView empty, empty_a;
	private View ll_data, loading_view;
	/**
	 * Tab to open first, taken from the launching intent; defaults to 0 (listed).
	 */
	int jumpState;

	/**
	 * Created once in startReceiver and unregistered in onDestroy.
	 */
	private ICommodityBroadcastReceiver receiver = null;

	/**
	 * Positions of the item last acted on in list/list2, stored before a request so the
	 * asynchronous reply can update that same row.
	 */
	int l_pos,l_push;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Options menu enabled and title set here, before the view exists.
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("商品管理");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so nothing is attached here; the fragment manager adds the
		// returned view.
		return inflater.inflate(R.layout.goods_order_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before the list is configured, and the receiver must be
		// registered before switchBtn sends the first request, or its reply broadcast would be
		// missed.
		init();
		initPullRefreshListView();
		
		jumpState =getSherlockActivity().getIntent().getIntExtra(IntentUtil.GoodJump, 0);
		startReceiver();
		switchBtn(jumpState);
	}
	/**
	 * Mode.BOTH allows a pull from the top (reload) and from the bottom (next page). A pull-down
	 * resets current_page to 1 and clears the tab's list before loading. A pull-up keeps both, so
	 * the reply is appended. Tab 0 asks with status 1, tab 1 with status 0.
	 */
	private void initPullRefreshListView() {
		/**
		 * orderlist
		 */
		mPullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(android.R.id.list);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						Log.d(tag, ":::: onRefresh");
						if (current_state == 0) {
							if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
								current_page = 1;
								if (list != null) {
									list.clear();
								}
								bindData(1);
							} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
								bindData(1);
							}
						} else if (current_state == 1) {
							if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
								current_page = 1;
								if (list2 != null) {
									list2.clear();
								}
								bindData(0);
							} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
								bindData(0);
							}
						}else if (current_state == 2) {
							if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
								current_page = 1;
								if (list3 != null) {
									list3.clear();
								}
								bindCheckData();
							} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
								bindCheckData();
							}
						}else if (current_state == 3) {
							if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
								current_page = 1;
								if (list4 != null) {
									list4.clear();
								}
								bindWarningData();
							} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
								bindWarningData();
							}
						}
					}
				});
		mPullToRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Only logs; paging is driven by the pull-up gesture, not by reaching the
						// last row.
						Log.v(tag, "End of List!");
					}
				});
	}

	/**
	 * Builds a new GoodsOrderAdapter on every call, passing current_state so rows render for the
	 * active tab, and sets it on the inner ListView. Any exception is printed and swallowed,
	 * leaving the previous adapter in place.
	 */
	private void bindAdapterData1(List<CommodityResult> list) {
		try {
			adapter1 = new GoodsOrderAdapter(this, list, current_state);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for the review tab, with GoodCheckAdapter over RespExamineBean rows.
	 */
	private void bindAdapterData3(List<RespExamineBean> list) {
		try {
			adapter3 = new GoodCheckAdapter(this, list);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter3);
			adapter3.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern for the warning tab, with GoodWarningAdapter over Nostock rows.
	 */
	private void bindAdapterData4(List<Nostock> list) {
		try {
			adapter4 = new GoodWarningAdapter(this, list);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter4);
			adapter4.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Sets current_state, then clears that tab's list and reloads it. current_page is left as is;
	 * clear() resets it before calling. Any state outside 0 to 3 only changes current_state and
	 * loads nothing.
	 */
	private void switchBtn(int state){
		current_state = state;
		switch (state) {
		case 0:
			if (list != null && list.size() > 0) {
				list.clear();
			}
			bindData(1);
			break;
		case 1:
			if (list2 != null && list2.size() > 0) {
				list2.clear();
			}
			bindData(0);
			break;
		case 2:
			if (list3 != null && list3.size() > 0) {
				list3.clear();
			}
			bindCheckData();
			break;
            case 3:
                if (list4 != null && list4.size() > 0) {
                    list4.clear();
                }
			bindWarningData();
			break;
		default:
			break;
		}
	}

	/*
	 * 提交请求到后台，商品列表
	 */
	private void executeICommodity(final ICommodityBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				Gson gson = new Gson();
				aCommPacket.setSvcCont(gson.toJson(bean));
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(aCommPacket),
						"IndexCommoditySpecification");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	/*
	 * 展示商品列表
	 */
	private void bindData(int num1) {
		switch (type) {
		case 0:
			// The login result may be missing, for example after the process restarts;
			// Tools.initLoginResult tries to restore it, and if it is still null nothing is sent.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				ICommodityBean bean = new ICommodityBean();
				bean.setBusId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				bean.setPageNum(current_page);
				bean.setPageSize(page_size);
				// Yields "1" or "0", the string form the bean carries.
				bean.setStatus(new StringBuilder(String.valueOf(num1)).toString());
				executeICommodity(bean);
			}
				break;
		case 1:
			// Local filtering exists only for tabs 0 and 1, the only tabs that call bindData.
			if(current_state==0){
				list.clear();
				if(sList!=null&&sList.size()>0){
					List<CommodityResult> scList = new ArrayList<CommodityResult>();
					for (CommodityResult cr : sList) {
						// Items with publish_type "2" stay in tab 0 when (type "1" or audit_flag
						// "1") and (state "1" or is_publish "1"). Example: type "0", audit_flag
						// "1", state "0", is_publish "1" is kept. Other items need type "1" and
						// state "1".
						if ("2".equals(cr.getPublish_type())) {
							if (((cr != null && cr.getType().equals("1")) || cr
									.getAudit_flag().equals("1"))
									&& (cr.getState().equals("1") || cr
											.getIs_publish().equals("1"))) {
								scList.add(cr);
							}
						} else {
							if (cr != null) {
								if (cr.getType().equals("1") && cr.getState().equals("1")) {
									scList.add(cr);
								}
							}
						}
					}
					list.addAll(scList);
					bindAdapterData1(list);
				}
			}else if(current_state==1){
				list2.clear();
				if (sList != null && sList.size() > 0) {
					List<CommodityResult> scList = new ArrayList<CommodityResult>();
					for (CommodityResult cr : sList) {
						// Mirror of the tab 0 rule with state or is_publish equal to "0". With
						// publish_type "2", an item whose state is "0" but is_publish is "1"
						// passes both rules and shows in both tabs.
						if ("2".equals(cr.getPublish_type())) {
							if (((cr != null && cr.getType().equals("1")) || cr
									.getAudit_flag().equals("1"))
									&& (cr.getState().equals("0") || cr
											.getIs_publish().equals("0"))) {
								scList.add(cr);
							}
						} else {
							if (cr != null) {
								if (cr.getType().equals("1") && cr.getState().equals("0")) {
									scList.add(cr);
								}
							}
						}
					}
					list2.addAll(scList);
					bindAdapterData1(list2);
				}
			}
			break;
		}
	}

	/**
	 * Looks up the views and wires the tab and search buttons. The clear button stays hidden until
	 * search mode is entered.
	 */
	private void init() {
		ll_data = getView().findViewById(R.id.ll_data);
		empty = (TextView) getView().findViewById(R.id.empty);
		empty_a = (TextView) getView().findViewById(R.id.empty_a);
		edt_search = (EditText) getView().findViewById(R.id.edt_search);
		btn_search = (Button) getView().findViewById(R.id.btn_search);
		btn_clear = (Button) getView().findViewById(R.id.btn_clear);
		btn_clear.setVisibility(View.GONE);
		radio0 = (RadioButton) getView().findViewById(R.id.radio0);
		radio1 = (RadioButton) getView().findViewById(R.id.radio1);
		radio2 = (RadioButton) getView().findViewById(R.id.radio2);
		radio3 = (RadioButton) getView().findViewById(R.id.radio3);
		loading_view = (RelativeLayout) getView().findViewById(
				R.id.loading_view);
		radio0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is shown only in normal mode, where a server reply will hide it; in
				// search mode the tab is filtered locally and would leave it spinning.
				if (type != 1) {
					loading_view.setVisibility(View.VISIBLE);
					empty_a.setVisibility(View.GONE);
				}
				if (list != null && list.size() > 0) {
					list.clear();
				}
				// Each tab click resets paging and the tab state before loading, so a reply is
				// treated as page 1 of the new tab.
				current_page = 1;
				current_state = 0;
				// 切换新tab 需要重置搜素标识
				operate = "";
				bindData(1);
			}
		});
		radio1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != 1) {
					loading_view.setVisibility(View.VISIBLE);
					empty_a.setVisibility(View.GONE);
				}
				if (list2 != null && list2.size() > 0) {
					list2.clear();
				}
				current_page = 1;
				current_state = 1;
				operate = "";
				bindData(0);
			}
		});
		radio2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != 1) {
					loading_view.setVisibility(View.VISIBLE);
					empty_a.setVisibility(View.GONE);
				}
				if (list3 != null && list3.size() > 0) {
					list3.clear();
				}
				current_page = 1;
				current_state = 2;
				operate = "";
				bindCheckData();
			}
		});
		radio3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != 1) {
					loading_view.setVisibility(View.VISIBLE);
					empty_a.setVisibility(View.GONE);
				}
				if (list4 != null && list4.size() > 0) {
					list4.clear();
				}
				current_page = 1;
				current_state = 3;
				operate = "";
				bindWarningData();
			}
		});

		/*
		 * 搜索
		 */
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchgoods();
			}
		});
		/*
		 * 清除搜素
		 */
		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});
	}

	/**
	 * Leaves search mode: resets the search box, result and empty views, and paging, then reloads
	 * the current tab from the server through switchBtn.
	 */
	private void clear() {
		type = 0;
		edt_search.setText("");
		ll_data.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		empty_a.setVisibility(View.GONE);
		btn_clear.setVisibility(View.GONE);
		current_page = 1;
		operate = "";
		switchBtn(current_state);
		Tools.Show(getSherlockActivity(), "已切换至普通模式");
	}

	/**
	 * The keyword is trimmed, so input made only of spaces counts as empty and just shows a
	 * prompt. The mode toast appears only when entering search mode from normal mode. type becomes
	 * 1 right after the request is queued; the reply is handled later on the main thread, when
	 * type is already 1.
	 */
	private void searchgoods() {
		String keyword = edt_search.getText().toString().trim();
		if (Tools.isEmptyOrNull(keyword)) {
			Tools.Show(getSherlockActivity(), "请输入商品名称");
		} else {
			//隐藏软键盘
			MTool.closeKeyboard(getSherlockActivity(), edt_search.getWindowToken());
            if (MyApplication.getInstance().getLoginResult() == null) {
                Tools.initLoginResult();
            }
            if (MyApplication.getInstance().getLoginResult() != null) {
                if (type == 0) {
                    Tools.Show(getSherlockActivity(), "已进入搜索模式，如需切换至普通模式请点击清除键");
                }
                CommodityBean cb = new CommodityBean();
                // The shop id goes into the bean's commodityId field and the keyword into name.
                cb.setCommodityId(MyApplication.getInstance().getLoginResult().getShopId());
                cb.setName(keyword);
                executeGetCommodityList(cb);
                type = 1;
                btn_clear.setVisibility(View.VISIBLE);
            }
        }
	}
	/**
	 * @Title: executeGetCommodityList
	 * @Description: 搜索 同IndexSpecification 获取商品列表
	 * @param rs
	 * @return void
	 *
	 */
	private void executeGetCommodityList(final CommodityBean rs) {
		loading_view.setVisibility(View.VISIBLE);
		empty_a.setVisibility(View.GONE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				Gson gson = new Gson();
				aCommPacket.setSvcCont(gson.toJson(rs));
				NotificationService.getmXMPPManager()
						.requestServerData(
								gson.toJson(aCommPacket),
								"GetCommodityListSpecification");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	
	/**
	 * Normal mode sends only the shop id, since this request has no paging fields. Search mode
	 * converts matching sList items with Tools.getRespExamineBean. With publish_type "2", an item
	 * is kept when its type is "0" or "2", or when its type is "1" and audit_flag is "0" or "2".
	 * With publish_type "1" or "4", type must be "0" or "2". Any other publish_type is dropped.
	 * Example: publish_type "2", type "1", audit_flag "1" is left out.
	 */
	private void bindCheckData() {
		switch (type) {
		case 0:
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				ExamineBean eb = new ExamineBean();
				eb.setShopId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				executeCheckData(eb);
			}
			break;
		case 1:
			list3.clear();
			if (sList != null && sList.size() > 0) {
				List<RespExamineBean> scList = new ArrayList<RespExamineBean>();
				for (CommodityResult cr : sList) {
					if ("2".equals(cr.getPublish_type())) {
						if ((cr != null && cr.getType().equals("0")) || cr.getType().equals("2")) {
							scList.add(Tools.getRespExamineBean(cr));
						} else if(cr.getType().equals("1")
								&& (cr.getAudit_flag().equals("0") || cr
										.getAudit_flag().equals("2"))) {
							scList.add(Tools.getRespExamineBean(cr));
						}
					} else if("1".equals(cr.getPublish_type())) {
                        if (cr != null) {
							if ((cr.getType().equals("0") ||  cr.getType().equals("2"))) {
								scList.add(Tools.getRespExamineBean(cr));
							}
						}
                    } else if("4".equals(cr.getPublish_type())) {
                        if (cr != null) {
                            if ((cr.getType().equals("0") ||  cr.getType().equals("2"))) {
                                scList.add(Tools.getRespExamineBean(cr));
                            }
                        }
					}
				}
				list3.addAll(scList);
				bindAdapterData3(list3);
			}
			break;
		}
	}
	
	/**
	 * Normal mode sends a paged Reqnostock. Search mode keeps items of type "1" whose stock string
	 * is non-empty and parses to less than 5. Example: stock "3" is kept, while "5" and "" are
	 * not.
	 */
	private void bindWarningData() {
		switch (type) {
		case 0:
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				Reqnostock rs = new Reqnostock();
				rs.setShopId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				rs.setPageSize(page_size);
				rs.setPageNum(current_page);
				executeWarningData(rs);
			}
			break;
		case 1:
			list4.clear();
			if (sList != null && sList.size() > 0) {
				List<Nostock> scList = new ArrayList<Nostock>();
				for (CommodityResult cr : sList) {
					if (cr != null) {
						if(!Tools.isEmptyOrNull(cr.getStock())){
							int count = Integer.valueOf(cr.getStock());
							if (cr.getType().equals("1") && count < 5) {
								scList.add(Tools.getNostock(cr));
							}
						}
					}
				}
				list4.addAll(scList);
				bindAdapterData4(list4);
			}
			break;
		}
	}
	
	/**
	 * Goes through the manager's nostock call rather than requestServerData; the reply comes back
	 * as nostock.back.action.
	 */
	private void executeWarningData(final Reqnostock rs) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().nostock(rs);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	
	
	/**
	 * Sends the review request as "GetListexamineSpecification"; the reply lands in the
	 * getListexamine branch of the receiver.
	 */
	private void executeCheckData(final ExamineBean eb) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				Gson gson = new Gson();
				aCommPacket.setSvcCont(gson.toJson(eb));
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(aCommPacket),
						"GetListexamineSpecification");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver so broadcasts stop reaching this fragment's views after it is
		// destroyed.
		stopReceiver();
	}

	/**
	 * One receiver covers the nine reply actions. It is registered with TagUtil.BACK_PERMISSION,
	 * so only senders holding that permission reach it. With a null handler, onReceive runs on the
	 * main thread, where it can touch views and the shared fields. The null check keeps it from
	 * being registered twice.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.minelin.cfs.indexcommodity.back.action");
			lf.addAction("com.minelin.cfs.IndexCommoditySpecification_back_action");
			lf.addAction("com.minelin.cfs.GetCommodityListSpecification_back_action");
			lf.addAction("com.minelin.cfs.getListexamineSpecification_back_action");
			lf.addAction("com.minelin.cfs.nostock.back.action");
			lf.addAction("com.minelin.cfs.inventorycommodity.back.action");
			lf.addAction("com.minelin.cfs.deletestock.back.action");
			lf.addAction("com.minelin.cfs.addnostock.back.action");
			lf.addAction("com.minelin.cfs.RELEASEPUBLISH_BACK_ACTION");
			receiver = new ICommodityBroadcastReceiver();
			getSherlockActivity().registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
		}
	}

	/**
	 * Must unregister from the same activity it was registered with, which is why
	 * getSherlockActivity is used on both sides.
	 */
	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Dispatches on the intent action. Most branches hide the spinner and end any pull-refresh
	 * first, then act only when ResultCode is "1". Payloads arrive as JSON strings in extras and
	 * are parsed with Gson.
	 */
	public class ICommodityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.minelin.cfs.IndexCommoditySpecification_back_action")) {
				if (loading_view != null) {
					loading_view.setVisibility(View.GONE);
				}
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				// Replies for the listing request are used only when current_state is 0 or 1; if
				// the tab changed to 2 or 3 meanwhile, the page is dropped.
				if (code.equals("1")) {
					String rmpBean = intent
							.getStringExtra("IndexCommoditySpecification_bean");
					CommPacket commPacket = gson.fromJson(rmpBean,
							CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {
						List<CommodityResult> clist = gson.fromJson(
								commPacket.getSvcCont(),
								new TypeToken<List<CommodityResult>>() {
								}.getType());
						if (clist == null) {
							clist = new ArrayList<CommodityResult>();
						}
						if (current_state == 0) {
							// 去除发布类型为4且已下架的商品
							for (int i = clist.size() - 1; i >= 0; i--) {
								if ("4".equals(clist.get(i).getPublish_type()) && "0".equals(clist.get(i).getState())) {
									clist.remove(i);
								}
							}
							// A non-empty list means this is a later page: it is appended through
							// the existing adapter1 and the page advances, while an empty page
							// only shows the end toast. Otherwise the reply becomes the list. An
							// empty first page shows empty_a and binds an empty adapter to clear
							// old rows.
							if (list != null && list.size() > 0) {
								if (clist != null && clist.size() > 0) {
									list.addAll(clist);
									adapter1.notifyDataSetChanged();
									current_page++;
								} else {
									Toast.makeText(getActivity(), "已加载到底部", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (clist != null && clist.size() > 0) {
									list = clist;
									bindAdapterData1(list);
									current_page++;
								} else {
									Toast.makeText(getActivity(), "暂无数据",
											Toast.LENGTH_SHORT).show();
									empty_a.setVisibility(View.VISIBLE);
									bindAdapterData1(clist);
								}
							}
						} else if (current_state == 1) {
							// 去除发布类型为4且已上架的商品
							for (int i = clist.size() - 1; i >= 0; i--) {
								if ("4".equals(clist.get(i).getPublish_type()) && "1".equals(clist.get(i).getState())) {
									clist.remove(i);
								}
							}
							if (list2 != null && list2.size() > 0) {
								if (clist != null && clist.size() > 0) {
									list2.addAll(clist);
									adapter1.notifyDataSetChanged();
									current_page++;
								} else {
									Toast.makeText(getActivity(), "已加载到底部", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (clist != null && clist.size() > 0) {
									list2 = clist;
									bindAdapterData1(list2);
									current_page++;
								} else {
									Toast.makeText(getActivity(), "暂无数据",
											Toast.LENGTH_SHORT).show();
									empty_a.setVisibility(View.VISIBLE);
									bindAdapterData1(clist);
								}
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.getListexamineSpecification_back_action")) {
				if (loading_view != null) {
					loading_view.setVisibility(View.GONE);
				}
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				if (code.equals("1")) {
					String rp = intent
							.getStringExtra("getListexamineSpecification_bean");
					CommPacket commPacket = gson.fromJson(rp,
							CommPacket.class);
					if ("1"
							.equals(commPacket.getIsSuccess()) && rp != null) {
						List<RespExamineBean> rbList = gson.fromJson(
								commPacket.getSvcCont(),
								new TypeToken<List<RespExamineBean>>() {
								}.getType());
						if (rbList == null) {
							rbList = new ArrayList<RespExamineBean>();
						}
						
						// 去除发布类型为4且状态为1的商品
						for (int i = rbList.size() - 1; i >= 0; i--) {
							if ("4".equals(rbList.get(i).getPublish_type()) && "1".equals(rbList.get(i).getStatus())) {
								rbList.remove(i);
							}
						}
						if (list3 != null && list3.size() > 0) {
							if (rbList != null && rbList.size() > 0) {
								list3.addAll(rbList);
								adapter3.notifyDataSetChanged();
								current_page++;
							} else {
								Toast.makeText(getActivity(), "已加载到底部",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (rbList != null && rbList.size() > 0) {
								list3 = rbList;
								bindAdapterData3(rbList);
								current_page++;
							} else {
								Toast.makeText(getActivity(), "暂无数据",
										Toast.LENGTH_SHORT).show();
								empty_a.setVisibility(View.VISIBLE);
								bindAdapterData3(rbList);
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.nostock.back.action")) {
				loading_view.setVisibility(View.GONE);
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				if (code.equals("1")) {
					// The warning payload is a NoStockPage wrapping the rows. A null page is
					// ignored; otherwise list4 follows the same append-or-replace rule.
					NoStockPage np = gson.fromJson(intent.getStringExtra(
							"nostockBean"), NoStockPage.class);
					if (np != null) {
						List<Nostock> nList = np.getList_nostock();
						if (list4 != null && list4.size() > 0) {
							if (nList != null && nList.size() > 0) {
								list4.addAll(nList);
								adapter4.notifyDataSetChanged();
								current_page++;
							} else {
								Toast.makeText(getActivity(), "已加载到底部",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (nList != null && nList.size() > 0) {
								list4 = nList;
								bindAdapterData4(list4);
								current_page++;
							} else {
								Toast.makeText(getActivity(), "暂无数据",
										Toast.LENGTH_SHORT).show();
								empty_a.setVisibility(View.VISIBLE);
								bindAdapterData4(nList);
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.RELEASEPUBLISH_BACK_ACTION")) {
				loading_view.setVisibility(View.GONE);
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("RELEASEPUBLISH_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(responseString,
							CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {
						// After a successful cancel (pushType 0), the row at l_push in list is
						// marked unpublished. Then every publish_type "2" row that is both
						// unpublished and state "0" leaves tab 0. Example: a row with state "1"
						// stays and just shows as unpublished. l_push must still point at the same
						// row as when the request was sent.
						switch (pushType) {
						case 0:
							list.get(l_push).setIs_publish("0");
							for (int i = list.size() - 1; i >= 0; i--) {
								if ("2".equals(list.get(i).getPublish_type()) && "0".equals(list.get(i).getIs_publish()) && "0".equals(list.get(i).getState())) {
									list.remove(i);
								}
							}
							adapter1.notifyDataSetChanged();
							break;
						// After a successful publish (pushType 1), the row at l_push in list2 is
						// marked published. Then every publish_type "2" row that is both published
						// and state "1" leaves tab 1.
						case 1:
							list2.get(l_push).setIs_publish("1");
							for (int i = list2.size() - 1; i >= 0; i--) {
								if ("2".equals(list2.get(i).getPublish_type()) && "1".equals(list2.get(i).getIs_publish()) && "1".equals(list2.get(i).getState())) {
									list2.remove(i);
								}
							}
							adapter1.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}else{
						switch (pushType) {
						case 0:
							Toast.makeText(getSherlockActivity(), "未能取消，再试一次吧", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(getSherlockActivity(), "未能发布，再试一次吧", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.inventorycommodity.back.action")) {
				loading_view.setVisibility(View.GONE);
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra(
							"inventoryCommodityBean"), StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
						    // Case 1 (save) only confirms. Case 2 (delist from tab 0) sets the
						    // row's state to "0", then removes each state "0" row that has
						    // publish_type "4" or "1", or is otherwise unpublished. Example: a
						    // publish_type "2" row with is_publish "1" stays with state "0". Case
						    // 3 (relist from tab 1) sets state "1", then removes state "1" rows
						    // with publish_type "1" or "4", or publish_type "2" with is_publish
						    // "1".
						    switch(actionType){
						    case 1:
						        // 保存成功
						        Toast.makeText(getSherlockActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
						        break;
						    case 2:
						        list.get(l_pos).setState("0");
						        for (int i = list.size() - 1; i >= 0; i--) {
						            if ("0".equals(list.get(i).getState())) {
						                if ("4".equals(list.get(i).getPublish_type())) {
						                    list.remove(i);
						                } else if ("1".equals(list.get(i).getPublish_type())) {
						                    list.remove(i);
                                        }else if ("0".equals(list.get(i).getIs_publish())) {
						                    list.remove(i);
                                        }
                                    }
                                }
						        adapter1.notifyDataSetChanged();
						        break;
						    case 3:
						        list2.get(l_pos).setState("1");
						        for (int i = list2.size() - 1; i >= 0; i--) {
						            if ("1".equals(list2.get(i).getState())) {
						                if ("2".equals(list2.get(i).getPublish_type())) {
						                    if ("1".equals(list2.get(i).getIs_publish())) {
						                        list2.remove(i);
						                    }
						                } else if("1".equals(list2.get(i).getPublish_type())) {
						                    list2.remove(i);
                                        }else if("4".equals(list2.get(i).getPublish_type())) {
						                    list2.remove(i);
                                        }
                                    }
                                }
						        adapter1.notifyDataSetChanged();
						        break;
						    }
						} else {
						    switch(actionType){
						    case 1:
						        Toast.makeText(getSherlockActivity(), "未能保存，再试一次吧", Toast.LENGTH_SHORT).show();
						        break;
						    case 2:
						        Toast.makeText(getSherlockActivity(), "未能下架，再试一次吧", Toast.LENGTH_SHORT).show();
						        break;
						    case 3:
						        Toast.makeText(getSherlockActivity(), "未能上架，再试一次吧", Toast.LENGTH_SHORT).show();
						        break;
						    }
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.deletestock.back.action")) {
			    loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra(
							"deleteStockBean"), StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
							// 删除成功
							list2.remove(adapter1.getItem(l_pos));
							adapter1.notifyDataSetChanged();
						} else {
							Toast.makeText(getSherlockActivity(), "删除失败，您的商品已经被下单", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.addnostock.back.action")) {
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra(
							"addnostockBean"), StatusBean.class);
					if (sb != null) {
						// A successful restock reloads the warning tab from page 1, like tapping
						// radio3. In search mode bindWarningData re-filters sList instead.
						if (sb.getStatus().equals("1")) {
							if (list4 != null && list4.size() > 0) {
								list4.clear();
							}
							current_page = 1;
							current_state = 3;
							// 切换新tab 需要重置搜素标识
							operate = "";
							//重新刷新
							bindWarningData();
							Toast.makeText(getSherlockActivity(), "您的库存已更改", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getSherlockActivity(), "未能补充库存，再试一次吧", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.GetCommodityListSpecification_back_action")) {
				if (loading_view != null) {
					loading_view.setVisibility(View.GONE);
				}
				if (code.equals("1")) {
					String cb = intent
							.getStringExtra("GetCommodityListSpecification_bean");
					CommPacket commPacket = gson.fromJson(cb,
							CommPacket.class);
					if ("1"
							.equals(commPacket.getIsSuccess()) && cb != null) {
						// sList is overwritten by each search reply, and becomes null when svcCont
						// is absent.
						sList = gson.fromJson(commPacket.getSvcCont(),	new TypeToken<List<CommodityResult>>() {}.getType());
						if (sList != null && sList.size() > 0) {
							ll_data.setVisibility(View.VISIBLE);
							empty.setVisibility(View.GONE);
							empty_a.setVisibility(View.GONE);
							// The re-filter is posted to viewHandler, so switchBtn runs after
							// onReceive returns; by then type is 1 and the tab filters sList.
							viewHandler.sendEmptyMessage(119);
						} else {
							ll_data.setVisibility(View.GONE);
							empty.setVisibility(View.VISIBLE);
							Toast.makeText(getSherlockActivity(), "未搜索到该商品", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
	/**
	 * Only message 119 does anything: it re-runs the current tab's loader. Other codes are passed
	 * to the superclass.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 119:
				switchBtn(current_state);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Results of the last search, null until the first search reply. In search mode the tab
	 * loaders read it as their source.
	 */
	List<CommodityResult> sList;
	/**
	 * 保存 / 上架
	 * */
	public void saveGoodOrder(CommodityResult cr, int pos, int state) {
		if (state == 0) {
		    actionType = 1;
		    l_pos = pos;
		    changeGoodOrder(cr, pos, "1");
		} else if (state == 1) {
		    actionType = 3;
		    l_pos = pos;
		    changeGoodOrder(cr, pos, "1");
		}
	}
	/**
	 * 商品通用发布接口
	 * @param push 商品在列表中的位置
	 * @param state 1：发布 0：取消发布
	 * */
	public void pushGoodOrder(CommodityResult cr, int push, int state ,Boolean flag) {
		if (state == 1) {
			pushType = 1;
			l_push = push;
		    PushGoodsOrder(cr, push, true);
		} else if (state == 0) {
		    pushType = 0;
		    l_push = push;
		    PushGoodsOrder(cr, push, false);
		}
	}
	
	/**
	 * 更改商品状态
	 * @param cr
	 * @param pos
	 * @param status
	 */
	private void changeGoodOrder(CommodityResult cr, int pos, String status) {
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			InventoryCommodity ic = new InventoryCommodity();
			ic.setCommodityId(cr.getnId());
			ic.setPrice(Double.parseDouble(cr.getPrice()));
			ic.setProduct_category(cr.getProductCategory());
			ic.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			ic.setStatus(status);
			ic.setStock(cr.getStock());
			executeInventoryCommodity(ic);
		}
	}
	
	/**
	 * 更改商品发布状态
	 * @param cr
	 * @param push
	 * @param flag
	 */
	private void PushGoodsOrder(CommodityResult cr, int push, Boolean flag) {
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			executeReleasePublish(cr,flag);
		}
	}
	/*
	 * 下架
	 */
	public void removeGoodOrder(CommodityResult cr, int pos, int state) {
		if (state == 0) {
			actionType = 2;
			l_pos = pos;
			// 下架
			changeGoodOrder(cr, pos, "0");
		} else if (state == 1) {
			actionType = 4;
			l_pos = pos;
			delGoodOrder(cr,pos);
		}
	}
	/*
	 * 删除
	 */
	private void delGoodOrder(final CommodityResult cr, int pos) {
		String title = "您确定要删除该商品吗？";
		new AlertDialog.Builder(getSherlockActivity())
				.setTitle(title)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance().getLoginResult() != null) {
									DelStock ds = new DelStock();
									ds.setCommodityId(cr.getnId());
									ds.setShopId(MyApplication.getInstance()
											.getLoginResult().getShopId());
									executeDeleteStock(ds);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}
	/*
	 * 删除库存
	 */
	private void executeDeleteStock(final DelStock eb) {
	    loading_view.setVisibility(View.VISIBLE);
	    empty_a.setVisibility(View.GONE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().deleteStock(eb);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	
	/**
	 * @Title: executeInventoryCommodity
	 * @Description: 上架下架
	 * @param @param eb
	 * @return void
	 *
	 */
	private void executeInventoryCommodity(final InventoryCommodity eb) {
	    loading_view.setVisibility(View.VISIBLE);
	    empty_a.setVisibility(View.GONE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().inventoryCommodity(eb);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	
	/**
	 * 商品发布 / 取消发布
	 * */
	private void executeReleasePublish(final CommodityResult cr, final Boolean flag) {
	    loading_view.setVisibility(View.VISIBLE);
	    empty_a.setVisibility(View.GONE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				Gson gson = new Gson();
                CommPacket commPacket = new CommPacket();
                SupplierBean sb = new SupplierBean();
                sb.setFlag(flag);
				sb.setPublish_id(cr.getPublish_id());
				commPacket.setSvcCont(gson.toJson(sb));
				String b = (gson.toJson(commPacket));
				NotificationService.getmXMPPManager().requestServerData(b,"ReleasePublish");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}
	
	/*
	 * 新增库存
	 */
	private void executeAddNoStock(final ReqCompanyNameBean eb) {
	    loading_view.setVisibility(View.VISIBLE);
	    empty_a.setVisibility(View.GONE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().addnostock(eb);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Copies the commodity id, quantity and price from a warning row into the restock request; no
	 * shop id is set here.
	 */
	public void Save(Nostock n) {
		ReqCompanyNameBean rb = new ReqCompanyNameBean();
		rb.setCommodityId(n.getCommodityId());
		rb.setNum(n.getNum());
		rb.setPrice(n.getPrice());
		executeAddNoStock(rb);
	}

	/**
	 * Opens GoodDetailActivity for a result with request code 0x1111. REORDER_TO_FRONT brings an
	 * existing instance forward instead of stacking a new one. Here type is the String parameter,
	 * not the search-mode field.
	 */
	public void jump2Detail(String nid, int state, String type) {
		Intent mIntent = new Intent(getActivity(), GoodDetailActivity.class);

		mIntent.putExtra("checking", "checking");
		mIntent.putExtra("nid", nid);
		mIntent.putExtra("state", state);
		mIntent.putExtra("type", type);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(mIntent, 0x1111);
	}

	/**
	 * Same as jump2Detail but for GoodsDetailsAgentActivity, also passing audit, status and
	 * publish fields.
	 */
	public void jump3Detail(String audit, String nid, String publish_id,String publish_type, int state, String status) {
		Intent mIntent = new Intent(getActivity(),
				GoodsDetailsAgentActivity.class);
		mIntent.putExtra("checking", "checking");
		mIntent.putExtra("nid", nid);
		mIntent.putExtra("audit_flag", audit);
		mIntent.putExtra("state", state);
		mIntent.putExtra("status", status);
        mIntent.putExtra("publish_id", publish_id);
        mIntent.putExtra("publish_type", publish_type);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(mIntent, 0x1111);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares resultCode, not requestCode, with 0x1111, so the detail activity must finish
		// with that code and put "state" in the result. The fragment then leaves search mode and
		// reloads that tab from page 1. A missing state gives -1, which sets current_state to -1
		// and loads nothing.
		if (resultCode == 0x1111) {
			int state = data.getIntExtra("state", -1);
			current_state = state;
			current_page = 1;
			type = 0;
			switch (state) {
			case 0:
				list.clear();
				bindData(1);
				break;
			case 1:
				list2.clear();
				bindData(0);
				break;
			case 2:
				list3.clear();
				bindCheckData();
				break;
			case 3:
				list4.clear();
				bindWarningData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
