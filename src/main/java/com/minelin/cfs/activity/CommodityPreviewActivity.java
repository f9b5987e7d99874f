/*
 * Shows a read-only preview of one product passed in the launching Intent: name, original price,
 * current price, weight and a small image are bound to views, and a product detail web page loads
 * into a WebView. The page address comes from a static field on TagUtil. When that field is empty,
 * onCreate asks the XMPP manager for the server configuration and waits for a broadcast.
 * MyReceiver handles that broadcast, copies server addresses from the returned list into TagUtil,
 * caches the list and only then calls initWebView. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.minelin.cfs.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.base.BaseProductPublicEntity;
import cn.dorbebex.cy.bean.entity.ConfigBean;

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
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.File;
import java.util.List;

/**
 * 商品预览
 *
 */
public class CommodityPreviewActivity extends BaseFlingRightActivity {

	
    /**
     * Log tag for this screen; its value is the simple name of GoodDetailsActivity, so log lines
     * from here appear under that name.
     */
    public static final String tag = GoodDetailsActivity.class
                    .getSimpleName();

	/**
	 * Bundle key under which onSaveInstanceState stores the pager's current page index.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Holds a single empty string, so imageUrls.length is 1 and any page counter built from it
	 * reads "n/1".
	 */
	final String [ ]	imageUrls = {""};

	ViewPager pager;
    private TextView pageCountTextView = null ; // 图片页数统计。如： 1/5
    private View loadingView = null ; // 数据加载中%>>>>
    private ImageView imageView = null ;// 单张图片
	
    ImageLoader specitalImageLoader = null;
    DisplayImageOptions options = null;
    private MyReceiver receiver = null ;

    // 布局元素控件标示
    TextView enter;
    TextView proShortDesc; // 商品名称
    TextView shangpinxiangqing; // 商品详情
    private TextView market_price; // 原价
    private TextView price; // 现价
    private TextView batch_price; // 批发价
    private TextView min_order; // 最小批购量
    private TextView weight; // 商品重量

