package com.minelin.cfs.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

/**
 * The app's update: the installed version's name, and for a newer Version the dialog that offers
 * it (only "立即更新" when the update is forced, ifUpdate "1") and downloads its apk
 * (downloadUrl) through the system's download manager, which offers to install it when done.
 */
public class AutoUpdate {

	private static AutoUpdate instance = null;

	public static AutoUpdate getInstance() {
		if (instance == null) {
			instance = new AutoUpdate();
		}
		return instance;
	}

	public String getVersionName(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public void checkUpdate(final Context context, final Version version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("新版本 " + version.getVerCode() + "（" + version.getFileSize()
						+ "KB），是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(context, version);
					}
				});
		if ("1".equals(version.getIfUpdate())) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download(Context context, Version version) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getDownloadUrl()));
		request.setTitle("商户端 " + version.getVerCode());
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
