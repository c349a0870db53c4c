/*
 * Downloads a new version's APK and then opens the installer. checkUpdateInfo shows a
 * non-cancelable progress dialog on the calling thread and starts a worker thread. The worker runs
 * download, which streams the file into the cache directory and posts progress updates through a
 * Handler on the main looper. The worker then posts a final task that dismisses the dialog and
 * either starts the install Intent or shows a failure toast. All dialog calls go through that
 * handler, so they run on the main thread.
 */
package com.example.examda.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.example.examda.R;
import com.example.examda.entitys.SystemVersion;
import com.example.examda.view.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版本的安装包（显示进度），下载完成后打开安装界面
 */
public class UpdateManager {

	private final Context context;
	private final SystemVersion version;
	/**
	 * Bound to the main looper, so posts from the worker thread reach the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public UpdateManager(Context context, SystemVersion version) {
		this.context = context;
		this.version = version;
	}

	/**
	 * 开始下载新版本
	 */
	public void checkUpdateInfo() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.e03_string_05);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// The external cache directory is used when present, and the internal cache
				// otherwise. The file name carries the version, so each version gets its own file.
				final File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
						: context.getCacheDir(), "examda_" + version.getVersion() + ".apk");
				boolean ok = download(apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK lets the install Intent start from any Context, including
							// one that is not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							ToastUtil.show(context, R.string.e03_string_update_fail);
						}
					}
				});
			}
		}.start();
	}

	private boolean download(File apk) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(version.getUpdateAddress()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 returns false, and the caller shows the failure toast.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// getContentLength returns -1 when the length is unknown, and then no progress
					// is posted.
					if (length > 0) {
						// The 100L widening keeps count * 100 from overflowing int on files over
						// about 21 MB. For example, 4096 of 8192 bytes gives 50.
						final int progress = (int) (count * 100L / length);
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
