/*
 * Shows a shop's orders under four status tabs (1, 2, 4 and 5) and opens an order's details when a
 * row is tapped. A tab change goes through switchJump or bindData; in normal mode QueryData packs
 * the status and page into JSON and FindOrdersCompany sends it through NotificationService's XMPP
 * manager. The reply arrives later as a broadcast, which the inner receiver parses and hands to
 * showlistdata, guided by the loadMode set before the request. In search mode, searchorder asks
 * the server for matches, the receiver stores them in obList and switches tab, and changeSearch
 * filters obList locally with paging turned off.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.OrderBean;
import cn.dorbebex.cy.bean.SendMessage;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Order;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.adapter.OrderManagerAdapter;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list state (rows, page, status, load mode, search mode) in fields shared between the
 * request side and the broadcast receiver, because each reply is handled apart from the call that
 * asked for it.
 */
public class OrderManagerFragment extends SherlockFragment {
    private static final String OrderManageFragment = null;
    public static final String tag = OrderManagerFragment.class
            .getSimpleName();
    private XListView lv_listview;
    private RadioButton radio0, radio01, radio2, radio3;
    private List<Order> list;
    private View loading;
    /**
     * currentstatus is the status code sent with queries and used to filter search results; paging
     * restarts at page 1 with 10 rows a page.
     */
    private int currentstatus = 0, currentpage = 1, currentpagesize = 10;
    private OrderManagerAdapter adapter;
    private LoginResult loginResult;
    /**
     * Must be set before QueryData runs, since the receiver reads it only when the reply comes
     * back.
     */
    private int loadMode = 0; // 0 index, 1 more, 2 refresh
    /**
     * Last search result, kept so that changeSearch can refilter it locally whenever the tab
     * changes in search mode.
     */
    List<Order> obList;
    private EditText edt_search;
    private Button btn_search, btn_clear;
    private TextView empty;
    private View ll_gone;
    /**
     * 0 is normal paged mode and 1 is search mode; searchorder sets 1 and clear sets 0, and
     * bindData branches on it.
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getSherlockActivity().setTitle("订单管理");
        // Registering here, before onActivityCreated sends the first request, means the first
        // reply is not missed; the receiver stays until onDestroy.
        startReceiver();
        loginResult = (LoginResult) getSherlockActivity().getIntent().getSerializableExtra(IntentUtil.LoginResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against a container.
        return inflater.inflate(R.layout.order_manager_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must come first because switchJump checks the radio buttons that init looks up.
        init();
        String data = getActivity().getIntent().getStringExtra(
                "push_obj");
        // A push payload takes priority over the jump extra: type2 "1" opens status 2, "2" opens
        // 5, "3" opens 4, and anything else opens 1.
        if (!Tools.isEmptyOrNull(data)) {
            Gson gson = new Gson();
            SendMessage aSendMessage = gson.fromJson(data,
                    SendMessage.class);
            if ("1".equals(aSendMessage.getType2())) {
                selectedStatus = 2;

            } else if ("2".equals(aSendMessage.getType2())) {
                selectedStatus = 5;
            } else if ("3".equals(aSendMessage.getType2())) {
                selectedStatus = 4;
            } else {
                selectedStatus = 1;
            }
        } else {
            // Without the extra the first tab, status 1, is used.
            selectedStatus = getSherlockActivity().getIntent().getIntExtra(
                    IntentUtil.OrderJump, 1);
            // Resetting the extra to 1 makes later reads of the same intent fall back to the first
            // tab rather than repeat the jump.
            getSherlockActivity().getIntent().putExtra(IntentUtil.OrderJump, 1);
        }
        currentstatus = selectedStatus;
        switchJump(selectedStatus);

    }

    @Override
    public void onResume() {
        // Each resume rebinds the last selected tab, which clears the rows and, in normal mode,
        // reloads page 1; on first display this follows the same call in onActivityCreated.
        switchJump(selectedStatus);
        super.onResume();
    }

    /**
     * Builds a two-level packet: an Order holding the status and the shop id is serialised into
     * svcCont, and page and size go on the CommPacket as strings. For example status "2", page 1
     * and size 10 give a packet with currentPage "1" and pageSize "10". If no login result is
     * available even after initLoginResult, nothing is sent and the loading view is not shown.
     */
    private void QueryData(String status, int currentpage, int currentpagesize) {
        if (MyApplication.getInstance().getLoginResult() == null) {
            Tools.initLoginResult();
        }
        if (MyApplication.getInstance().getLoginResult() != null) {
            CommPacket commPacket = new CommPacket();
            Order bean = new Order();
            bean.setOrder_status(status);
            commPacket.setCurrentPage(String.valueOf(currentpage));
            commPacket.setPageSize(String.valueOf(currentpagesize));
            bean.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
            commPacket.setSvcCont(new Gson().toJson(bean));
            String jsonString = new Gson().toJson(commPacket);

            FindOrdersCompany(jsonString);
        }

    }

