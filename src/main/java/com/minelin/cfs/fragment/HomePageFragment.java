/*
 * Home screen fragment for a shop account: it shows order counts, rating, shop name, logo and
 * business status, and links to the order, goods and sourcing screens. Data comes from a
 * LoginResult that is first read from the launching intent and then refreshed by a fresh login on
 * every onStart. Each server request goes through NotificationService.preProccess and then an XMPP
 * manager call. Replies come back only as broadcasts, which HomePageBroadcastReceiver handles by
 * updating views and shared state. The order that matters: onCreate registers the receiver and
 * reads loginResult, onActivityCreated finds the views and fills them, onStart logs in, and a
 * successful login broadcast triggers the poster query that builds the ViewPager.
 */
package com.minelin.cfs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.LoginBean;
import cn.com.honor.qianhong.bean.ShopStatus;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.HDHBInfo;
import cn.dorbebex.cy.bean.LoginResult;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AdWebviewActivity;
import com.minelin.cfs.activity.FindSourcesActivity;
import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.activity.AddNewGoodsActivity;
import com.minelin.cfs.adapter.HomePageGridViewAdapter;
import com.minelin.cfs.bean.NaviBean;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.ui.CommDialogNotice;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are declared both here and after onDestroy. View fields are null until init runs from
 * onActivityCreated, so broadcast handling and initData depend on the view already existing.
 */
public class HomePageFragment extends SherlockFragment {
    /**
     * Log tag, also read by the static dialog method and the receiver through
     * HomePageFragment.tag.
     */
    public static final String tag = HomePageFragment.class.getSimpleName();
    /**
     * Rebuilt with six navigation entries each time bindAdapterData runs from onActivityCreated.
     */
    private List<NaviBean> navilist = null;
    private HomePageGridViewAdapter adapter = null;
    private String busiStatus = "1";
    private int page_state = 0;
    private View rootView = null;
    /**
     * Stays null until a non-empty poster list arrives in the receiver, which is why
     * MyPageChangeListener guards its setText with a try block.
     */
    private TextView pageCountTextView = null;
    /**
     * Zero-based index of the shown poster. It is restored from saved state in init, updated by
     * onPageSelected, and applied when the pager is built from a poster reply.
     */
    private int pagerPosition = 0;

