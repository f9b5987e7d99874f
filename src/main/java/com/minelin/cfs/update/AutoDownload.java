/*
 * Downloads one image from a URL into external storage once the user confirms, then asks the media
 * scanner to index it. checkDownload turns the request away while the previous ProcessThread is
 * alive. Otherwise it stores the URL and file name in statics and shows a confirm dialog, and
 * confirming calls downloadNewVersionFile. That method builds a result Handler and a progress
 * dialog on the calling thread and starts ProcessThread. The thread streams the response body to
 * path plus fileName and sends one string code to the Handler, which dismisses the dialog and
 * reports the outcome.
 */
package com.minelin.cfs.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/*
 * 文件下载控制类
 * 
 */
@SuppressLint("HandlerLeak")
public class AutoDownload {
	/**
	 * These statics are overwritten by each checkDownload call made while no download runs, and
	 * the download thread and handler read them later when they run.
	 */
	public static Map<String, String> map;
	public static String httpUrl;         //下载的URL地址
	public static String fileName;        //下载文件的名称
	public static String newVersionNumber;//服务器端版本编号
	public static int fileSize;           //下载文件的大小
	public static boolean isCheckedDownload = false;//是否检查过更新标识符
	/**
	 * Every caller shares this one object, so myThread and handler survive between checkDownload
	 * calls. This is what lets the busy check see a download that is still running.
	 */
	private static AutoDownload instance = null;
	public static int level = 0;
	public static boolean IS_AUTO_DOWNLOAD = true;
	public static String nowVersionNumber = "0";
	/**
	 * Evaluated once, when the class loads. The thread creates this folder if it is missing and
	 * writes fileName inside it, so the value must end with a separator.
	 */
	public static String  path = Environment.getExternalStorageDirectory()+"/CheTao/";//文件存储路径
	private ProgressDialog processDialog;//进度条dialog
	private ProcessThread myThread;      //下载线程
	
	/** 下载结果handler */
	private Handler handler;
	
	private Handler handler2;
	/**
	 * 单例模式,返回唯一实例
	 * @return AutoDownload instance
	 */
	public static AutoDownload getInstance() {
		if (instance == null) {
			instance = new AutoDownload();
		}
		return instance;
	}
	
	/*
	 * 获取版本名称
	 * 
	 */
	public String getVersionName(Context parent) throws Exception{
		// 获取packagemanager的实例 
		PackageManager packageManager = parent.getPackageManager(); 
		// 按当前应用的包名获取包信息，0表示不需要额外标志 
		PackageInfo packInfo = packageManager.getPackageInfo(parent.getPackageName(),0); 
		// versionName is read from the calling app's own package info. If the package lookup
		// fails, the exception propagates to the caller.
		String version = packInfo.versionName; 
		return version; 
	}

