/*
 * Shows a two-level expandable list of product categories loaded from the server over the XMPP
 * link. When the activity was started with the intent extra "flag" set to "add", it hands back the
 * id of the tapped subcategory as its result. On create, views are bound first, then a broadcast
 * receiver is registered, and only then is the category request sent. The reply arrives as a
 * broadcast, whose JSON payload is parsed into Categroy groups and children that feed
 * MyExpandableListAdapter. The receiver is unregistered in onDestroy.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ProductCategoryBean;
import cn.com.honor.qianhong.bean.ShopBean;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Categroy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.GoodKindAdapter;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class PublicGoodKind extends BaseFlingRightActivity{
    private TextView tv_title;
    private ImageView iv_back;
    private List<ProductCategoryBean> pList;
    private GoodKindAdapter adapter;
    /**
     * Created by the receiver on each successful category reply; the child click listener reads
     * the tapped Categroy back out of it.
     */
    MyExpandableListAdapter myEadapter;
    private ExpandableListView expandableListView;

    // 网络请求结束后的消息处理

    private KindBroadcastReceiver receiver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("商品库分类");
        setContentView(R.layout.goods_kind);
        init();
    }
    /**
     * Views must be looked up before initData runs, because the receiver callback writes into
     * expandableListView.
     */
    private void init() {
        initControl();
        initData();
        initEvent();
    }

    private void initControl() {
        expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back.setVisibility(View.GONE);
    }
    /**
     * The receiver is registered before the request goes out, so a fast reply broadcast is not
     * lost.
     */
    private void initData() {
        startReceiver();
        SelectCategroy();
    }
    private void initEvent() {

        // Restores the default title and hides the back icon, then builds a GoodKindAdapter from
        // pList with the argument 2 and stores it in the adapter field.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_back.setVisibility(View.GONE);
                tv_title.setText("商品库分类");
                adapter = new GoodKindAdapter(PublicGoodKind.this, pList,2);


            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopReceiver();
    }
    /**
     * Runs the service's connection/login preprocessing first. On success it sends an empty
     * CommPacket as JSON under the request name "SelectSeconedCatetroyBase". The answer comes back
     * as the SELECTSECONEDCATETROYBASE_BACK_ACTION broadcast handled by KindBroadcastReceiver.
     */
    private  void SelectCategroy(){
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessDone() {
                CommPacket commPacket = new CommPacket();
                NotificationService.getmXMPPManager().requestServerData(new Gson().toJson(commPacket),"SelectSeconedCatetroyBase");
            }

            @Override
            public void preProccessFailed(int failType) {
                // Only network and login failures produce a toast; any other failure type ends
                // silently.
                switch (failType) {
                    case PreProccessListener.NETWORK_FAILED:
                        try {
                            Toast.makeText(PublicGoodKind.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PreProccessListener.LOGIN_FAILED:
                        try {
                            Toast.makeText(PublicGoodKind.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mPreProccessListener.requestType=0;
        NotificationService.preProccess(PublicGoodKind.this,mPreProccessListener);
    }

    /**
     * Uses the same preprocessing step, then asks the XMPP manager for the product categories of
     * the given shop. A failed preprocessing step is ignored here.
     */
    private void executeNextKind(ShopBean sb) {
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().getProductCategory(sb);
            }

            @Override
            public void preProccessFailed(int failType) {

            }
        };
        mPreProccessListener.requestType=0;
        NotificationService.preProccess(PublicGoodKind.this,mPreProccessListener);
    }

    /**
     * Listens for three reply actions, and senders must hold TagUtil.BACK_PERMISSION. With a null
     * handler, onReceive runs on the main thread, so it may touch views directly.
     */
    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver null");
            IntentFilter localIntentFilter = new IntentFilter(
                    "com.minelin.cfs.getcategory.back.action");
            localIntentFilter
                    .addAction("com.minelin.cfs.getproductcategory.back.action");
            localIntentFilter
                    .addAction("com.minelin.cfs.SELECTSECONEDCATETROYBASE_BACK_ACTION");
            receiver = new KindBroadcastReceiver();
            registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
        }
    }

    /**
     * Unregisters only when a receiver was created by startReceiver.
     */
    private void stopReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Of the three registered actions, only SELECTSECONEDCATETROYBASE_BACK_ACTION is acted on. The
     * other two are received but fall through. Both the broadcast's ResultCode and the packet's
     * isSuccess must equal the string "1" before the list is built.
     */
    public class KindBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Gson gson = new Gson();
            String code = intent.getStringExtra("ResultCode");
            Log.v(tag,"code:"+code);
            Log.v(tag,"intent.getAction():"+intent.getAction());
                if ("com.minelin.cfs.SELECTSECONEDCATETROYBASE_BACK_ACTION".equals(intent.getAction())) {
                if ("1".equals(code)) {
                    if (intent.getSerializableExtra("SelectSeconedCatetroyBase_Bean") != null) {
                        String str = intent.getStringExtra("SelectSeconedCatetroyBase_Bean");
                        CommPacket commPacket = gson.fromJson(str, CommPacket.class);
                        if ("1".equals(commPacket.getIsSuccess())) {
                            // A TypeToken is needed because List<Categroy> loses its element type
                            // at runtime, and without it Gson could not build Categroy objects.
                            List<Categroy> model = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<Categroy>>() {
                            }.getType());
                            // A null or empty list leaves the current adapter and listener
                            // unchanged.
                            if (model != null && model.size() > 0) {
                                    myEadapter=new MyExpandableListAdapter(PublicGoodKind.this,model);
                                    expandableListView.setAdapter(myEadapter);

                                // The listener is replaced on every successful reply. It reads
                                // from the myEadapter field, so it always sees the newest data.
                                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                    @Override
                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                        // The result is returned only when the launching intent's
                                        // "flag" extra is exactly "add". For example, with flag
                                        // "add", tapping child 1 of group 0 returns that child's
                                        // id as "sort_id" with RESULT_OK and closes the activity.
                                        // Any other flag leaves the screen open.
                                        Categroy p=  myEadapter.getChild(groupPosition,childPosition);
                                        if (p != null) {
                                            String flag=getIntent().getStringExtra("flag");
                                            if (flag!=null && !"".equals(flag) ) {
                                                if ("add".equals(flag)) {
                                                    Intent it = new Intent();
                                                    it.putExtra("sort_id", p.getId());
                                                    PublicGoodKind.this.setResult(RESULT_OK, it);
                                                    finish();
                                                }
                                            }
                                        }
                                        // Returning false means the click is not reported as
                                        // handled by this listener.
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                } else if ("SERVER_RESPONSE_ERROR".equals(code)) {
                }
            }
        }
    }

    /**
     * Groups are the top-level Categroy entries, and each group's children are its getCategroys()
     * list. Every group therefore needs a non-null child list, or counting and fetching children
     * throws.
     */
    private class MyExpandableListAdapter extends BaseExpandableListAdapter {
        LayoutInflater layoutInflater ;
        private List<Categroy> list;
        private Context mContext;

        MyExpandableListAdapter(Context context, List<Categroy> model) {
            this.list = model;
            mContext = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Categroy getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getCategroys().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).getCategroys().size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once
            // per inflated row.
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the root layout params of sort_item are not
                // applied by the inflater.
                convertView = (LinearLayout)layoutInflater.inflate(R.layout.sort_item,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_sort);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            Categroy p=  list.get(groupPosition).getCategroys().get(childPosition);;
            if (p != null) {
                viewHolder.tv_name.setText(p.getName());
            }
            return convertView;
        }

        @Override
        public Categroy getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Group rows use sort_group_item but the same tv_sort id, which is why one
                // ViewHolder type serves both row kinds.
                convertView = (LinearLayout)layoutInflater.inflate(R.layout.sort_group_item,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_sort);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.tv_name.setText(list.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the ExpandableListView would not deliver
            // onChildClick.
            return true;
        }
    }
    /**
     * Holds the single name TextView shared by group and child rows.
     */
    private static class ViewHolder{
        TextView tv_name;
    }
}
