/*
 * Shows the logged-in shop's address book in a list and lets the user make an entry the default,
 * edit it, delete it or add a new one; in "cart" mode, picking an entry returns it to the caller
 * instead. Every server call runs in two steps: NotificationService.preProccess first, then a
 * request sent through the XMPP manager from preProccessDone. Replies do not come back to the
 * caller; they arrive as broadcasts handled by AddressBroadcastReceiver. That receiver replaces
 * list and adapter, and after a successful delete or set-default it starts a fresh query. The
 * receiver is registered in onCreate and unregistered in onDestroy, and onResume reloads the list
 * each time the screen comes back.
 */
package com.minelin.cfs.activity;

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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.DelStock;
import cn.com.honor.qianhong.bean.ReqCompanyNameBean;
import cn.dorbebex.cy.bean.AreaBook;
import cn.dorbebex.cy.bean.CommodityResult;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.actionbarsherlock.view.Menu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.AddressManageAdapter;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址薄列表
 */
public class AddressListActivity extends BaseFlingRightActivity  {

    /**
     * Log tag used by startReceiver and by the broadcast receiver.
     */
    public static final String tag = AddressListActivity.class.getSimpleName();

    private ListView lv_listview;
    /**
     * Entries currently shown; the click handlers use the list index to pick an entry, so this
     * must be the same list the adapter was built from. The query reply replaces it wholesale.
     */
    private List<AreaBook> list;
    /**
     * Null until the first non-empty query reply, then rebuilt on each one.
     */
    private AddressManageAdapter adapter;

    /**
     * Spinner made visible by each execute method and hidden by the matching broadcast reply or by
     * showPreProccessFailure.
     */
    private View loading_view;
    /**
     * "No data" text, shown only when a query reply holds no entries.
     */
    private TextView empty_a;

