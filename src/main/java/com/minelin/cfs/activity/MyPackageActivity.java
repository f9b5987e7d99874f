/*
 * Lists the purchase cart of the logged-in shop. On creation it sends FINDB2BSHOPPINGCART over
 * XMPP with the shop id. CartReceiver takes the broadcast reply, parses the packet's svcCont into
 * cart lines and shows them with their total. request wraps any bean in a CommPacket and sends it
 * once NotificationService.preProccess reports the connection ready; succeeded hides the loading
 * view and unwraps the reply. SubmitOrderActivity extends this class, overriding submit and
 * reusing request and succeeded.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.ShoppingCartParam;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

/**
 * 我的进货单: the purchase cart of the shop that is logged in (what the "add to cart" buttons
 * filled), line by line with its total; 提交订单 leads to ordering it.
 */
public class MyPackageActivity extends BaseFlingRightActivity {

	/**
	 * Request code for the order screen; onActivityResult reloads the cart only for this code
	 * together with RESULT_OK.
	 */
	private static final int ORDER = 1;

	private View loadingView;
	private ListView lv_cart;
	private TextView tv_total;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it takes only broadcasts sent with
	 * TagUtil.BACK_PERMISSION.
	 */
	private CartReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.title_my_packge);
		setContentView(R.layout.my_package);
		loadingView = findViewById(R.id.loading_view);
		lv_cart = (ListView) findViewById(R.id.lv_cart);
		// When the adapter holds no lines, tv_empty shows in place of the list.
		lv_cart.setEmptyView(findViewById(R.id.tv_empty));
		tv_total = (TextView) findViewById(R.id.tv_total);
		receiver = new CartReceiver();
		// Registered before findShoppingCart sends the request, so the reply already has a
		// receiver.
		registerReceiver(receiver, new IntentFilter(TagUtil.FINDB2BSHOPPINGCART_BACK_ACTION), TagUtil.BACK_PERMISSION, null);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findShoppingCart();
	}

	/** 提交订单: the order screen shows what will be ordered; once ordered, the cart is listed again. */
	protected void submit() {
		startActivityForResult(new Intent(this, SubmitOrderActivity.class), ORDER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled order screen leaves the current list as it is.
		if (requestCode == ORDER && resultCode == RESULT_OK) {
			findShoppingCart();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findShoppingCart() {
		ShoppingCartParam param = new ShoppingCartParam();
		// The cart is looked up by the logged-in shop's id.
		param.setUserId(MyApplication.getInstance().getLoginResult().getShopId());
		request(param, TagUtil.FINDB2BSHOPPINGCART);
	}

	/** Sends the bean in a CommPacket as the request id, with the loading view up until its reply. */
	protected void request(final Object svcCont, final String id) {
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				Gson gson = new Gson();
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(gson.toJson(svcCont));
				// Serialized twice: the bean becomes the JSON svcCont, then the whole packet
				// becomes JSON. The reply arrives later as a broadcast for the matching receiver.
				NotificationService.getmXMPPManager().requestServerData(gson.toJson(commPacket), id);
			}

			@Override
			public void preProccessFailed(int failType) {
				// No reply will come after a failure, so the loading view is hidden here.
				loadingView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), failType == PreProccessListener.NETWORK_FAILED ? R.string.network_conn_failed
						: R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/** Shows the cart's lines and what they cost together. */
	protected void showCart(List<ShoppingCartParam> lines) {
		// Example: lines priced "12.5" with num 2 and "3" with num 1 give 12.5*2 + 3*1 = 28.0,
		// which MTool.doubleFormat formats for the 合计 label.
		double total = 0;
		for (ShoppingCartParam line : lines) {
			total += Double.parseDouble(line.getPrice()) * line.getNum();
		}
		tv_total.setText("合计：￥" + MTool.doubleFormat(String.valueOf(total)));
		// Resource id 0 is passed because getView inflates its own row layout and never uses the
		// adapter's default.
		lv_cart.setAdapter(new ArrayAdapter<ShoppingCartParam>(this, 0, lines) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows keep their inflated layout; only their texts are set again.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_package_item, null);
				}
				ShoppingCartParam line = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(line.getProductName());
				((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + MTool.doubleFormat(line.getPrice()));
				((TextView) convertView.findViewById(R.id.tv_num)).setText("×" + line.getNum());
				return convertView;
			}
		});
	}

	/** The reply's CommPacket under that extra when the request succeeded, else null; the loading view goes. */
	protected CommPacket succeeded(Intent intent, String extra) {
		loadingView.setVisibility(View.GONE);
		String data = intent.getStringExtra(extra);
		// A missing or empty extra gives null without parsing.
		CommPacket commPacket = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, CommPacket.class);
		// Only isSuccess "1" counts as success; any other value yields null, the same as a missing
		// reply.
		return commPacket != null && "1".equals(commPacket.getIsSuccess()) ? commPacket : null;
	}

	private class CartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CommPacket commPacket = succeeded(intent, TagUtil.FINDB2BSHOPPINGCART_RESPONSE_MODEL);
			if (commPacket != null) {
				// svcCont holds a JSON array; the TypeToken keeps the element type, so Gson builds
				// ShoppingCartParam objects rather than maps.
				List<ShoppingCartParam> lines = new Gson().fromJson(commPacket.getSvcCont(),
						new TypeToken<List<ShoppingCartParam>>() {
						}.getType());
				showCart(lines);
			} else {
				toastShort(getString(R.string.server_response_error));
			}
		}
	}
}
