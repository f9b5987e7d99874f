/*
 * Shows a web page for the logged-in user and, on a button tap, asks the server through
 * NotificationService for a download address, which it hands to the auto-downloader. onCreate
 * registers the broadcast receiver and reads the LoginResult from the host activity's intent.
 * onActivityCreated then uses that LoginResult for the page address, so the activity must carry
 * that extra. The server's answer is handled only by PopularizeFragmentBroadcastReceiver, which
 * onDestroy unregisters. Each onCreate also deletes cache entries last modified before that
 * moment.
 */
package com.minelin.cfs.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.update.AutoDownload;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

public class PopularizeFragment extends SherlockFragment {
	
	public static final String tag = PopularizeFragment.class.getSimpleName();
	private String url;
	/**
	 * Broadcast action that scanDirAsync puts on its intent to ask for a directory scan.
	 */
	public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	/**
	 * Kept so startReceiver registers only once and stopReceiver knows whether there is anything
	 * to unregister.
	 */
	private PopularizeFragmentBroadcastReceiver receiver = null;
	private LoginResult loginResult;
	private Button download;
	private WebView webview;
	DownloadManager downloadManager;
	
	/**
	 * Supplies the varying value appended to the page address.
	 */
	Random random;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		random = new Random();
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("用户推广");
		startReceiver();
		// Must be set before onActivityCreated, which reads the username from it to build the page
		// address.
		loginResult =  (LoginResult) getSherlockActivity().getIntent().getSerializableExtra(IntentUtil.LoginResult);
		//清除缓存
		clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_popularize1, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity's hierarchy, not the inflated view, so they
		// must already be attached when this runs.
		download = (Button) getSherlockActivity().findViewById(R.id.download);
		webview = (WebView) getSherlockActivity().findViewById(R.id.wv);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVerticalScrollBarEnabled(false);
		webview.requestFocus();
		WebSettings settings = webview.getSettings();
		// Wide viewport with overview mode lays the page out at its own width and then zooms out
		// to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true); // 显示放大缩小 controler      
		settings.setSupportZoom(true); // 可以缩放      
		
		String shopname = loginResult.getUsername();
		// The random int goes in as an extra query parameter, so successive loads ask for
		// differing addresses.
		url = String.format("http://app.example/cyjlb/down/down_ewm.jsp?username=%s&rm=%s",shopname,random.nextInt());
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	            view.loadUrl(url);
	            return true;
            }
		});
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QueryReservationRecordbymember();
			}
		});
	}
	
	/**
	 * 请求数据
	 */
	private void QueryReservationRecordbymember(){
		// Only preProccessDone sends the request; preProccessFailed does nothing, so a failed
		// precheck leaves no trace on screen.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessFailed(int failType) {
			}
			
			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				String name = loginResult.getUsername();
				aCommPacket.setSvcCont(name);
				String jsonString = new Gson().toJson(aCommPacket);
				// requestServerData returns nothing here; results are consumed only by the
				// broadcast receiver registered in onCreate.
				NotificationService.getmXMPPManager().requestServerData(jsonString, "RecurrenceQRCode");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();//注销接收者
	}
	
	/**
	 * 开启广播接受者
	 */
	private void startReceiver() {
		Log.v(tag,"startReceiver");
		if (receiver == null) {
			Log.v(tag,"receiver null");
			// Registered with TagUtil.BACK_PERMISSION, so only senders holding it reach onReceive;
			// download-complete is in the filter, but onReceive acts on the QR action alone.
			IntentFilter filter = new IntentFilter("RECURRENCEQRCODE_BACK_ACTION");
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			receiver = new PopularizeFragmentBroadcastReceiver();
			getSherlockActivity().registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}
	/**
	 * 关闭广播接受者
	 */
	private void stopReceiver() {
		// Checking the field makes this a no-op when startReceiver never registered.
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}
	
	 public class PopularizeFragmentBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Gson gson = new Gson();
				try {
					// Only a ResultCode of 1 plus an isSuccess of 1 in the parsed packet lead to a
					// download; any other value or action is ignored.
					if ("RECURRENCEQRCODE_BACK_ACTION".equals(intent.getAction())) {
						String code = intent.getStringExtra("ResultCode");
						if ("1".equals(code)) {
							//服务器返回的二维码
							String responseString = intent.getStringExtra("RECURRENCEQRCODE_BEAN");
							CommPacket commPacket = gson.fromJson(responseString, CommPacket.class);
							if ("1".equals(commPacket.getIsSuccess())) {
								String downloadUrl = commPacket.getSvcCont();
								// The packet's svcCont is taken as the download address and passed
								// with the shop name to the shared AutoDownload instance.
								AutoDownload.getInstance().checkDownload(getActivity(),downloadUrl, loginResult.getShopname());
		      					scanFileAsync(context, "filePath");
		      					scanDirAsync(context, "dir");
							}
						}
					}
                 }catch(Exception e){
                	 // Malformed JSON or a null field throws inside the try and is only logged, so
                	 // later broadcasts are still handled.
                	 Log.e(tag, "RecurrenceQRCode response handling failed", e);
             }
				
			}
		}
	 /**
	  * 通知媒体库扫描文件
	  * @param ctx
	  * @param filePath
	  */
	 public void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }
	 
	  /**
	   * 通知媒体库扫描目录
	   * @param ctx
	   * @param dir
	   */
	 public void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }
	 
	  /** 
     * 清除APP缓存 
     *  
     * @param dir 目录 
     * @param curTime 当前系统时间 
     * @return 删除的文件数
     */  
    private int clearCacheFolder(File dir, long curTime) {  
        int deletedFiles = 0;  
        if (dir != null && dir.isDirectory()) {  
            try {  
                random.nextInt();
                // listFiles returns null on an I/O error; the resulting exception is caught below
                // and the count gathered so far is returned.
                for (File child : dir.listFiles()) {  
                    if (child.isDirectory()) {  
                        // Recursing first empties a subdirectory before its own delete is tried,
                        // since a directory can only be deleted when empty.
                        deletedFiles += clearCacheFolder(child, curTime);  
                    }  
                    // Only entries last modified before curTime are removed, and each successful
                    // delete adds one to the count.
                    if (child.lastModified() < curTime) {  
                        if (child.delete()){  
                            deletedFiles++;  
                        }  
                    }  
                }   
            }  
            catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return deletedFiles;  
    }    
    
    /**
     * 将输入流写入文件 
     * @param inSream
     * @param file
     * @throws Exception
     */
    public static void readAsFile(InputStream inSream, File file) throws Exception {
    	// Copies in 1024-byte chunks until read returns -1; the nested finally closes the input
    	// even if closing the output throws.
    	FileOutputStream outStream = null;
    	try {
    	outStream = new FileOutputStream(file);
    	byte[] buffer = new byte[1024];
    	int len = -1;
    	while ((len = inSream.read(buffer)) != -1) {
    	outStream.write(buffer, 0, len);
    	}
    	} finally {
    	try {
    	if (outStream != null) {
    	outStream.close();
    	}
    	} finally {
    	inSream.close();
    	}
    	}
    }
}