    /**
     * Tab last bound, read again by onResume; it starts at 1.
     */
    int selectedStatus = 1;

    /**
     * Only 1, 2, 4 and 5 have tabs; any other id checks no button and loads nothing.
     */
    private void switchJump(int id) {
        switch (id) {
            case 1:
                radio0.setChecked(true);
                bindData(1);
                break;
            case 2:
                radio01.setChecked(true);
                bindData(2);
                break;
            case 4:
                radio2.setChecked(true);
                bindData(4);
                break;
            case 5:
                radio3.setChecked(true);
                bindData(5);
                break;
        }

    }

    /**
     * Clears the current rows first so the old tab's orders vanish while the new request is
     * pending. Normal mode starts again at page 1 with loadMode 0 and queries the server; search
     * mode only refilters obList without going to the network.
     */
    private void bindData(int id) {
        selectedStatus = id;

        // The adapter stays null until the first successful reply creates one.
        if (adapter != null) {
            adapter.clean();
            adapter.notifyDataSetChanged();
        }
        if (type == 0) {
            currentpage = 1;
            currentstatus = id;
            loadMode = 0;
            QueryData(String.valueOf(id), currentpage, currentpagesize);
        }else if (type==1) {
            currentstatus = id;
            changeSearch();
        }
    }

    /**
     * Looks views up through getView, so it can only run after onCreateView has returned the
     * layout.
     */
    private void init() {
        list = new ArrayList<Order>();
        edt_search = (EditText) getView().findViewById(R.id.edt_search);
        btn_search = (Button) getView().findViewById(R.id.btn_search);
        btn_clear = (Button) getView().findViewById(R.id.btn_clear);
        if (btn_clear != null) {
            btn_clear.setVisibility(View.GONE);
        }
        loading = this.getView().findViewById(R.id.loading);
        radio0 = (RadioButton) getView().findViewById(R.id.radio0);
        radio01 = (RadioButton) getView().findViewById(R.id.radio01);
        radio2 = (RadioButton) getView().findViewById(R.id.radio2);
        radio3 = (RadioButton) getView().findViewById(R.id.radio3);
        lv_listview = (XListView) getView().findViewById(R.id.OM_lv1);
        ll_gone = getView().findViewById(R.id.ll_gone);
        empty = (TextView) getView().findViewById(R.id.empty);
        // Each tab passes its own status code to bindData; there is no tab for status 3.
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindData(1);
            }
        });
        radio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindData(2);
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindData(4);
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindData(5);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchorder();
            }

        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }

        });
    }

    /**
     * Blank input only shows a prompt and leaves the mode as it is. Otherwise the search is sent,
     * the mode hint appears only when leaving normal mode, and type becomes 1 straight away, so by
     * the time the reply arrives bindData already runs in search mode.
     */
    private void searchorder(){
        String str=edt_search.getText().toString().trim();
        if (Tools.isEmptyOrNull(str)) {
            Tools.Show(getSherlockActivity(), "请输入订单名称");

        } else {
            executeSearchOrderList(str);
            if (type==0) {
                Tools.Show(getSherlockActivity(), "已进入搜索模式，如需切换至普通模式请点击清除键");
            }
            type=1;
            btn_clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes what an empty search result hides, closes the keyboard and reloads the current tab
     * from page 1; type is set to 0 first so that bindData goes to the network.
     */
    private void clear() {
        type=0;
        edt_search.setText("");
        empty.setVisibility(View.GONE);
        ll_gone.setVisibility(View.VISIBLE);
        lv_listview.setVisibility(View.VISIBLE);
        btn_clear.setVisibility(View.GONE);
        MTool.closeKeyboard(getSherlockActivity(), edt_search.getWindowToken());
        currentpage = 1;
        loadMode = 0;
        bindData(currentstatus);
        Tools.Show(getSherlockActivity(), "已切换至普通模式");
    }

    /**
     * NotificationService.preProccess calls preProccessDone once it can send, and the search goes
     * out there; on failure the loading view is hidden and a toast shown. The result comes back as
     * the searchorderlist broadcast rather than as a return value.
     */
    private void executeSearchOrderList(final String id) {
        loading.setVisibility(View.VISIBLE);
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                loading.setVisibility(View.GONE);
                Toast.makeText(getActivity(),
                        "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().searchOrderList(
                        id);
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(getSherlockActivity(),
                mPreProccessListener);

    }

    /**
     * Same preProccess handshake as the search; the reply arrives as the FINDORDERSCOMPANY
     * broadcast with the packet JSON in an extra.
     */
    private void FindOrdersCompany(final String jsonString) {
        loading.setVisibility(View.VISIBLE);
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                loading.setVisibility(View.GONE);
                Toast.makeText(getActivity(),
                        "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().requestServerData(
                        jsonString, "FindOrdersCompany");
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(getSherlockActivity(),
                mPreProccessListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same activity.
        stopReceiver();
    }

    private OrderManagerFragmentBroadcastReceiver receiver = null;

    /**
     * The null check keeps a second call from registering a second receiver. Senders must hold
     * TagUtil.BACK_PERMISSION for their broadcast to be delivered, and one receiver handles both
     * reply actions.
     */
    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver null");
            IntentFilter filter = new IntentFilter(
                    "com.minelin.cfs.FINDORDERSCOMPANY_BACK_ACTION");
            filter.addAction("com.minelin.cfs.searchorderlist.back.action");
            receiver = new OrderManagerFragmentBroadcastReceiver();
            getSherlockActivity().registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
        }
    }

    private void stopReceiver() {
        if (receiver != null)
            getSherlockActivity().unregisterReceiver(receiver);

    }

    public class OrderManagerFragmentBroadcastReceiver extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            String responseString = null;
            // For both actions, "1" marks a delivered reply; any other value gives a toast for the
            // order reply and is ignored for the search reply.
            String code = intent.getStringExtra("ResultCode");
            Log.v(tag, "code:" + code);

            Log.v(tag, "intent.getAction():" + intent.getAction());
            if (intent.getAction().equals(
                    "com.minelin.cfs.FINDORDERSCOMPANY_BACK_ACTION")) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                if (code.equals("1")) {
                    responseString = intent
                            .getStringExtra("FINDORDERSCOMPANY_RESPONSE_MODEL");
                    CommPacket commPacket = gson.fromJson(responseString,
                            CommPacket.class);
                    // Besides ResultCode, the packet carries its own success flag; when that is
                    // not "1", the loading view is already hidden but the rows stay as they were,
                    // with no message.
                    if (("1").equals(commPacket.getIsSuccess())) {
                        List<Order> mlist = gson
                                .fromJson(
                                        commPacket.getSvcCont(),
                                        new TypeToken<List<Order>>() {
                                        }.getType());
                        // An existing list is extended or refreshed, and a refresh or a next page always
                        // goes through showlistdata; otherwise the result becomes the list
                        if ((list != null && list.size() > 0) || loadMode != 0) {
                            // For example, a first load (loadMode 0) onto an empty list takes the
                            // else branch below, while page 2 (loadMode 1) comes here and is
                            // appended.
                            lv_listview.setVisibility(View.VISIBLE);
                            showlistdata(mlist);
                        } else {
                            // With no current rows, a first load's response becomes the list as is.
                            list = mlist;
                            adapter = new OrderManagerAdapter(
                                    OrderManagerFragment.this, list);
                            lv_listview.setAdapter(adapter);
                            // The adapter also serves as the list's pull listener, so pull
                            // gestures reach it rather than this fragment directly.
                            lv_listview.setXListViewListener(adapter);
                            lv_listview.setPullLoadEnable(true);
                            lv_listview.setPullRefreshEnable(true);
                        }
                        // The listener is set again on each successful reply and reads the adapter
                        // field at tap time, so it always uses whichever adapter is current.
                        lv_listview
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> adapterView,
                                            View view, int i, long l) {
                                        // The row position is shifted down by one before lookup,
                                        // so row position 1 maps to adapter item 0.
                                        Order rb = adapter.getItem(i - 1);
                                        VipBtbOrder vbo = Tools
                                                .getVipBtbOrder(rb);
                                        if (rb != null) {
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    getSherlockActivity(),
                                                    AgencyOrderDetialsActivity.class);
                                            // The detail screen gets the order both as a
                                            // VipBtbOrder and as an Order, in JSON, plus type 2.
                                            intent.putExtra(
                                                    "agencyorder",
                                                    new Gson()
                                                    .toJson(vbo));
                                            intent.putExtra("order",
                                                    new Gson()
                                                    .toJson(rb));
                                            intent.putExtra("type", 2);
                                            // With FLAG_ACTIVITY_NO_HISTORY the detail screen
                                            // leaves the back stack once the user navigates away
                                            // from it.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }

                } else {
                    Toast.makeText(getActivity(),
                            "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
                }

            }

            if (intent.getAction().equals(
                    "com.minelin.cfs.searchorderlist.back.action")) {
                // Unlike the order reply, this path uses loading without a null check.
                loading.setVisibility(View.GONE);
                if (code.equals("1")) {
                    Type mType = new TypeToken<List<OrderBean>>() {
                    }.getType();
                    responseString = intent
                            .getStringExtra("searchOrderListBean");
                    obList = gson.fromJson(responseString, mType);
                    if (obList != null && obList.size() > 0) {
                        /*
                         * 搜索结果存在 将根据返回结果更换tab
                         */
                        empty.setVisibility(View.GONE);
                        ll_gone.setVisibility(View.VISIBLE);
                        lv_listview.setVisibility(View.VISIBLE);
                        // The tab follows the first match's status; for example a first result
                        // with status "4" checks radio2 and binds 4. Since type is already 1,
                        // bindData itself calls changeSearch.
                        currentstatus = Integer.valueOf(obList.get(0).getOrder_status());
                        switch (currentstatus) {
                            case 1:
                                radio0.setChecked(true);
                                bindData(1);
                                break;
                            case 2:
                                radio01.setChecked(true);
                                bindData(2);
                                break;
                            case 4:
                                radio2.setChecked(true);
                                bindData(4);
                                break;
                            case 5:
                                radio3.setChecked(true);
                                bindData(5);
                                break;
                        }
                        // Filters obList for the new currentstatus; a status with no tab leaves
                        // the tab unchanged and gives an empty list.
                        changeSearch();
                    } else {
                        // No match hides the list area and shows the empty view until clear or a
                        // search with results restores it.
                        Toast.makeText(getActivity(), "未搜索到结果",
                                Toast.LENGTH_SHORT).show();
                        // Until clear runs or a search finds matches, the tabs and the list stay
                        // hidden.
                        empty.setVisibility(View.VISIBLE);
                        ll_gone.setVisibility(View.GONE);
                        lv_listview.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Keeps the obList entries whose status equals currentstatus and is one of 1, 2, 4 or 5. The
     * comparison unboxes the Integer, so values are compared rather than references. For example
     * statuses [2, 2, 5] with currentstatus 2 give two rows. Pull loading and refreshing are
     * switched off because search results are not paged.
     */
    private void changeSearch() {
        List<Order> rbList = new ArrayList<Order>();
        if (obList != null) {
            for (Order ob : obList) {
                Integer state = Integer.valueOf(ob.getOrder_status());
                if (state == currentstatus) {
                    switch (state) {
                        case 1:
                            rbList.add(ob);
                            break;
                        case 2:
                            rbList.add(ob);
                            break;
                        case 4:
                            rbList.add(ob);
                            break;
                        case 5:
                            rbList.add(ob);
                            break;
                    }
                }

            }
        }
        adapter = new OrderManagerAdapter(OrderManagerFragment.this, rbList);
        lv_listview.setAdapter(adapter);
        lv_listview.setXListViewListener(adapter);
        lv_listview.setPullLoadEnable(false);
        lv_listview.setPullRefreshEnable(false);
    }

    /**
     * Handles the order reply by loadMode: 1 appends a page, 2 replaces the rows after a pull
     * refresh, and 0 replaces them on a fresh load. Modes 0 and 2 build a new adapter, and an
     * empty reply turns off pull loading so no further page is requested.
     */
    private void showlistdata(List<Order> mlist) {
        if (loadMode == 1) {
            if (mlist.size() > 0) {
                list.addAll(mlist);
                adapter.assign(list);
                adapter.notifyDataSetChanged();
                // Load more is switched on again after a page with rows.
                lv_listview.setPullLoadEnable(true);
            } else {
                // An empty page leaves the rows untouched and only reports that the end has been
                // reached.
                Toast.makeText(getActivity(), "已加载到底部",
                        Toast.LENGTH_SHORT).show();
            }
            // Stops the footer's loading state whether or not rows arrived.
            lv_listview.stopLoadMore();
        } else if (loadMode == 2) {
            list = mlist;
            adapter = new OrderManagerAdapter(OrderManagerFragment.this, list);

            lv_listview.setAdapter(adapter);
            lv_listview.setXListViewListener(adapter);
            lv_listview.setPullLoadEnable(true);
            // Ends the pull refresh animation once the new rows are set.
            lv_listview.stopRefresh();
            if (list.size() == 0) {
                lv_listview.setPullLoadEnable(false);
            }
        } else {
            list = mlist;
            adapter = new OrderManagerAdapter(OrderManagerFragment.this, list);
            lv_listview.setAdapter(adapter);
            lv_listview.setXListViewListener(adapter);
            lv_listview.setPullLoadEnable(true);
            lv_listview.setPullRefreshEnable(true);
            if (list.size() == 0) {
                lv_listview.setPullLoadEnable(false);
            }
        }
    }

    /**
     * Increments the page before asking, so page 1 becomes a request for page 2 with 10 rows, and
     * marks the reply to be appended.
     */
    public void LoadMoreData() {
        loadMode = 1;
        currentpage++;
        QueryData(String.valueOf(currentstatus), currentpage, currentpagesize);
    }


    /**
     * Starts again at page 1 in refresh mode, so the reply replaces the rows and ends the refresh
     * animation.
     */
    public void RefreshData() {
        loadMode = 2;
        currentpage = 1;
        QueryData(String.valueOf(currentstatus), currentpage, currentpagesize);

    }


}