    /**
     * Options menu, title, image loader settings, the broadcast receiver and the A/B flow choice
     * are all set up here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getSherlockActivity().setTitle("首页");
        // The launching activity must supply this extra, because the log line below and later
        // calls in init, initData and login dereference loginResult directly.
        loginResult = (LoginResult) getSherlockActivity().getIntent().getSerializableExtra(IntentUtil.LoginResult);
        specitalImageLoader = ImageLoader.getInstance();
        initImageLoaderOptions();
        initImageLoaderOptions11();
        // Registered in onCreate and unregistered in onDestroy, so replies are received for the
        // whole fragment lifetime, even while the view is gone.
        startReceiver();
        // Expected to be "A" or "B". With the empty default, no branch that tests chooseFlow runs:
        // the add menu does nothing, the payment labels keep their layout text, and order tiles
        // only start the activity.
        chooseFlow = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE).getString("ChooseWhichOne", "");
        Log.v(tag, "shopname:" + loginResult.getShopname() + "----------------------" + loginResult.getUsername());
    }

    /**
     * Display options for the shop logo, with no_image shown as stub, for an empty URI and on
     * failure, cached in memory and on disc, and decoded as RGB_565.
     */
    private void initImageLoaderOptions() {
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
                .resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Same settings as the logo options, but with the jiazai drawable as the placeholder. Used for
     * poster pages in ImagePagerAdapter.
     */
    private void initImageLoaderOptions11() {
        options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.jiazai)
                .showImageForEmptyUri(R.drawable.jiazai).showImageOnFail(R.drawable.jiazai).resetViewBeforeLoading()
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Takes the latest login result kept by Tools if one exists. Views are not redrawn here; the
     * value is shown on the next initData call.
     */
    @Override
    public void onResume() {
        if (Tools.GetLoginResult() != null) {
            loginResult = Tools.GetLoginResult();
        }
        super.onResume();
    }

    /**
     * getView() later returns the view this method returns, so every lookup in init and in the
     * receiver searches that inflation, while rootView and exerciseLayout come from a separate
     * inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homepage_new, null);
        exerciseLayout = rootView.findViewById(R.id.exercise);
        return inflater.inflate(R.layout.fragment_homepage_new, null);
    }

    /**
     * The position is saved only once the pager exists, that is, after a poster reply. init reads
     * it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pager != null) {
            outState.putInt(STATE_POSITION, pager.getCurrentItem());
        }
    }

    /**
     * init must run before initData, because initData writes into the TextViews and RatingBar that
     * init looks up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(savedInstanceState);
        initData();
        bindAdapterData();
    }

    /**
     * menu.clear drops any items the host added, leaving one action item whose ImageView listener
     * handles the tap itself.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        ImageView ic = new ImageView(getSherlockActivity());
        ic.setImageResource(R.drawable.add_pic);
        ic.setPadding(5, 5, 15, 5);
        ic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flow A opens AddNewCommodityFragment and flow B opens AddCommodityModeFragment,
                // both through the host activity. Any other value ignores the tap.
                if (chooseFlow.equals("A")) {
                    switchFragment(new AddNewCommodityFragment());
                } else if (chooseFlow.equals("B")) {
                    switchFragment(new AddCommodityModeFragment());
                }

            }
        });
        // Item id 1 and order 1 with an empty title. Because it is an action view, taps go to the
        // ImageView listener above rather than onOptionsItemSelected.
        menu.add(0, 1, 1, "").setActionView(ic).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * A login is sent every time the fragment starts. Its reply arrives as the
     * "com.minelin.cfs.back.action" broadcast, which refreshes the views and then asks for
     * posters.
     */
    @Override
    public void onStart() {
        login();
        super.onStart();
    }

    private void initData() {
        // The four order counters show "0" when the server field is null. Empty strings are shown
        // as they are.
        tv_today_order_num.setText(loginResult.getUnProcessOrder() == null ? "0" : loginResult.getUnProcessOrder());
        tv_no_accept_order_num.setText(loginResult.getUnConfirmOrder() == null ? "0" : loginResult.getUnConfirmOrder());
        tv_sale_good_num.setText(loginResult.getConfirmOrder() == null ? "0" : loginResult.getConfirmOrder());
        tv_recomm_good_num.setText(loginResult.getCloseOrder() == null ? "0" : loginResult.getCloseOrder());

        // The score text is parsed as a float and halved for the rating bar, so a score of "9"
        // gives a rating of 4.5. Non-numeric text makes Float.valueOf throw NumberFormatException,
        // which is not caught here.
        if (!Tools.isEmptyOrNull(loginResult.getScore())) {
            tv_pingfen.setText("评分: " + loginResult.getScore());
            float f = Float.valueOf(loginResult.getScore()) / 2;
            rb_shop.setRating(f);
        }

        tv_shopname.setText(loginResult.getShopname() == null ? "" : loginResult.getShopname());
        if (!Tools.isEmptyOrNull(loginResult.getLogo())) {
            String str = loginResult.getLogo();
            // Loaded asynchronously with the logo options. When the logo is empty or null, the
            // ImageView keeps whatever it already showed.
            specitalImageLoader.displayImage(str, iv_shoppic, options);
        }

        /** 显示营业状态 **/
        showBusiStatus();
    }

    /**
     * Looks up every view and installs click listeners. It relies on getView() being non-null,
     * which holds because it is only called from onActivityCreated.
     */
    private void init(Bundle savedInstanceState) {
        tv_today_order_num = (TextView) getView().findViewById(R.id.tv_today_order_num);
        tv_no_accept_order_num = (TextView) getView().findViewById(R.id.tv_no_accept_order_num);
        tv_sale_good_num = (TextView) getView().findViewById(R.id.tv_sale_good_num);
        tv_recomm_good_num = (TextView) getView().findViewById(R.id.tv_recomm_good_num);
        rb_shop = (RatingBar) getView().findViewById(R.id.rb_shop);
        loading_view = getView().findViewById(R.id.loading_view);

        /** 恢复ViewPager位置 **/
        if (savedInstanceState != null) {
            // Only stored here. The restored index takes effect when a poster reply builds the
            // pager and calls setCurrentItem.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // Both check drawables get explicit 19 by 19 pixel bounds.
        drawable_on = getResources().getDrawable(R.drawable.check_on);
        drawable_on.setBounds(0, 0, 19, 19);
        drawable_off = getResources().getDrawable(R.drawable.check_off);
        drawable_off.setBounds(0, 0, 19, 19);

        tv_changeStatus = (TextView) getView().findViewById(R.id.tv_changestatus);
        System.out.println("---------------------------------" + loginResult.getBussihour() + "-------------------------");
        tv_changeStatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hours fall back to 8:00 and 18:00 when the server value is null or "00:00". For
                // example, bussihour "09:30" with bussihour1 null gives "09:30-18:00".
                // showBusiStatus uses the same rule.
                String temp_hour = "8:00";
                if (loginResult.getBussihour() != null && !loginResult.getBussihour().equals("00:00")) {
                    temp_hour = loginResult.getBussihour();
                }
                String s = "18:00";
                if (loginResult.getBussihour1() != null && !loginResult.getBussihour1().equals("00:00")) {
                    s = loginResult.getBussihour1();
                }
                showChangeStatusAlertDialog(getSherlockActivity(), "请修改您的店铺状态", "aa", temp_hour + "-" + s, new RespCallback() {

                    @Override
                    public void onFinished(Object object) {
                        // The dialog reports "营业中", "休息中" or the hours text, which map to status
                        // "1", "0" and "2"; for example "09:30-18:00" gives "2". str_status keeps
                        // the raw text so the receiver can display it once the server confirms.
                        String str = object.toString();
                        str_status = str;
                        if (str.equals("营业中"))
                            status = "1";
                        else if (str.equals("休息中"))
                            status = "0";
                        else
                            status = "2";

                        // Only sends the request. The on-screen status changes when the update
                        // broadcast reports success.
                        changeShopState();
                    }
                });
            }
        });