	/*
	 * 自动下载入口
	 * 
	 */
	public void checkDownload(Context context,String d,String name) {
		try {
			// A thread that has finished no longer counts as alive, so after any outcome a new
			// download can start.
			if (myThread != null && myThread.isAlive()) {
				Toast.makeText(context, "正在下载，请稍候！", Toast.LENGTH_SHORT).show();
				return;
			}
			map = new HashMap<String, String>();
			// For example, name "A" gives "A的二维码.jpg". The same name always maps to the same file,
			// so a later download overwrites the earlier one.
			map.put("fileName", name+"的二维码"+".jpg");
			map.put("httpUrl", d);
			httpUrl = d;
			fileName = map.get("fileName");
			
			// 询问用户是否下载
			readyUpdate(context);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            title
	 * @param message
	 *            message
	 * @param callBack
	 *            callBack
	 */
	private void showAutoUpdateDialog(Context context, String title,
			String message, final DialogCallBack callBack) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only the confirm button runs the callback, and callBack must be non-null.
					callBack.execution();				
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancelling records the refusal in the static flag and starts nothing.
					IS_AUTO_DOWNLOAD = false;
				}
			});
			// Back cannot close this dialog, so the user must pick one of the two buttons.
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载准备
	 * 
	 * @param context
	 *            context
	 */
	private void readyUpdate(final Context context) {
		// 弹出的对话()
		showAutoUpdateDialog(context,
				"提示", "您的二维码 ，是否下载？",
				new DialogCallBack() {// 继续下载
					public void execution() {
						try {
							downloadNewVersionFile(context);// 下载文件
						} catch (Exception e) {
							// Only exceptions raised while setting up the download land here.
							// Failures inside the thread reach the handler as codes instead. This
							// message shows the URL so the file can be fetched by hand.
							dialog(context, "下载失败！", "请手动下载文件\n" + httpUrl);
						}
					}
				});

	}

	/**
	 * 普通对话框提示信息
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            title
	 * @param message
	 *            message
	 */
	private void dialog(Context context, String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadNewVersionFile(final Context context) {
		// The Handler binds to the calling thread's Looper, so that thread needs one, normally the
		// UI thread. ProcessThread's messages then run here, where dialogs and toasts can be
		// shown. Each download replaces the previous handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (processDialog != null)
					processDialog.dismiss();
				// Codes: "0" means saved, "1" means the cancel button was pressed, and 100-103
				// report the thread's failures.
				switch (Integer.parseInt(msg.obj.toString())) {
				case 0:
					//图片下载成功转到相册
					folderScan(context, path+fileName);
					Toast.makeText(context, "已成功下载至您的手机，请到相册查看", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// This only raises the flag. The thread stops at its next read, throws, and
					// sends 103, which shows the cancel toast.
					myThread.isStopThread = true;
					break;
				case 100:
					Toast.makeText(context, "自动更新地址不正确，\n请稍候重试或手动更新！", Toast.LENGTH_SHORT)
							.show();
					break;
				case 101:
					Toast.makeText(context, "没有找到最新程序！", Toast.LENGTH_SHORT).show();
					break;
				case 102:
					Toast.makeText(context, "文件读取失败，请稍后再试！",  Toast.LENGTH_SHORT).show();
					break;
				case 103:
					Toast.makeText(context, "取消更新！",  Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// The thread is created before the dialog because it also acts as the listener for both
		// dialog buttons.
		myThread = new ProcessThread();
		processDialog = new ProgressDialog(context);
		processDialog.setTitle("正在下载！");
		processDialog.setMessage("正在处理，请稍等...");
		processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processDialog.setIndeterminate(false);
		processDialog.setCancelable(true);
		processDialog.setMax(100);
		processDialog.setProgress(0);
		// setButton adds BUTTON1, which ProcessThread.onClick turns into code 1 to stop the
		// download.
		processDialog.setButton("取消", myThread);
		// The second button only hides the dialog. The thread keeps writing and still reports its
		// result through the handler.
		processDialog.setButton2("后台", myThread);
		processDialog.show();

		// The thread is started last, after handler and processDialog are assigned, because run
		// reads both.
		myThread.start();
	}

    //通知媒体库更新文件 
    private static void fileScan(Context context, String file) { 
    	//此方法更新指定文件到媒体库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)); 
        context.sendBroadcast(intent); 
    }
    
    //通知媒体库更新文件夹
    private static void folderScan(Context context, String path) { 
    	//生成文件对象
    	File file = new File(path);
        //如果文件存在
        if(file.exists()){
        	//得到文件的名字
        	String fileName = file.getName();
        	//判断文件是否以.jpg 或者是.png 结尾
        	if(fileName.endsWith(".png")||fileName.endsWith(".jpg")){
        		//更新内容中的jpg或者是png的图片
        		fileScan(context,file.getAbsolutePath());
        	}
        } 	
        //判断文件是目录
        if(file.isDirectory()){
        	//获取目录中的内容
        	File[] array = file.listFiles();
        	// This recursion means a directory path scans every .jpg and .png beneath it. For the
        	// single downloaded file the block is skipped, because a file is not a directory.
        	for (int i = 0; i < array.length; i++) {
				//得到的内容
        		File file2 = array[i];
        		//判断获取的内容是否是文件
				if(file2.isFile()){
					//得到文件的名字
		        	String fileName = file2.getName();
		        	//判断文件是否以.jpg 或者是.png 结尾
		        	if(fileName.endsWith(".png")||fileName.endsWith(".jpg")){
		        		//更新内容中的jpg或者是png的图片
		        		fileScan(context,file2.getAbsolutePath());
		        	}
				} else {
					//递归调用此方法更新文件夹中
					folderScan(context,file2.getAbsolutePath());
				}
			}
        }		
    } 
    
	/**
	 * 下载文件的线程
	 * 
	 */
	private class ProcessThread extends Thread implements
			DialogInterface.OnClickListener {
		public boolean isStopThread = false;// 试图停止线程
		/**
		 * This must stay non-numeric. run parses it to raise NumberFormatException, which is how a
		 * stop request leaves the read loop and becomes code 103.
		 */
		public String err = "强行停止线程";// 停止标记

		public void run() {
			HttpURLConnection httpUrl = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// The local connection variable shadows the static httpUrl, so the URL set by
				// checkDownload is read through the class name.
				URL url = new URL(AutoDownload.httpUrl);
				httpUrl = (HttpURLConnection) url
						.openConnection();
				// Any status other than 200 is reported as code 102 without creating a file.
				if (HttpURLConnection.HTTP_OK == httpUrl.getResponseCode()) {
					// 获取下载文件的输入流
					is = httpUrl.getInputStream();
					// The length is -1 when the server sends none. The progress bar then stays at
					// 0 because of the length > 0 check below.
					int length = httpUrl.getContentLength();
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					// The FileOutputStream opened below truncates any existing file of this name.
					File PicName = new File(file, fileName);
					if (!PicName.exists()) {
						PicName.createNewFile();

					}
					// 创建写出流,将文件保存到存储路径下
					fos = new FileOutputStream(PicName);
					byte[] buf = new byte[1024];// 确定数据缓冲
					int numread;
					int count = 0;
					int everyNum = 0;
					while ((numread = is.read(buf)) != -1) {
						// 停止时抛出NumberFormatException以中断下载
						if (isStopThread == true) {
							Integer.parseInt(err);
						}
						fos.write(buf, 0, numread);
						count += numread;
						everyNum += numread;
						// The product is computed as a long so that count*100 cannot overflow on
						// large files. For example, 512 of 2048 bytes gives 51200/2048 = 25
						// percent.
						if (length > 0 && processDialog != null)
							processDialog.setProgress((int) (count * 100L / length));
					}
					is.close();
					fos.flush();
					fos.close();
					// Code 0 is sent only after the whole body is written and flushed. The handler
					// then scans the file and shows the success toast.
					handler.sendMessage(handler.obtainMessage(1, 1, 1, "0"));
				} else {
					handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
				}

			} catch (MalformedURLException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "100"));
			} catch (FileNotFoundException e) {
				// FileNotFoundException can come from the connection or from opening the output
				// file, and it maps to 101. It must be caught before IOException, its superclass,
				// to get its own code.
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "101"));
			} catch (IOException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
			} catch (NumberFormatException e) {
				// A stop request ends up here.
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "103"));
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
			} finally {
				// This runs on every exit path, a stop included. Closing a stream again after the
				// normal-path close has no effect.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if (httpUrl != null)
					httpUrl.disconnect();
			}

		}

		/**
		 * Handles both progress-dialog buttons. A stop is routed through the handler, which raises
		 * isStopThread and dismisses the dialog.
		 */
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON1:
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "1"));
				break;
			case DialogInterface.BUTTON2:
				if (processDialog != null)
					processDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