    /**
     * Stays null until startReceiver, which only registers when it is null, so the receiver is
     * registered at most once.
     */
    private AddressBroadcastReceiver receiver = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the edit or new-address screens show up on
        // return.
        bindData(0);
    }

    /**
     * 绑定数据
     *
     * @param flag
     */
    private void bindData(int flag) {
        // Only flag 0 does anything; any other value leaves the screen as it is.
        switch (flag) {
            case 0:
                // If no login result is cached, Tools.initLoginResult is tried once, and the next
                // check runs again because it may still be null; in that case no request is sent
                // and the spinner is not shown.
                if (MyApplication.getInstance().getLoginResult() == null) {
                    Tools.initLoginResult();
                }
                if (MyApplication.getInstance().getLoginResult() != null) {
                    AreaBook bean = new AreaBook();
                    // The query is scoped by putting the shop id into companyId; no other field of
                    // the bean is set.
                    bean.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
                    executeAddress(bean);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_listview);
        getSupportActionBar().setTitle("地址管理");
        init();
        startReceiver();
    }

    /**
     * 从服务器获取地址
     */
    private void executeAddress(final AreaBook bean) {
        // AddressBroadcastReceiver hides loading_view again, or showPreProccessFailure if
        // preprocessing fails.
        loading_view.setVisibility(View.VISIBLE);
        // Hides the empty text while a request is pending, so it cannot show together with the
        // spinner.
        empty_a.setVisibility(View.GONE);
        // The request is built only inside preProccessDone, so it is sent after preprocessing has
        // succeeded and never on failure.
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                showPreProccessFailure(failType);
            }

            @Override
            public void preProccessDone() {
                try {
                    CommPacket aCommPacket = new CommPacket();
                    // 设置分页
                    aCommPacket.setPageSize("0");
                    // The whole AreaBook is serialized as the service content; here only companyId
                    // carries a value.
                    String jsonStringAreaInfo = new Gson().toJson(bean);
                    aCommPacket.setSvcCont(jsonStringAreaInfo);
                    String jsonString = new Gson().toJson(aCommPacket);
                    // Returns no data; the list arrives later through the query-reply broadcast
                    // handled by AddressBroadcastReceiver.
                    NotificationService.getmXMPPManager().requestServerData(jsonString, "FindAddress");
                } catch (Exception e) {
                    // A thrown exception is only printed, so no reply broadcast follows and the
                    // spinner stays visible.
                    e.printStackTrace();
                }
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(AddressListActivity.this, mPreProccessListener);
    }

    /** Hides loading_view and says why a request could not be sent. */
    private void showPreProccessFailure(int failType) {
        loading_view.setVisibility(View.GONE);
        // NETWORK_FAILED shows the network message; any other failType shows the XMPP login
        // message.
        Toast.makeText(AddressListActivity.this, failType == PreProccessListener.NETWORK_FAILED
                ? R.string.network_conn_failed : R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从服务器删除地址
     */
    private void executeAddressDel(final AreaBook bean) {
        loading_view.setVisibility(View.VISIBLE);
        empty_a.setVisibility(View.GONE);
        // Same two-step flow as executeAddress; its reply arrives as the delete-reply broadcast.
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                showPreProccessFailure(failType);
            }

            @Override
            public void preProccessDone() {
                try {
                    CommPacket aCommPacket = new CommPacket();
                    // 设置分页
                    aCommPacket.setPageSize("0");
                    // Unlike the query and set-default requests, the content is the bare id
                    // string, not JSON. A null id throws inside the try, so nothing is sent.
                    aCommPacket.setSvcCont(bean.getId().toString());
                    String jsonString = new Gson().toJson(aCommPacket);
                    NotificationService.getmXMPPManager().requestServerData(jsonString, "RemoveAreaBook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(AddressListActivity.this, mPreProccessListener);
    }

    /**
     * Sends the id and company id as JSON. On success the follow-up query's reply hides
     * loading_view; on failure the reply branch hides it.
     */
    private void executeAddressDefult(final AreaBook bean) {
        loading_view.setVisibility(View.VISIBLE);
        empty_a.setVisibility(View.GONE);
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                showPreProccessFailure(failType);
            }

            @Override
            public void preProccessDone() {
                try {
                    CommPacket aCommPacket = new CommPacket();
                    // 设置分页
                    aCommPacket.setPageSize("0");
                    String jsonStringAreaInfo = new Gson().toJson(bean);
                    aCommPacket.setSvcCont(jsonStringAreaInfo);
                    String jsonString = new Gson().toJson(aCommPacket);
                    // The bean built by the long-press handler carries only id and companyId, so
                    // only those fields reach the server.
                    NotificationService.getmXMPPManager().requestServerData(jsonString, "ModifyDefaultForAreaBook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(AddressListActivity.this, mPreProccessListener);

    }

    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("InflateParams")
    private void init() {

        // Starts empty so the list field is never null before the first reply replaces it.
        list = new ArrayList<AreaBook>();
        lv_listview = (ListView) findViewById(R.id.adressListView);

        loading_view = (RelativeLayout) findViewById(R.id.loading_view);
        empty_a = (TextView) findViewById(R.id.empty_a);

        lv_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @SuppressLint("InflateParams")
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                // The "flag" extra picks the mode. Missing or empty means manage mode with the
                // action dialog; "cart" means pick mode, which returns the chosen entry to the
                // caller.
                String flag = getIntent().getStringExtra("flag");
                if (flag == null || "".equals(flag)) {
                    // The dialog is created before the click listeners so each of them can dismiss
                    // it before acting.
                    final AlertDialog dialog = new AlertDialog.Builder(AddressListActivity.this).create();
                    LayoutInflater lf = LayoutInflater.from(AddressListActivity.this);
                    View viewDialog = lf.inflate(R.layout.alert_dialog_address, null);
                    TextView addr_defult = (TextView) viewDialog.findViewById(R.id.addr_defult);
                    TextView addr_edit = (TextView) viewDialog.findViewById(R.id.addr_edit);
                    TextView addr_del = (TextView) viewDialog.findViewById(R.id.addr_del);
                    ImageView addr_close = (ImageView) viewDialog.findViewById(R.id.close);

                    addr_defult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            AreaBook areabook = new AreaBook();
                            // A fresh AreaBook with only the id and the shop id is sent, not the
                            // stored entry.
                            areabook.setId(list.get(index).getId());
                            areabook.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
                            executeAddressDefult(areabook);
                        }
                    });

                    addr_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(AddressListActivity.this, AddRessEditActivity.class);
                            Bundle bundle = new Bundle();
                            // Passes the whole entry to the edit screen; onResume reloads the list
                            // when the user comes back.
                            bundle.putSerializable("addressedit", list.get(index));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    addr_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            AreaBook areabook = new AreaBook();
                            areabook.setId(list.get(index).getId());
                            // Only the id is set, because executeAddressDel sends nothing else.
                            executeAddressDel(areabook);

                        }
                    });

                    addr_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    // 使得点击提示框以外区域无效
                    dialog.setCanceledOnTouchOutside(false);
                    // Zero spacing on all four sides, so the custom layout fills the dialog.
                    dialog.setView(viewDialog, 0, 0, 0, 0);
                    Display display = getWindowManager().getDefaultDisplay();
                    int mwidth = display.getWidth();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // The dialog is 50 px narrower than the screen, for example 720 px wide on a
                    // 720 px display becomes 670 px.
                    lp.width = mwidth - 50;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    // Together with setCanceledOnTouchOutside(false), this means neither the back
                    // key nor an outside tap closes the dialog; only the close icon or one of the
                    // three actions does.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    if ("cart".equals(flag)) {
                        Intent it = new Intent();
                        Bundle bundle = new Bundle();
                        // Hands back the whole entry plus a "norefresh" marker, then finishes with
                        // RESULT_OK.
                        bundle.putSerializable("addressCart", list.get(index));
                        bundle.putString("norefresh", "true");
                        it.putExtras(bundle);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                    // Returning true consumes the long press in pick mode, so a normal item click
                    // does not also fire.
                    return true;
                }
                // In manage mode the long press is not consumed, which is harmless because
                // onItemClick does nothing in that mode.
                return false;
            }
        });

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                String flag = getIntent().getStringExtra("flag");
                // In manage mode a plain tap does nothing; the actions are reached only by long
                // press.
                if (flag == null || "".equals(flag)) {

                } else {
                    if ("cart".equals(flag)) {
                        Intent it = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("addressCart", list.get(index));
                        bundle.putString("norefresh", "true");
                        it.putExtras(bundle);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so replies stop reaching a destroyed activity.
        stopReceiver();
    }

    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver null");
            // Listens for three reply actions: the address query, set-default and delete.
            IntentFilter lf = new IntentFilter("com.minelin.cfs.addareabookquery.back.action");
            lf.addAction("com.minelin.cfs.addareabookdefult.back.action");
            lf.addAction("com.minelin.cfs.addareabookdel.back.action");
            receiver = new AddressBroadcastReceiver();
            // Passing TagUtil.BACK_PERMISSION means only senders holding that permission can
            // deliver these broadcasts.
            registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
        }
    }

    private void stopReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public class AddressBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            // ResultCode is only logged; each branch below judges success from the packet itself.
            String code = intent.getStringExtra("ResultCode");
            Log.v(tag, "code:" + code);
            Log.v(tag, "intent.getAction():" + intent.getAction());

            // Each of the three checks matches a different action, so a broadcast runs at most one
            // branch.
            if (intent.getAction().equals("com.minelin.cfs.addareabookquery.back.action")) {
                loading_view.setVisibility(View.GONE);
                String responseString = intent.getStringExtra("AreaBookQuery");
                CommPacket commPacket = gson.fromJson(responseString, CommPacket.class);
                // Replaces list with the parsed reply. Gson returns null for a null content
                // string, which takes the empty branch below.
                list = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<AreaBook>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    // A new adapter over the new list keeps the list indexes used by the click
                    // handlers in line with what is shown.
                    adapter = new AddressManageAdapter(AddressListActivity.this, list);
                    lv_listview.setAdapter(adapter);
                } else {
                    Toast.makeText(AddressListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    empty_a.setVisibility(View.VISIBLE);
                }
            }

            if (intent.getAction().equals("com.minelin.cfs.addareabookdel.back.action")) {
                loading_view.setVisibility(View.GONE);
                String responseString = intent.getStringExtra("AreaBookDel");
                CommPacket comm = gson.fromJson(responseString, CommPacket.class);
                // Only an isSuccess of exactly "1" counts as success; any other value, including
                // null, shows the failure toast.
                if ("1".equals(comm.getIsSuccess())) {
                    AreaBook bean = new AreaBook();
                    bean.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
                    // Starts a fresh query, which shows the spinner again right after the line
                    // above hid it.
                    executeAddress(bean);
                    if (list != null && list.size() > 0 && adapter != null) {
                        // Clears the old rows at once, so the deleted entry disappears before the
                        // query reply repopulates the list.
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(AddressListActivity.this, "删除地址失败", Toast.LENGTH_SHORT).show();
                }
            }

            if (intent.getAction().equals("com.minelin.cfs.addareabookdefult.back.action")) {
                String responseString = intent.getStringExtra("AreaBookDefult");
                CommPacket comm = gson.fromJson(responseString, CommPacket.class);
                // On success the spinner stays up, because executeAddress keeps it visible until
                // the query reply; only the failure branch hides it here.
                if ("1".equals(comm.getIsSuccess())) {
                    AreaBook bean = new AreaBook();
                    bean.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
                    executeAddress(bean);
                } else {
                    loading_view.setVisibility(View.GONE);
                    Toast.makeText(AddressListActivity.this, "设置默认地址失败", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time, with a single action-view icon that opens
        // the new-address screen; onResume reloads the list on return.
        menu.clear();
        ImageView ic = new ImageView(this);
        ic.setImageResource(R.drawable.address_pic);
        ic.setPadding(5, 5, 15, 5);
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddressListActivity.this, AddRessNewActivity.class);
                startActivity(it);
            }
        });
        menu.add(Menu.NONE, Menu.FIRST, 1, "").setActionView(ic).setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    private void delGoodOrder(final CommodityResult cr, int pos) {
        String str = "您确定要删除该商品吗？";
        // Confirmation dialog; 取消 only closes it.
        new AlertDialog.Builder(AddressListActivity.this).setTitle(str).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // As in bindData, a missing login result is loaded once and checked again before
                // its shop id is read.
                if (MyApplication.getInstance().getLoginResult() == null) {
                    Tools.initLoginResult();
                }
                if (MyApplication.getInstance().getLoginResult() != null) {
                    DelStock ds = new DelStock();
                    ds.setCommodityId(cr.getnId());
                    ds.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();
    }

    /**
     * Same two-step flow, but the send is delegated to the XMPP manager's addnostock with the
     * given bean, and empty_a is left unchanged.
     */
    private void executeAddNoStock(final ReqCompanyNameBean eb) {
        loading_view.setVisibility(View.VISIBLE);
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                showPreProccessFailure(failType);
            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().addnostock(eb);
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(AddressListActivity.this, mPreProccessListener);

    }

    // 监听back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held-down back key only acts on its first event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String flag = getIntent().getStringExtra("flag");
            if (flag == null || "".equals(flag)) {
                AddressListActivity.this.finish();
                return true;
            } else {
                if ("cart".equals(flag)) {
                    Intent it = new Intent();
                    // Finishes with a result code other than RESULT_OK and an empty intent, so the
                    // caller can tell a back-out from a pick.
                    setResult(0x12345, it);
                    AddressListActivity.this.finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
