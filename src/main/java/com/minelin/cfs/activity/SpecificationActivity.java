/*
 * Lets the user choose one value for each specification of a product category and returns the
 * choices to the caller. onStart clears any loaded specifications and asks NotificationService to
 * prepare the connection, then sends the class_id from the launching intent as a
 * GetCategorySpecification request. The answer comes back as a broadcast, which
 * SpecificationReceiver parses into the list shown by SpecificationListViewAdapter. Tapping a row
 * opens a dialog of that specification's values, and the chosen value replaces any earlier pick
 * for the same specification in specificationValues. The confirm button returns that list when it
 * holds at least one pick.
 */
package com.minelin.cfs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Specification;
import cn.dorbebex.cy.bean.entity.SpecificationValue;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.SpecificationValueAdapter;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecificationActivity extends BaseFlingRightActivity {

	public static final String tag = SpecificationActivity.class.getSimpleName();
	
	private SpecificationReceiver receiver = null;
	
	/**
	 * Null until the first successful response. After that, the same list object backs the
	 * adapter, so later responses append to it in place.
	 */
	List<Specification> mSpecifications;
	
	/**
	 * Static, so the display size from the most recent onCreate is visible outside this instance.
	 */
	public static int screenWidth;
	
	public static int screenHeight;
	
	/**
	 * True only between onResume and onPause. SpecificationReceiver drops responses that arrive
	 * while it is false, so a reply received while paused is never shown.
	 */
	private Boolean isContent = true;
	
	private View loadingView;
	
    private ListView lv_specification_list;
    
    private SpecificationListViewAdapter lv_adapter;
    
    private TextView btn_confirm;
    
    private  String new_c_id;
 	
 	/**
 	 * Picks made so far, kept to one per specification by the dialog handler. The adapter reads it
 	 * to fill each row, and it is returned on confirm.
 	 */
 	private List<SpecificationValue> specificationValues; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("选择商品规格");
		setContentView(R.layout.specification_list);
		
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		// Category id that the specifications are requested for, reused on every onStart.
		new_c_id = getIntent().getStringExtra("class_id");
		
		specificationValues = new ArrayList<SpecificationValue>();
		
		init();
		
		// Registered in onCreate, so the receiver exists before onStart sends the first request.
		startReceiver();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
            result = true;
            break;
        default:
        	result = super.onOptionsItemSelected(item);
            break;
        }
        
        return result;
    }
	
	private void init() {
		loadingView = findViewById(R.id.loading_view);
		
		lv_specification_list = (ListView) findViewById(R.id.lv_specification_list);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no picks the activity finishes without calling setResult, so the caller
				// gets the default canceled result with no extras.
				if(specificationValues != null && specificationValues.size() > 0){
					Intent it = new Intent();
					Bundle bundle = new Bundle();
					// The list is the ArrayList created in onCreate, which is Serializable, so the
					// cast holds.
					bundle.putSerializable("specificationValues", (Serializable)specificationValues);
					it.putExtras(bundle);
					setResult(Activity.RESULT_OK, it);
					finish();
				}else{
					finish();
				}
			}
		});
		
	}

	public void onStart() {
		// Clearing first stops a restart from doubling the rows, because the receiver appends to
		// this list. For example, returning with 5 loaded rows drops to 0, and the new response
		// adds 5 back rather than making 10.
		if(mSpecifications != null){
			mSpecifications.clear();
			if(lv_adapter != null){
				lv_adapter.notifyDataSetChanged();
			}
		}
		GetCategorySpecification(new_c_id);
		super.onStart();
	}

	@Override
	protected void onResume() {
		isContent = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isContent = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
	
	private void GetCategorySpecification(final String classId){
		// The loading view stays visible until the receiver handles a response or preparation
		// fails.
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				// The class id is the whole service content. The reply arrives later by broadcast,
				// not as a return value here.
				commPacket.setSvcCont(classId);
				Gson gson = new Gson();
				String json = gson.toJson(commPacket);
				NotificationService.getmXMPPManager().requestServerData(
						json, "GetCategorySpecification");
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				if(loadingView != null){
					loadingView.setVisibility(View.GONE);
				}
			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

     /**
      * Flattens every loaded specification's values into one list of new SpecificationValue copies
      * carrying specification_values, specification and name. It returns an empty list when
      * nothing is loaded.
      */
     private List<SpecificationValue> splist(){
    	 List<SpecificationValue> SpeValueList = new ArrayList<SpecificationValue>();
    	 
    	 if(mSpecifications != null && mSpecifications.size() > 0){
    		 for(int i = 0 ; i < mSpecifications.size() ; i ++){
    			 Specification sp = new Specification();
    			 sp = mSpecifications.get(i);
    			 if(sp != null){
    				 for(SpecificationValue p : sp.getSpecificationValues()){
    					 if(p != null){
    						 SpecificationValue spevalue = new SpecificationValue();
    						 spevalue.setSpecification_values(p.getSpecification_values());
    						 spevalue.setSpecification(p.getSpecification());
    						 spevalue.setName(p.getName());
    						 SpeValueList.add(spevalue);
    					 }
    				 }
    			 }
    		 }
    		 return SpeValueList;
    	 }
    	 return SpeValueList;
     }
	
	private void startReceiver(){
		Log.v(tag, "startReceiver");
		// Registers at most once. Only senders holding TagUtil.BACK_PERMISSION can deliver to it.
		if(receiver == null){
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter;
			localIntentFilter = new IntentFilter("com.minelin.cfs.getCategorySpecification_back_action");
			receiver = new SpecificationReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}
	
	private void stopReceiver(){
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	private class SpecificationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			try{
				if("com.minelin.cfs.getCategorySpecification_back_action".equals(intent.getAction())
						&& isContent){
					Gson gson = new Gson();
					
					loadingView.setVisibility(View.GONE);
					
					String code = intent.getStringExtra("ResultCode");
					
					// Only ResultCode "1" with a bean extra is processed further. Any other reply
					// just leaves the loading view hidden.
					if("1".equals(code) 
							&& intent.getSerializableExtra("getCategorySpecification_bean")!=null){
						
						CommPacket aCommPacket = gson.fromJson(
								intent.getStringExtra("getCategorySpecification_bean"),
								CommPacket.class);
						
						if("1".equals(aCommPacket.getIsSuccess())){
							List<Specification> model = null;
							
							// svcCont is read as a JSON object, and its specificationList array is
							// parsed by Gson into Specification objects. Parse errors fall through
							// to the catch below.
							JSONObject jo = new JSONObject(aCommPacket.getSvcCont() +"");
							model = gson.fromJson(
									String.valueOf(jo.getJSONArray("specificationList")),
									new TypeToken<List<Specification>>() {}.getType());
							
							
							// The first non-empty response creates the adapter over model. Later
							// responses append to the list the adapter already holds and refresh
							// it. An empty list hides the confirm button and shows a toast.
							if(model != null && model.size()> 0){
								if(mSpecifications != null){
									mSpecifications.addAll(model);
									if(lv_adapter != null){
										lv_adapter.notifyDataSetChanged();
									}
								}else{
									mSpecifications = model;
									bindAdapterData(mSpecifications);
								}
							}else{
								if ("SERVER_RESPONSE_ERROR".equals(code)) {
									if(loadingView != null){
										loadingView.setVisibility(View.GONE);
										btn_confirm.setVisibility(View.GONE);
									}
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.server_response_code_error),
											Toast.LENGTH_SHORT).show();
								}
								else{
									btn_confirm.setVisibility(View.GONE);
									Toast.makeText(getApplicationContext(), "未加载到数据", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
				
		}
		
	}

	/**
	 * Each row shows the specification name. The value column shows the pick recorded in
	 * specificationValues for that specification, or stays blank.
	 */
	class SpecificationListViewAdapter extends BaseAdapter {
    	
    	private List<Specification> list;
    	
    	private LayoutInflater inflater;
    	
    	private Context ctx;
    	private ListView lv;
    	
    	public SpecificationListViewAdapter(Context ctx, ListView lv,List<Specification> mSpecifications_name){
    		this.ctx = ctx;
    		this.lv = lv;
    		this.list = mSpecifications_name;
    		this.inflater = LayoutInflater.from(ctx);
    	}
    	@Override
    	public int getCount() {
    		return list.size();
    	}
    	
    	@Override
    	public Specification getItem(int position) {
    		return list.get(position);
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		if (convertView == null) {
    			convertView = inflater
    					.inflate(R.layout.specification_list_item, null);
    			holder = new ViewHolder();
    			
    			holder.name = (TextView)convertView.findViewById(R.id.name);
    			holder.value = (TextView)convertView.findViewById(R.id.value);
    			convertView.setTag(holder);
    			
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		
    		Specification meas = list.get(position);
    		
    		
			// Starts blank on each bind, so a recycled row does not keep the previous row's pick.
			String picked = "";
			if (meas != null) {
				holder.name.setText(meas.getName());
				// There is no break, so the last match wins. The dialog handler keeps at most one
				// pick per specification.
				for (SpecificationValue p : specificationValues) {
					if (p != null && p.getSpecification().equals(meas.getSpecifications())) {
						picked = p.getName();
					}
				}
			}
			holder.value.setText(picked);
    		return convertView;
    	}
    	
    	public final class ViewHolder {

    		private TextView name;
    		private TextView value;
    	}
    }
	
	private void bindAdapterData(final List<Specification> mSpecificationName) {
		try {
			lv_adapter = new SpecificationListViewAdapter(this, lv_specification_list, mSpecificationName);
			lv_specification_list.setAdapter(lv_adapter);
			lv_specification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position,
						long id) {
					// The tapped row's value view is updated at once. Later binds recompute it
					// from specificationValues.
					final TextView tv_value = (TextView) view.findViewById(R.id.value);
			        AlertDialog.Builder builder = new AlertDialog.Builder(SpecificationActivity.this);          
			        // The dialog lists the values of the specification at the tapped position.
			        SpecificationValueAdapter bankListAdapter = new SpecificationValueAdapter(SpecificationActivity.this,mSpecificationName.get(position).getSpecificationValues());
			        builder.setAdapter(bankListAdapter, new DialogInterface.OnClickListener(){              
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	tv_value.setText(mSpecificationName.get(position).getSpecificationValues().get(which).getName());
			            	SpecificationValue sv = new SpecificationValue();
			            	 sv.setSpecification(mSpecificationName.get(position).getSpecifications());
			            	 // The pick stores the chosen value's id as specification_values and
			            	 // its name for display.
			            	 sv.setSpecification_values(mSpecificationName.get(position).getSpecificationValues().get(which).getId());
			            	 sv.setName(mSpecificationName.get(position).getSpecificationValues().get(which).getName());
			            	 // Walks backwards so that removing index i does not shift entries
			            	 // still to be checked. For picks [Color=Red, Size=M], choosing
			            	 // Color=Blue removes Color=Red and appends Color=Blue, giving
			            	 // [Size=M, Color=Blue].
			            	 if(specificationValues != null && specificationValues.size() > 0){
			            		 for(int i = specificationValues.size() - 1 ; i >=0 ; i --){
			            			SpecificationValue p = specificationValues.get(i);
				       				 if(p != null && p.getSpecification().equals(sv.getSpecification())){
				       					specificationValues.remove(i);
				       				 }
				       			 }
			            		 specificationValues.add(sv);
			            	 }else{
			            		 specificationValues.add(sv);
			            	 }
			            }                       
			        });
			        builder.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