    BaseProductPublicEntity baseproductpublicentity;
    TextView shangpinmingcheng;
    private int type;  // type : 进入此页的方式, 为2时隐藏批发价和最小批购量
    // 网页
    private WebView mWebView;
    private WebSettings webSettings;
    private ProgressDialog mDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_preview);
        getSupportActionBar().setTitle("商品预览");
        bindViews();

		// bindViews must already have run so batch_price and min_order are non-null here; a
		// missing extra defaults to 0 and leaves both views visible.
		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			batch_price.setVisibility(View.GONE);
			min_order.setVisibility(View.GONE);
		}

        // A missing entity shows a toast and finishes, and the return skips the image loader,
        // receiver and web view setup. Exceptions from the cast or from binding are only printed,
        // and setup continues.
        try {
            baseproductpublicentity = (BaseProductPublicEntity) getIntent()
                    .getSerializableExtra("BaseProductPublicEntity");

            if (baseproductpublicentity == null) {
                toastShort("该商品暂无预览");
                finish();
                return;
            }

            bindData(baseproductpublicentity);
        } catch (Exception e) {
            e.printStackTrace();

        }

        specitalImageLoader = ImageLoader.getInstance();
        initImageLoaderOptions();

        pageCountTextView = (TextView) findViewById(R.id.image_position_tv) ;
        // Registered before getWebUrl so the config broadcast that call triggers can be received.
        startReceiver();
        
        // A non-empty address from an earlier config load lets the page load at once; otherwise
        // the config request runs and initWebView is called later from MyReceiver.
        if (TextUtils.isEmpty(TagUtil.PUBLIC_GOODS_DETAILS_URL))
			getWebUrl();
		else
			initWebView();
    }
    
    /**
     * Stub, empty-URI and failure images are all the launcher icon, so a missing image still shows
     * something; images are cached in memory and on disc, scaled to the view exactly and decoded
     * as RGB_565.
     */
    private void initImageLoaderOptions() {
    	options = new DisplayImageOptions.Builder()
    			.showStubImage(R.drawable.ic_launcher)
    			.showImageForEmptyUri(R.drawable.ic_launcher)
    			.showImageOnFail(R.drawable.ic_launcher)
    			.resetViewBeforeLoading()
    			.cacheInMemory()
    			.cacheOnDisc()
    			.imageScaleType(ImageScaleType.EXACTLY)
    			.bitmapConfig(Bitmap.Config.RGB_565)
    			.displayer(new FadeInBitmapDisplayer(300))
    			.displayer(new SimpleBitmapDisplayer())
    			.build();
	}
    
    /**
     * Writes "1/" plus imageUrls.length, giving "1/1" with the one-element array; a null
     * pageCountTextView throws here and is turned into the "暂无大图" toast.
     */
    private void setIntentValue() {
		try {
			pageCountTextView.setText("1" + "/" + imageUrls.length);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "暂无大图", Toast.LENGTH_SHORT).show();
        }
	}
    
    /**
     * 初始化布局
     *
     */
    private void bindViews() {
    	
    	// All lookups assume setContentView has already set R.layout.commodity_preview; ids desc
    	// through desc5 map to name, original price, current price, batch price, minimum order and
    	// weight.
    	loadingView = findViewById(R.id.loading_view);
    	imageView = (ImageView) findViewById(R.id.image_view);
        proShortDesc = (TextView) findViewById(R.id.desc);
        shangpinxiangqing = (TextView) findViewById(R.id.shangpinxiangqing);
        market_price = (TextView) findViewById(R.id.desc1);
        price = (TextView) findViewById(R.id.desc2);
        batch_price = (TextView) findViewById(R.id.desc3);
        min_order = (TextView) findViewById(R.id.desc4);
        weight = (TextView) findViewById(R.id.desc5);
        // The dialog is cancelable with indeterminate progress and is only configured here.
        mDialog = new ProgressDialog(this);
        mDialog.setTitle("请等待");
        mDialog.setMessage("加载中，请等待...");
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
    }

    /**
     * 数据绑定到界面
     *
     * @param bpp
     */
    private void bindData(BaseProductPublicEntity bpp) {
        try {
            proShortDesc.setText(bpp.getFull_name());
            market_price.setText("原价:￥" + MTool.doubleFormat(bpp.getCost() + ""));
            price.setText("现价:￥" + MTool.doubleFormat(bpp.getPrice() + ""));
            if (!TextUtils.isEmpty(bpp.getWeightKg())) {
                weight.setText("商品重量：" + bpp.getWeightKg() + " Kg");
            } else {
                weight.setText("商品重量：0" + " Kg");
            }
            if (!TextUtils.isEmpty(bpp.getImage_small())) {
                ImageLoader.getInstance().displayImage(
                        bpp.getImage_small(), imageView
                        , options);
            } else {
                ImageLoader.getInstance().displayImage(
                        "", imageView
                        , options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		// Passing the current time as the cutoff deletes, recursively, every file in the app cache
		// directory last modified before now.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		mWebView = (WebView) findViewById(R.id.webView1);
		
		webSettings = mWebView.getSettings();
		// No caching, plus wide viewport and overview mode, makes the page fit the screen width
		// and reload fresh on each visit.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//自适应屏幕	 
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		
		// Links open inside this same WebView instead of being handed to another app; load errors
		// are only logged.
		mWebView.setWebViewClient(new WebViewClient() {
			
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.w(tag, "onReceivedError = " + description);
            }
			
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                view.loadUrl(url);
                return true;
            }

        });

		try {
			// The URL is the detail address with the product id as a query, e.g. id 42 gives
			// "?id=42"; an exception such as a null entity is printed and nothing loads.
			if (!TextUtils.isEmpty(TagUtil.PUBLIC_GOODS_DETAILS_URL)) // 商品详情地址
				mWebView.loadUrl(TagUtil.PUBLIC_GOODS_DETAILS_URL + "?id=" + baseproductpublicentity.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onPause() {
            Log.i(tag, "onPause");
            super.onPause();
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The position is stored only when a pager exists.
		if (pager != null) {
			outState.putInt(STATE_POSITION, pager.getCurrentItem());
		}
	}
    
    @Override
    protected void onDestroy() {
            Log.i(tag, "onDestroy...");
            // Unregistered before super.onDestroy so the receiver does not outlive the activity.
            stopReceiver();
            super.onDestroy();
    }
    
    /**
     * Shows the loading view, then runs preProccess. On success the listener requests the config
     * with the current token. The answer arrives as GET_CONFIG_BACK_ACTION to MyReceiver, which
     * hides the loading view.
     */
    private void getWebUrl() {
    	
    	if (loadingView != null) // 加载中...
    		loadingView.setVisibility(View.VISIBLE);
    	
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getConfig(XMPPManager.getToken());
			}

			@Override
			public void preProccessFailed(int failType) {
				// Failure types other than network and login show no toast, but the loading view
				// is still hidden.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
				if (loadingView != null) // 加载中...
					loadingView.setVisibility(View.GONE);
			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
    
	/**
	 * 开启广播接收者
	 */
	protected void startReceiver() {
		// The null check keeps one registration; only senders holding TagUtil.BACK_PERMISSION can
		// deliver these four actions.
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION");
			localIntentFilter.addAction("com.minelin.cfs.GET_CONFIG_BACK_ACTION");
			localIntentFilter.addAction("com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION");
			localIntentFilter.addAction("com.minelin.cfs.ADDTOMYPROJECT_BACK_ACTION");
			receiver = new MyReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	/**
	 * 注销广播接收者
	 */
	protected void stopReceiver() {
		// Exceptions from unregistering are printed; receiver is not reset to null afterwards.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收配置返回的广播
	 * 
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			Gson gson = new Gson();
			try {
				// Only the config action is acted on; the other three registered actions are
				// ignored here.
				if ("com.minelin.cfs.GET_CONFIG_BACK_ACTION".equals(intent.getAction())) {
					// 加载网页链接
					if (loadingView != null) // 加载中...>>>
						loadingView.setVisibility(View.GONE);

					String code = intent.getStringExtra("ResultCode");
					// "1" means success; "SERVER_RESPONSE_ERROR" shows an error toast; any other
					// code only hides the loading view.
					if ("1".equals(code)) {
						// 加载配置链接列表
						String data = (String) intent.getSerializableExtra("GET_CONFIG_RESPONSE_MODEL");
						List<ConfigBean> listConfigBeans = gson.fromJson(data, new TypeToken<List<ConfigBean>>() {
						}.getType());
						// List positions are fixed: 0 picture base, 1 upload, 2 goods details, 3
						// the public details address used by initWebView. A list of one to three
						// entries throws at the first missing index, which is caught: earlier
						// fields stay assigned, but the web view is not loaded.
						if (listConfigBeans != null && listConfigBeans.size() > 0) {
							try {
								TagUtil.PIC_BASE_URL = listConfigBeans.get(0).getServerAddr();
								TagUtil.UPLOAD_URL1 = listConfigBeans.get(1).getServerAddr();
								TagUtil.GOODS_DETAILS_URL = listConfigBeans.get(2).getServerAddr();
								TagUtil.PUBLIC_GOODS_DETAILS_URL = listConfigBeans.get(3).getServerAddr();
								MyApplication.getInstance().getCacheBean().setListConfigBeans(listConfigBeans);
								initWebView();
							} catch (Exception e) {
								e.printStackTrace();
							}
							} else {
								Toast.makeText(getApplicationContext().getApplicationContext(), "未知web服务地址", Toast.LENGTH_SHORT).show();
							}
					} else if ("SERVER_RESPONSE_ERROR".equals(code)) {
						if (loadingView != null) // 加载中...>>>
							loadingView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One page per URL: each page inflates an item layout, shows its spinner while the image loads
	 * and hides it on completion or failure. Pages are added at child index 0.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.goods_details_viewpager_item, view, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading_progress_bar);

			ImageLoader.getInstance().displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Failure types not listed leave message null, which is logged as "null".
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

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root view, so identity of view and object decides
			// ownership.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null saves no adapter state, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * 改变进度栏显示
	 * 
	 */
	private final class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			try {
				pageCountTextView.setText((arg0 + 1) + "/" + imageUrls.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	/**
	 * 删除早于指定时间的缓存文件和目录
	 * 
	 * @param dir 缓存目录
	 * @param numDays 时间戳，早于此时间的文件被删除
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// Subdirectories are cleared first, then the directory itself is deleted if older than the
		// cutoff; deleting a directory succeeds only once it is empty, and only successful deletes
		// are counted. The top directory passed in is never deleted. A null listFiles result
		// throws and is caught, returning the count so far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
}
