/*
 * Screen for editing one saved delivery address: it fills the form from an AreaBook passed in the
 * starting intent, lets the user pick province, city and district from drop-down lists, and sends
 * the edited record to the server. Both server exchanges go through
 * NotificationService.preProccess, whose listener builds a CommPacket carrying a JSON payload in
 * svcCont and calls requestServerData with the service name FindArea or ModifyAreaBook. Replies
 * arrive as broadcasts caught by the inner receiver, which either fills the pop-up list or reports
 * the save result. The pop-up, its list view and its adapter are shared fields, so a reply is
 * shown in whichever pop-up was opened last.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.Area;
import cn.dorbebex.cy.bean.AreaBook;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑收货地址页面
 */
public class AddRessEditActivity extends BaseFlingRightActivity {

    /**
     * Created once in startReceiver and registered for both reply actions; stopReceiver
     * unregisters it when the screen is destroyed.
     */
    private AddAddressEditBroadcastReceiver receiver = null;
    public static final String tag = AddRessEditActivity.class.getSimpleName();

    /**
     * 省市区地址
     */
    private EditText address_pro_edit;
    private EditText address_cit_edit;
    private EditText address_area_edit;

    /**
     * 详细地址
     */
    private EditText address_content_edit;
    /**
     * 联系人
     */
    private EditText address_contracts_edit;
    /**
     * 联系人电话
     */
    private EditText address_phone_edit;
    private Button address_save_edit;
    private AreaBook areabook;
    View loading_view;
    /**
     * Server ids of the chosen province, city and district; save requires all three, and choosing
     * a higher level resets the lower ones to empty strings.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    /**
     * Id of the record being edited, copied from the incoming AreaBook and written unchanged into
     * the bean that save sends.
     */
    private String id;
    private PopupWindow mPopWindow;
    private ListView popListView;

    /**
     * Area list parsed from the latest area-list broadcast; each such reply replaces it.
     */
    List<Area> listAreaInfo;
    View popLoadingView;