        tv_shopname = (TextView) getView().findViewById(R.id.tv_shopname);
        tv_pingfen = (TextView) getView().findViewById(R.id.tv_pingfen);
        tv_opentime = (TextView) getView().findViewById(R.id.tv_opentime);
        tv_showtime = (TextView) getView().findViewById(R.id.tv_showtime);
        iv_shoppic = (ImageView) getView().findViewById(R.id.iv_shoppic);
        tv_non_payment_num = (TextView) getView().findViewById(R.id.tv_non_payment_num);
        tv_payment_num = (TextView) getView().findViewById(R.id.tv_payment_num);

        // The two payment labels depend on the flow. Any other flow keeps the text from the
        // layout.
        if (chooseFlow.equals("A")) {
            tv_non_payment_num.setText("未支付订单数");
            tv_payment_num.setText("已支付订单数");
        } else if (chooseFlow.equals("B")) {
            tv_non_payment_num.setText("待接单订单数");
            tv_payment_num.setText("已接单订单数");
        }

        // The four order tiles share one pattern. Each starts MainSlidingActivity with MainJump 4
        // and a different OrderJump tab (3 here, 0, 1 and 2 below). REORDER_TO_FRONT brings an
        // existing instance forward instead of stacking a new one. Each then also swaps in the
        // flow's order fragment when the current host is MainSlidingActivity.
        rl_recomm_good_num = getView().findViewById(R.id.rl_recomm_good_num);
        rl_recomm_good_num.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(getSherlockActivity(), MainSlidingActivity.class);
                mIntent.putExtra(IntentUtil.MainJump, 4);
                // The extra comes from the application object, which the login broadcast updates,
                // not from this fragment's loginResult field.
                mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
                mIntent.putExtra(IntentUtil.OrderJump, 3);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
                if (chooseFlow.equals("A")) {//判断用户选择的是选择的是A还是B则进入相应的订单列表页

                    Log.e("xiaoming", "订单管理选择的流程是A流程");
                    switchFragment(new NewOrderFragmentA());
                    tv_non_payment_num.setText("未支付订单数");

                } else if (chooseFlow.equals("B")) {
                    Log.e("xiaoming", "订单管理选择的流程是B流程");
                    switchFragment(new NewOrderFragment());
                    tv_non_payment_num.setText("待接单订单数");

                }

            }
        });
        // Same as the tile above, with OrderJump 0.
        rl_today = getView().findViewById(R.id.rl_today);
        rl_today.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(getSherlockActivity(), MainSlidingActivity.class);
                mIntent.putExtra(IntentUtil.MainJump, 4);
                mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
                mIntent.putExtra(IntentUtil.OrderJump, 0);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
                if (chooseFlow.equals("A")) {//判断用户选择的是选择的是A还是B则进入相应的订单列表页
                    Log.e("xiaoming", "订单管理选择的流程是A流程");
                    switchFragment(new NewOrderFragmentA());
                } else if (chooseFlow.equals("B")) {
                    Log.e("xiaoming", "订单管理选择的流程是B流程");
                    switchFragment(new NewOrderFragment());
                }

            }
        });
        // Same pattern, with OrderJump 1.
        rl_djdds = getView().findViewById(R.id.rl_djdds);
        rl_djdds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(getSherlockActivity(), MainSlidingActivity.class);
                mIntent.putExtra(IntentUtil.MainJump, 4);
                mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
                mIntent.putExtra(IntentUtil.OrderJump, 1);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
                if (chooseFlow.equals("A")) {//判断用户选择的是选择的是A还是B则进入相应的订单列表页
                    Log.e("xiaoming", "订单管理选择的流程是A流程");
                    switchFragment(new NewOrderFragmentA());
                } else if (chooseFlow.equals("B")) {
                    Log.e("xiaoming", "订单管理选择的流程是B流程");
                    switchFragment(new NewOrderFragment());
                }
            }
        });
        // Same pattern, with OrderJump 2.
        rl_good_sale = getView().findViewById(R.id.rl_good_sale_num);
        rl_good_sale.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(getSherlockActivity(), MainSlidingActivity.class);
                mIntent.putExtra(IntentUtil.MainJump, 4);
                mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
                mIntent.putExtra(IntentUtil.OrderJump, 2);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
                if (chooseFlow.equals("A")) {//判断用户选择的是选择的是A还是B则进入相应的订单列表页
                    Log.e("xiaoming", "订单管理选择的流程是A流程");
                    switchFragment(new NewOrderFragmentA());
                } else if (chooseFlow.equals("B")) {
                    Log.e("xiaoming", "订单管理选择的流程是B流程");
                    switchFragment(new NewOrderFragment());
                }
            }
        });

        scrollView1 = (ScrollView) getView().findViewById(R.id.scrollView1);
        // Opens FindSourcesActivity and passes the application's login result.
        tv_find = (TextView) getView().findViewById(R.id.tv_find);
        tv_find.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), FindSourcesActivity.class);
                mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
            }
        });

        // Forced visible regardless of the layout. Opens AddNewGoodsActivity with no extras.
        tv_send = (TextView) getView().findViewById(R.id.tv_send);
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddNewGoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing when the fragment is detached, or when the host is not MainSlidingActivity, so
     * callers need no check of their own.
     */
    private void switchFragment(Fragment fragment) {
        if (getSherlockActivity() == null) return;

        if (getSherlockActivity() instanceof MainSlidingActivity) {
            MainSlidingActivity mActivity = (MainSlidingActivity) getSherlockActivity();
            mActivity.switchContent(fragment);
        }
    }

    /**
     * A busistatus of "0" shows resting, "1" shows open, and "2" shows the hours range with the
     * same 8:00 and 18:00 defaults as the click handler. Other numbers leave both TextViews
     * unchanged, and null or empty shows resting. Non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    private void showBusiStatus() {
        if (!Tools.isEmptyOrNull(loginResult.getBusistatus())) {
            int busi = Integer.parseInt(loginResult.getBusistatus());
            switch (busi) {
                case 0:
                    tv_opentime.setText("营业状态:");
                    tv_showtime.setText("休息中");
                    break;
                case 1:
                    tv_opentime.setText("营业状态:");
                    tv_showtime.setText("营业中");
                    break;
                case 2:
                    tv_opentime.setText("营业时间:");
                    String temp_hour = "8:00";
                    if (loginResult.getBussihour() != null && !loginResult.getBussihour().equals("00:00")) {
                        temp_hour = loginResult.getBussihour();
                    }
                    String s = "18:00";
                    if (loginResult.getBussihour1() != null && !loginResult.getBussihour1().equals("00:00")) {
                        s = loginResult.getBussihour1();
                    }
                    tv_showtime.setText(temp_hour + "-" + s);
                    break;

            }
        } else {
            tv_opentime.setText("营业状态:");
            tv_showtime.setText("休息中");
        }
    }

    /**
     * Codes 1 to 6 follow the insertion order: orders, goods, messages, shop settings, settings
     * and data.
     */
    private void bindAdapterData() {
        // 导航 begin
        navilist = new ArrayList<NaviBean>();
        NaviBean orderNavi = new NaviBean();
        orderNavi.setName("订单管理");
        orderNavi.setIcon(R.drawable.button_order_manage);
        orderNavi.setCode(1);
        navilist.add(orderNavi);

        NaviBean goodNavi = new NaviBean();
        goodNavi.setName("商品管理");
        goodNavi.setCode(2);
        goodNavi.setIcon(R.drawable.button_good_manage);
        navilist.add(goodNavi);

        NaviBean messageNavi = new NaviBean();
        messageNavi.setName("消息中心");

        messageNavi.setCode(3);
        messageNavi.setIcon(R.drawable.button_message_center);
        navilist.add(messageNavi);

        NaviBean shopNavi = new NaviBean();
        shopNavi.setName("店铺设置");

        shopNavi.setCode(4);
        shopNavi.setIcon(R.drawable.button_shop_manage);
        navilist.add(shopNavi);

        NaviBean settingNavi = new NaviBean();
        settingNavi.setName("设置");

        settingNavi.setCode(5);
        settingNavi.setIcon(R.drawable.button_setting);
        navilist.add(settingNavi);

        NaviBean dataNavi = new NaviBean();
        dataNavi.setName("数据中心");

        dataNavi.setCode(6);
        dataNavi.setIcon(R.drawable.button_data);
        navilist.add(dataNavi);
        // 导航 end
    }

    /**
     * 显示更改状态dialog
     *
     * @param context
     * @param title
     * @param content
     * @param time
     * @param callback
     */
    public static void showChangeStatusAlertDialog(Context context, String title, String content, String time, final RespCallback callback) {
        // Builds a custom, non-cancellable dialog and reports the choice through callback. "营业中",
        // "休息中", confirm and the time text each call onFinished, while cancel and close call
        // onCancel. Every button dismisses the dialog before calling back. Any exception,
        // including a ClassCastException when context is not an Activity, is printed and
        // swallowed, so no dialog appears.
        try {
            LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflaterDl.inflate(R.layout.alert_dialog_changestatus, null);

            TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
            final TextView tv_work = (TextView) dialogView.findViewById(R.id.tv_work);
            final TextView tv_rest = (TextView) dialogView.findViewById(R.id.tv_rest);
            final TextView tv_time = (TextView) dialogView.findViewById(R.id.tv_time);
            // Confirm and a tap on this text both return exactly the string passed in, for example
            // "8:00-18:00", which the caller maps to status "2".
            tv_time.setText(time);

            final View confirm = dialogView.findViewById(R.id.button_confirm);
            final View cancel = dialogView.findViewById(R.id.button_cancel);
            final View close = dialogView.findViewById(R.id.close);

            if (TextUtils.isEmpty(content)) {
            }

            if (TextUtils.isEmpty(title) == false) {
                titleTextView.setText(title);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog is created before the listeners so they can capture it and dismiss it.
            // Its content is attached later with setView and zero padding.
            final AlertDialog alertDialog = builder.create();

            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFinished(tv_time.getText().toString());
                    }

                }
            });

            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }

                }
            });

            tv_work.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.v(tag, "营业中");
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFinished("营业中");
                    }

                }
            });

            tv_rest.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFinished("休息中");
                    }

                }
            });

            tv_time.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFinished(tv_time.getText().toString());
                    }

                }
            });

            // Together with setCancelable(false) below, touches outside and the back key cannot
            // close the dialog, so only its buttons end it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setView(dialogView, 0, 0, 0, 0);

            // The width is the screen width minus 50 pixels; a 720 pixel wide display gives a 670
            // pixel dialog. Attributes are set before show so they apply on the first layout.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int mwidth = display.getWidth();
            WindowManager.LayoutParams lp;
            lp = alertDialog.getWindow().getAttributes();
            lp.width = mwidth - 50;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the application has lost its login result, Tools.initLoginResult is asked to restore
     * it. If it is still null, no request is sent and nothing is shown. status must already be set
     * by the dialog callback.
     */
    private void changeShopState() {
        if (MyApplication.getInstance().getLoginResult() == null) {
            Tools.initLoginResult();
        }

        if (MyApplication.getInstance().getLoginResult() != null) {
            ShopStatus bean = new ShopStatus();
            bean.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
            bean.setStatus(status);
            executeUpdateShopStatus(bean);
        }
    }

    private CommDialogNotice cdn;

    /**
     * Shows the loading view and sends the update once preProccess reports the connection ready.
     * The loading view is hidden when the "updateshopstatus" reply broadcast arrives.
     */
    private void executeUpdateShopStatus(final ShopStatus bean) {
        loading_view.setVisibility(View.VISIBLE);

        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {

            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().updateShopStatus(bean);
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
    }

    /**
     * Requests the poster list and is called only after a successful login reply. A network or
     * XMPP login failure shows a toast. The list arrives as the "queryhdorhb" broadcast.
     */
    private void queryHDOrHB() {
        loading_view.setVisibility(View.VISIBLE);

        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                switch (failType) {
                    case PreProccessListener.NETWORK_FAILED:
                        Toast.makeText(getSherlockActivity(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
                        ;
                        break;
                    case PreProccessListener.LOGIN_FAILED:
                        Toast.makeText(getSherlockActivity(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void preProccessDone() {

                try {

                    // Exceptions from the request call are printed and dropped, so the loading
                    // view stays up until a broadcast arrives.
                    NotificationService.getmXMPPManager().requestServerData("2", "QueryHDOrHB");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, keeping registration tied to the
        // fragment's lifetime.
        super.onDestroy();
        stopReceiver();
    }

    /**
     * The latest poster list from the receiver, read by MyPageChangeListener for the total in the
     * page counter.
     */
    List<HDHBInfo> list;
    private LoginResult loginResult;// 登录返回用户信息
    private ViewPager pager; // 轮播图
    /**
     * Bundle key shared by onSaveInstanceState and init.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private TextView tv_today_order_num;
    private TextView tv_no_accept_order_num;
    private TextView tv_sale_good_num;
    private TextView tv_recomm_good_num;
    private ImageView exercise;
    private RatingBar rb_shop;
    private TextView tv_shopname, tv_pingfen, tv_opentime, tv_showtime;
    DisplayImageOptions options;
    ImageLoader specitalImageLoader = null;
    DisplayImageOptions options1 = null;
    private ImageView iv_shoppic;
    private TextView tv_changeStatus; // 营业状态按钮
    private Drawable drawable_on;
    private Drawable drawable_off;
    /**
     * Set to "0", "1" or "2" by the dialog callback. changeShopState sends it, and the receiver
     * uses it to choose the label.
     */
    private String status; // 店铺营业状态
    /**
     * Text the receiver displays after the server confirms a status change.
     */
    private String str_status; // 店铺营业状态
    private TextView tv_find, tv_send;
    ScrollView scrollView1;
    private String chooseFlow;
    private TextView tv_non_payment_num;
    private TextView tv_cancel_num;
    private TextView tv_already_num;
    private TextView tv_payment_num;
    private View rl_today;
    private View rl_djdds;
    private View rl_good_sale;
    private View rl_recomm_good_num;
    private View exerciseLayout;
    /**
     * Made visible by every request method and hidden by each reply broadcast and by a login
     * failure.
     */
    private View loading_view;

    /****************************************************************************************
     * @Description: 轮播图
     ***************************************************************************************/

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Posters shown one per page in the ViewPager built by the receiver.
         */
        private List<HDHBInfo> list;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<HDHBInfo> list) {
            this.list = list;
            inflater = getSherlockActivity().getLayoutInflater();
        }

        /**
         * Removes the page view. This works because instantiateItem returns that same view as the
         * page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Inflates one page, attaches it to the container and returns it as its own key, which
         * isViewFromObject then matches by equals.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.viewpager_item, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading_progress_bar);
            // Only entries whose isClick() returns false get a listener. It opens
            // AdWebviewActivity with getImageUrl() as the "url" extra, while the picture itself
            // comes from getImage().
            if (!list.get(position).isClick()) {
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getSherlockActivity(), AdWebviewActivity.class);
                        intent.putExtra("url", list.get(position).getImageUrl());
                        startActivity(intent);
                        getSherlockActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
                    }
                });
            }

            // The spinner shows while loading and is hidden on completion or failure. On failure,
            // options1 leaves the jiazai placeholder in place.
            ImageLoader.getInstance().displayImage(list.get(position).getImage(), imageView, options1, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // The message is only logged. A failure type not listed leaves it null.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Log.w(tag, "onLoadingFailed : " + message);
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            // Index 0 puts the page first among the container's children.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * The adapter saves no state. The page position is kept separately under STATE_POSITION.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private final class MyPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Records the new index and shows a one-based counter; index 2 of 5 posters reads "3/5".
         * Exceptions are printed and ignored, so the position is still stored even when the
         * counter view is missing.
         */
        @Override
        public void onPageSelected(int arg0) {
            try {
                pagerPosition = arg0;
                pageCountTextView.setText((arg0 + 1) + "/" + list.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Non-null once registered. startReceiver checks it so the receiver is not registered twice.
     */
    private HomePageBroadcastReceiver receiver = null;

    public class HomePageBroadcastReceiver extends BroadcastReceiver {
        public HomePageBroadcastReceiver() {

        }

        /**
         * Dispatches on the action with three independent checks. Each reply hides the loading
         * view, and a ResultCode of "1" marks success. Failures are reported only for login and
         * poster replies.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            String code = intent.getStringExtra("ResultCode");
            Log.v(HomePageFragment.tag, "code:" + code);
            Log.v(HomePageFragment.tag, "intent.getAction():" + intent.getAction());
            if (intent.getAction().equals("com.minelin.cfs.updateshopstatus.back.action")) {
                loading_view.setVisibility(View.GONE);
                if (code.equals("1")) {
                    // Server status "1" means the change was accepted. The stored str_status is
                    // then shown, labelled as hours when status is "2" and as a status otherwise.
                    // Any other server status asks the user to retry.
                    StatusBean sb = gson.fromJson(intent.getStringExtra("UpdateShopStatusBean"), StatusBean.class);
                    if (sb != null) {
                        if (sb.getStatus().equals("1")) {
                            if (status.equals("0")) {
                                tv_opentime.setText("营业状态:");
                                tv_showtime.setText(str_status);
                            } else if (status.equals("1")) {
                                tv_opentime.setText("营业状态:");
                                tv_showtime.setText(str_status);
                            } else {
                                tv_opentime.setText("营业时间:");
                                tv_showtime.setText(str_status);
                            }
                        } else {
                            Tools.Show(getSherlockActivity(), "未能变更，请再试一次吧");
                        }
                    }
                }
            }

            if (intent.getAction().equals("com.minelin.cfs.back.action")) {
                loading_view.setVisibility(View.GONE);
                if (code.equals("1")) {
                    // The raw login JSON is kept in the application object and committed
                    // synchronously to the "MyLoginResult" preferences under "LoginResult". The
                    // parsed result then refreshes the views, triggers the poster query, and
                    // updates the side menu image when the host is MainSlidingActivity; the try
                    // block catches a ClassCastException for any other host.
                    String str = intent.getStringExtra("LoginBean");
                    LoginResult lr = gson.fromJson(str, LoginResult.class);
                    MyApplication.getInstance().setLoginResult(lr);
                    SharedPreferences sfp = getSherlockActivity().getSharedPreferences("MyLoginResult", Context.MODE_PRIVATE);
                    SharedPreferences.Editor et = sfp.edit();
                    et.putString("LoginResult", str);
                    et.commit();
                    if (lr != null) {
                        loginResult = lr;
                        initData();
                        queryHDOrHB();
                        try {
                            ((MainSlidingActivity) getSherlockActivity()).changeLeftImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Toast.makeText(getSherlockActivity(), "接口数据异常", Toast.LENGTH_SHORT).show();
                }
            }

            if (intent.getAction().equals("com.minelin.cfs.queryhdorhb.back.action")) {
                loading_view.setVisibility(View.GONE);
                if (code.equals("1")) {
                    // TypeToken supplies the generic List<HDHBInfo> type that Gson needs. An empty
                    // list leaves any existing pager untouched and shows no toast.
                    list = gson.fromJson(intent.getStringExtra("queryhdorhbbean"), new TypeToken<List<HDHBInfo>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        pageCountTextView = (TextView) getView().findViewById(R.id.image_position_tv);
                        try {
                            pageCountTextView.setText("1/" + list.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 初始化ViewPager
                        pager = (ViewPager) getView().findViewById(R.id.view_pager);
                        // A fresh adapter is set on every reply. It opens at the restored
                        // pagerPosition, and the pager is registered as ignored by the sliding
                        // menu so horizontal swipes page the posters instead of opening the menu.
                        pager.setAdapter(new ImagePagerAdapter(list));
                        pager.setCurrentItem(pagerPosition);
                        pager.setOnPageChangeListener(new MyPageChangeListener());
                        ((MainSlidingActivity) getSherlockActivity()).getSlidingMenu().addIgnoredView(pager);
                    }
                } else {
                    Toast.makeText(getSherlockActivity(), "暂无宣传海报", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * One receiver covers the three reply actions. Senders must hold TagUtil.BACK_PERMISSION, and
     * on API 33 and above RECEIVER_NOT_EXPORTED also limits delivery to broadcasts from this app.
     */
    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver null");
            IntentFilter lf = new IntentFilter("com.minelin.cfs.updateshopstatus.back.action");
            lf.addAction("com.minelin.cfs.back.action");
            lf.addAction("com.minelin.cfs.queryhdorhb.back.action");

            receiver = new HomePageBroadcastReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSherlockActivity().registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getSherlockActivity().registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
            }
        }
    }

    private void stopReceiver() {
        // Unregisters from the same activity that registered the receiver in startReceiver.
        if (receiver != null) getSherlockActivity().unregisterReceiver(receiver);
    }

    /**
     * Builds the login request from the stored username and password, with client type "0" and an
     * empty token. loginResult must be non-null when onStart calls this.
     */
    private void login() {

        LoginBean loginBean = new LoginBean();
        loginBean.setUsername(loginResult.getUsername());
        loginBean.setPassword(loginResult.getPassword());
        loginBean.setClient_type("0");
        loginBean.setToken("");
        executeLoginAsync(loginBean);
    }

    /**
     * A failure hides the loading view and shows a toast for network or XMPP login errors; other
     * failure types only hide it. On success, the reply comes back through the "back.action"
     * broadcast.
     */
    private void executeLoginAsync(final LoginBean loginBean) {
        loading_view.setVisibility(View.VISIBLE);

        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {
                loading_view.setVisibility(View.GONE);
                switch (failType) {
                    case PreProccessListener.NETWORK_FAILED:
                        Toast.makeText(getSherlockActivity(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
                        break;
                    case PreProccessListener.LOGIN_FAILED:
                        Toast.makeText(getSherlockActivity(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().login(loginBean);
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
    }

    /**
     * Sends a version request with "2" after preProccess succeeds, using getActivity() as the
     * context. Failures are ignored.
     */
    private void checkNewVersion() {
        loading_view.setVisibility(View.VISIBLE);

        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessFailed(int failType) {

            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().getVersion("2");

            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(getActivity(), mPreProccessListener);
    }

}
