/*
 * Shows an advertisement's image and the products it links to. onCreate reads the Ad passed as
 * intent_obj_AD and splits its comma-separated product ids. It then asks NotificationService to
 * prepare the connection and sends the ids as a FindProductListByIdsMj request. The reply arrives
 * as a broadcast, which MyReceiver parses into SupplierBean objects for GoodslistAdapter; tapping
 * a row opens GoodDetailsActivity for that product. The receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Ad;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class YCGoodActivity extends BaseFlingRightActivity {
	Gson gson;
	Ad ad;
	/**
	 * Set only when an Ad is present. Rows skip image loading while it is null.
	 */
	ImageLoader specitalImageLoader = null;
	/**
	 * Used for the ad header image in onCreate.
	 */
	DisplayImageOptions options = null;
	DisplayImageOptions option = null;
	SupplierBean supplierBean;
	
	ListView list;
	ImageView iv_image;
	private GoodslistAdapter adapter = null;
	private MyReceiver receiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ycjm);

		list = (ListView) findViewById(R.id.list);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		
		ad = (Ad) getIntent().getSerializableExtra("intent_obj_AD");
		gson = new Gson();
		
		// Without an Ad, no request is sent, no image is shown and the list stays empty.
		if(ad != null){
			// For a productId of "12,34" this gives ["12", "34"].
			String[] productIds = ad.getProductId().split(",");
			findProductListByIds(productIds);
			specitalImageLoader = ImageLoader.getInstance();
			initImageLoaderOptions();
			specitalImageLoader.displayImage(ad.getPath(), iv_image, options);
		}
		
		startReceiver();
	}
	
	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * Builds the options for the ad header image. The adapter rows use the separate option field
	 * instead.
	 */
	private void initImageLoaderOptions() {
		// 展示网络图片的选项配置
		options = new DisplayImageOptions.Builder() 
				.showStubImage(R.drawable.no_image) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.no_image) // image连接地址为空时        .默认null
				.showImageOnFail(R.drawable.no_image) // image加载失败        .默认null
				.resetViewBeforeLoading() // 设置图片在加载前是否重置、复位               默认false
				.cacheInMemory() // Enables memory cache
				.cacheOnDisc() 
				.imageScaleType(
						ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间--平滑显示图片
				.displayer(new SimpleBitmapDisplayer()) // 正常显示一张图片
				.build(); // 创建配置过得DisplayImageOption对象
	}
	
	private void findProductListByIds(final String[] productIds) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				 
				// Ids are copied into a List so Gson writes a JSON array. ["12", "34"] becomes the
				// string ["12","34"], which is then nested as a string inside the packet JSON.
				List<String> list = new ArrayList<String>();
            	for(int i = 0 ; i < productIds.length ; i ++){
            		list.add(productIds[i]);
            	}
				 
                commPacket.setSvcCont(gson.toJson(list));
				
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(commPacket), "FindProductListByIdsMj");
			}

			@Override
			public void preProccessFailed(int failType) {
				// Failures only show a toast, and the request is not retried. Each toast is
				// wrapped so that an error while showing it is only logged.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					try {
						Toast.makeText(YCGoodActivity.this,
								R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PreProccessListener.LOGIN_FAILED:
					try {
						Toast.makeText(YCGoodActivity.this,
								R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	protected void startReceiver() {
		// Registers at most once. The permission limits which senders can deliver to it.
		if(receiver == null){
			try{
				IntentFilter localIntentFilter;
				localIntentFilter = new IntentFilter(
						"com.minelin.cfs.FindProductListByIdsMj_Back_Action");
				receiver = new MyReceiver();
				registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregister errors are caught and logged, so onDestroy still reaches super.onDestroy.
	 */
	protected void stopReceiver() {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			gson = new Gson();
			try {
				if ("com.minelin.cfs.FindProductListByIdsMj_Back_Action"
						.equals(intent.getAction())) {
					String code = intent.getStringExtra("ResultCode");
					// A list is built only when ResultCode is "1", the data is non-empty and
					// isSuccess is "1". Every other reply is ignored without a message.
					if ("1".equals(code)) {
						Gson gson = new Gson();
						String data = intent.getStringExtra("FindProductListByIdsMj_Bean");

						if (!TextUtils.isEmpty(data)) {
							CommPacket commPacket = gson.fromJson(data,
									CommPacket.class);

							if ("1".equals(commPacket.getIsSuccess())) {
								// Here svcCont is parsed directly as a JSON array of SupplierBean.
								List<SupplierBean> sb = gson.fromJson(
										commPacket.getSvcCont(),
										new TypeToken<List<SupplierBean>>() {
										}.getType());
								// Each non-empty reply replaces the adapter, so the list shows
								// only the latest result. An empty reply keeps whatever was shown.
								if(sb != null && sb.size() > 0){
									adapter = new GoodslistAdapter(YCGoodActivity.this, sb);
									list.setAdapter(adapter);
								}
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	class GoodslistAdapter extends BaseAdapter {

		private Context ctx;

		private List<SupplierBean> sblist;

		private LayoutInflater inflater;

		public GoodslistAdapter(Context ctx, List<SupplierBean> list) {
			this.ctx = ctx;
			sblist = list;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return sblist.size();
		}

		@Override
		public SupplierBean getItem(int position) {
			return sblist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ycjm_item, null);
				holder = new ViewHolder();
				
				holder.ll_goodss =  convertView
						.findViewById(R.id.ll_goodss);
				holder.iv_shop = (ImageView) convertView
						.findViewById(R.id.iv_shop);
				holder.tv_goods_name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SupplierBean sb = sblist.get(position);
			
			if (sb != null) {
				// An empty image path still calls the loader, with an empty URI, so every bound
				// row makes a load request.
				if(!TextUtils.isEmpty(sb.getMin_image()) && specitalImageLoader!=null){
					specitalImageLoader.displayImage(sb.getMin_image(),
							holder.iv_shop, option);
				}else if(specitalImageLoader!=null){
					specitalImageLoader.displayImage("",
							holder.iv_shop, option);
				}
				holder.tv_goods_name.setText(sb.getFull_name());
				holder.tv_price.setText("￥"+MTool.doubleFormat(sb.getBatch_price()));
				// The listener is replaced on each bind, so a recycled row opens the product now
				// at this position, passed as intent_company.
				holder.ll_goodss.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(YCGoodActivity.this,GoodDetailsActivity.class);
						intent.putExtra("intent_company",getItem(position));
						startActivity(intent);
						overridePendingTransition(R.anim.translate_from_left_to_right_a,R.anim.translate_from_left_to_right_b);
						
					}
				});
			}
			return convertView;
		}

		public final class ViewHolder {

			private ImageView iv_shop;
			private TextView tv_goods_name;
			private TextView tv_price;
			private View ll_goodss;
		}
	}
}