    /**
     * Adapter for the open pop-up, created only when a non-empty area list arrives; item clicks
     * read the chosen Area from it.
     */
    MyAdapter popItemAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_edit);
        getSupportActionBar().setTitle("编辑地址");
        // The receiver is registered before init wires up the click handlers, so it is in place
        // before any request can be sent.
        startReceiver();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopReceiver();
    }

    /**
     * 控件初始化
     */
    public void init() {
        address_pro_edit = (EditText) findViewById(R.id.address_pro_edit);
        address_cit_edit = (EditText) findViewById(R.id.address_cit_edit);
        address_area_edit = (EditText) findViewById(R.id.address_area_edit);
        address_content_edit = (EditText) findViewById(R.id.address_content_edit);
        address_contracts_edit = (EditText) findViewById(R.id.address_contracts_edit);
        address_phone_edit = (EditText) findViewById(R.id.address_phone_edit);
        address_save_edit = (Button) findViewById(R.id.address_save_edit);
        address_pro_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pop-up is shown first with its loading view visible, then the query is sent;
                // provinces have no parent, so the query id is null.
                showPopupWindow(address_pro_edit);
                queryMoveCarInfoList(null);
            }
        });
        address_cit_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // City and district lists depend on the parent id, so each level is blocked until
                // the one above has an id, and that id is the query argument.
                if (TextUtils.isEmpty(provinceId)) {
                    Toast.makeText(AddRessEditActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
                } else {
                    showPopupWindow(address_cit_edit);
                    queryMoveCarInfoList(provinceId);
                }
            }
        });
        address_area_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(cityId)) {
                    Toast.makeText(AddRessEditActivity.this, "请先选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    showPopupWindow(address_area_edit);
                    queryMoveCarInfoList(cityId);
                }
            }
        });
        // The save button is wired only if the layout contains it; the argument passed to save is
        // not read there.
        if (address_save_edit != null) {
            address_save_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    save("0");
                }
            });
        }
        // With an existing record under the extra "addressedit", the form and all ids are
        // prefilled; without it the fields stay as laid out and every id stays null.
        areabook = (AreaBook) getIntent().getSerializableExtra("addressedit");
        if (areabook != null) {
            address_pro_edit.setText(areabook.getName1());
            address_cit_edit.setText(areabook.getName2());
            address_area_edit.setText(areabook.getName3());
            address_content_edit.setText(areabook.getAddr());
            address_contracts_edit.setText(areabook.getName());
            address_phone_edit.setText(areabook.getPhone());

            provinceId = areabook.getAreaId1();
            cityId = areabook.getAreaId2();
            areaId = areabook.getAreaId3();
            id = areabook.getId();
        }

    }

    /**
     * 保存方法
     */
    private void save(String setting) {
        // Checks run in form order and stop at the first failing one, so the user sees one message
        // per press.
        if (Tools.isEmptyOrNull(provinceId)) {
            Tools.Show(this, "请选择省份");
            return;
        }
        if (Tools.isEmptyOrNull(cityId)) {
            Tools.Show(this, "请选择城市");
            return;
        }
        if (Tools.isEmptyOrNull(areaId)) {
            Tools.Show(this, "请选择地区");
            return;
        }
        if (Tools.isEmptyOrNull(address_content_edit.getText().toString().trim())) {
            Tools.Show(this, "请输入详细地址");
            return;
        }
        if (Tools.isEmptyOrNull(address_contracts_edit.getText().toString().trim())) {
            Tools.Show(this, "请输入联系人");
            return;
        }
        if (Tools.isEmptyOrNull(address_phone_edit.getText().toString().trim())) {
            Tools.Show(this, "请输入联系人电话");
            return;
        }
        // Only the trimmed length is checked: exactly 11 characters passes, so a 10-digit entry is
        // rejected, while the characters themselves are not tested for digits.
        if (address_phone_edit.getText().toString().trim().length() != 11) {
            Tools.Show(this, "请输入正确手机号码");
            return;
        }
        // If no login result is held, initLoginResult is tried once; the record is only built when
        // a login result is available afterwards, otherwise nothing is sent.
        if (MyApplication.getInstance().getLoginResult() == null) {
            Tools.initLoginResult();
        }

        if (MyApplication.getInstance().getLoginResult() != null) {

            // Builds a fresh AreaBook from the current field text and stored ids, keeping the
            // original id and taking the company id from the login result's shop id.
            AreaBook bean = new AreaBook();
            bean.setName1(address_pro_edit.getText().toString().trim());
            bean.setName2(address_cit_edit.getText().toString().trim());
            bean.setName3(address_area_edit.getText().toString().trim());
            bean.setAddr(address_content_edit.getText().toString().trim());
            bean.setAreaId1(provinceId);
            bean.setAreaId2(cityId);
            bean.setAreaId3(areaId);
            bean.setPhone(address_phone_edit.getText().toString().trim());
            bean.setName(address_contracts_edit.getText().toString().trim());
            bean.setId(id);
            bean.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
            executeaddNewAddress(bean);
        }

    }

    /**
     * 显示省市区选择列表
     */
    private void showPopupWindow(final TextView textView) {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_window_type, null);
            // The pop-up matches the width of the field it drops below; focus and outside touch
            // are switched on before it is shown.
            mPopWindow = new PopupWindow(view, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);

            popListView = (ListView) view.findViewById(R.id.list_view);
            popLoadingView = view.findViewById(R.id.loading_view);
            // The loading view stays visible until the receiver gets a non-empty area list for
            // this pop-up.
            popLoadingView.setVisibility(View.VISIBLE);

            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);
            mPopWindow.showAsDropDown(textView);

            if (popListView != null) {
                popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mPopWindow != null) {
                            mPopWindow.dismiss();
                        }
                        // The chosen name replaces the field text; which id is updated depends on
                        // the id of the field that opened the pop-up.
                        textView.setText(popItemAdapter.getItem(position).getName() + "");

                        switch (textView.getId()) {
                            // Picking a province resets city and district to the placeholder text
                            // and empty ids, so a city from the old province can't be saved with
                            // the new one.
                            case R.id.address_pro_edit:
                                provinceId = popItemAdapter.getItem(position).getId();
                                address_cit_edit.setText("请选择");
                                cityId = "";
                                address_area_edit.setText("请选择");
                                areaId = "";
                                break;
                            // Picking a city resets only the district, keeping the province.
                            case R.id.address_cit_edit:
                                cityId = popItemAdapter.getItem(position).getId();
                                address_area_edit.setText("请选择");
                                areaId = "";
                                break;
                            case R.id.address_area_edit:
                                areaId = popItemAdapter.getItem(position).getId();
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the child areas of the given id; the reply comes back as the
     * addressmanagelist broadcast.
     */
    private void queryMoveCarInfoList(final String id) {
        PreProccessListener mPreProccessListener = new PreProccessListener() {
            @Override
            public void preProccessDone() {
                try {
                    CommPacket aCommPacket = new CommPacket();
                    aCommPacket.setPageSize("0");

                    List<String> list = new ArrayList<String>();
                    // An empty or null id is sent as a one-element list holding null, giving
                    // svcCont [null]; an id of 12 gives ["12"].
                    if (TextUtils.isEmpty(id)) {
                        list.add(null);
                    } else {
                        list.add(id);
                    }
                    String jsonStringAreaInfo = new Gson().toJson(list);
                    aCommPacket.setSvcCont(jsonStringAreaInfo);
                    String jsonString = new Gson().toJson(aCommPacket);
                    // The request is sent from inside the done callback, so nothing goes out
                    // unless preProccess reports the connection step done.
                    NotificationService.getmXMPPManager().requestServerData(jsonString, "FindArea");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void preProccessFailed(int failType) {
                // Failures only show a toast; the pop-up stays open with its loading view, since
                // no reply will fill it.
                switch (failType) {
                    case PreProccessListener.NETWORK_FAILED:
                        Toast.makeText(AddRessEditActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
                        break;
                    case PreProccessListener.LOGIN_FAILED:
                        Toast.makeText(AddRessEditActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(this, mPreProccessListener);

    }

    /**
     * 执行添加或更新收货地址信息
     *
     * @param bean 收货地址实体类
     */
    private void executeaddNewAddress(final AreaBook bean) {
        // Sends the whole AreaBook as JSON in svcCont under ModifyAreaBook; the outcome is
        // reported through the receiver's addareabookedit branch.
        PreProccessListener mPreProccessListener = new PreProccessListener() {
            @Override
            public void preProccessDone() {
                try {
                    CommPacket aCommPacket = new CommPacket();
                    aCommPacket.setPageSize("0");
                    String jsonStringAreaInfo = new Gson().toJson(bean);
                    aCommPacket.setSvcCont(jsonStringAreaInfo);
                    String jsonString = new Gson().toJson(aCommPacket);
                    NotificationService.getmXMPPManager().requestServerData(jsonString, "ModifyAreaBook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the connection step fails while saving, a message is shown and the form stays as it
            // was.
            @Override
            public void preProccessFailed(int failType) {
                switch (failType) {
                    case PreProccessListener.NETWORK_FAILED:
                        Toast.makeText(AddRessEditActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
                        break;
                    case PreProccessListener.LOGIN_FAILED:
                        Toast.makeText(AddRessEditActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(this, mPreProccessListener);
    }

    /**
     * The null check stops a second call from registering the receiver twice.
     */
    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver is null");
            IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.addareabookedit.back.action");
            localIntentFilter.addAction("com.minelin.cfs.addressmanagelist.back.action");
            receiver = new AddAddressEditBroadcastReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Senders must hold TagUtil.BACK_PERMISSION; from Android 13 on, the receiver is
                // also registered as not exported, which that API level lets a caller state.
                registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
            }
        }
    }


    private void stopReceiver() {
        // Only unregisters when registration happened; the field is left set afterwards.
        if (receiver != null)
            unregisterReceiver(receiver);
    }


    /**
     * Handles both reply broadcasts by action: the save result, or an area list for the open
     * pop-up.
     */
    public class AddAddressEditBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            String responseString;
            // The result code is only logged; each branch decides from the JSON payload in its own
            // extra.
            String code = intent.getStringExtra("ResultCode");
            Log.v(tag, "code" + code);
            Log.v(tag, "intent.getAction():" + intent.getAction());
            // The save counts as successful only when isSuccess is the string "1"; success opens
            // AddressListActivity, anything else shows a failure toast and leaves the form as it
            // is.
            if (intent.getAction().equals("com.minelin.cfs.addareabookedit.back.action")) {
                responseString = intent.getStringExtra("AreaBookEdit");
                CommPacket aCommPacket = gson.fromJson(responseString, CommPacket.class);
                if ("1".equals(aCommPacket.getIsSuccess())) {
                    Toast.makeText(AddRessEditActivity.this, "收货地址更新成功", Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(AddRessEditActivity.this, AddressListActivity.class);
                    AddRessEditActivity.this.startActivity(it);
                } else {
                    Toast.makeText(AddRessEditActivity.this, "收货地址更新失败", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("com.minelin.cfs.addressmanagelist.back.action")) {
                // The area list is read from the "Area" extra, whose svcCont holds a JSON array of
                // Area objects.
                responseString = intent.getStringExtra("Area");
                CommPacket aCommPacket = gson.fromJson(responseString, CommPacket.class);
                listAreaInfo = gson.fromJson(aCommPacket.getSvcCont(), new TypeToken<List<Area>>() {
                }.getType());
                // An empty or missing list leaves the pop-up unchanged, so its loading view stays
                // visible.
                if (listAreaInfo != null && listAreaInfo.size() > 0) {
                    popItemAdapter = new MyAdapter(AddRessEditActivity.this, listAreaInfo);
                    popListView.setAdapter(popItemAdapter);

                    popLoadingView.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Backs the pop-up list with the names of the given Area objects; it holds the list it is
     * given rather than a copy.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater Inflater;
        private Context context;
        private List<Area> list;

        MyAdapter(Context context, List<Area> list) {
            // 上下文
            this.context = context;
            // 列表数据
            this.list = list;
            // 填充器
            Inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // 取得列表数据数量
            return list.size();
        }

        @Override
        public Area getItem(int item) {
            // 取得列表数据
            return list.get(item);
        }

        @Override
        public long getItemId(int id) {
            // Item ids are just positions, since callers look items up by position through
            // getItem.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given; a recycled row carries its
            // ViewHolder in its tag, which is set again on every call.
            if (convertView == null) {
                // item 布局
                convertView = Inflater.inflate(R.layout.pop_list_item, null);
                holder = new ViewHolder();
                holder.text_item = (TextView) convertView.findViewById(R.id.tv1);
            } else {
                // 取得 ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // The row text is the area name, so an Area with no name is not handled here.
            holder.text_item.setText(list.get(position).getName().toString());
            convertView.setTag(holder);

            return convertView;
        }

        class ViewHolder {
            private TextView text_item;

        }
    }

}
