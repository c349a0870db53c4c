/*
 * Downloads one URL to a local file over HttpURLConnection on a worker thread, resuming from the
 * current file length when the server answers 206. onStart, onLoading, onSuccess and onFailure are
 * posted to the main looper, and each posted task checks the stopped flag first, so nothing is
 * delivered after stopDownload. Progress goes out at most once per second while data arrives, plus
 * one final update after the stream ends. Each instance is meant for one download; once stopped it
 * stays stopped.
 */
package com.example.examda.module.down.service;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 断点续传下载一个文件：已有部分时按 Range 从文件末尾接着下载。
 * 在自己的线程里下载，回调（开始、进度、成功、失败）都交回主线程，进度最多每秒一次。
 */
public class DownloadFile {

	/**
	 * Connect and read timeout in milliseconds.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Minimum gap in milliseconds between two progress callbacks.
	 */
	private static final long RATE = 1000;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile so the worker loop sees a stop set from the UI thread.
	 */
	private volatile boolean stopped;

	/**
	 * 开始下载
	 * @param url 下载地址
	 * @param path 本地文件路径
	 * @param callBack 回调
	 * @return 本下载，用来停止
	 */
	public DownloadFile startDownloadFileByUrl(final String url, final String path, final AjaxCallBack<File> callBack) {
		// Posted before the thread starts, and the main queue runs in order, so onStart reaches
		// the callback before any progress from this download.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped)
					callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, path, callBack);
			}
		}, "DownloadFile").start();
		return this;
	}

	/** 停止下载，已下载的部分留在文件里以便续传；停止后不再回调 */
	public void stopDownload() {
		stopped = true;
	}

	private void download(String url, String path, final AjaxCallBack<File> callBack) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			final File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// The existing file's length is the resume offset; for example a 1000-byte partial
			// file asks for "bytes=1000-".
			long start = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// No Range header for a new file, so the server sends the whole body.
			if (start > 0)
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			int code = conn.getResponseCode();
			// 416 is usually sent when the offset is at or past the end of the resource, and it is
			// reported as a failure.
			if (code == 416)
				throw new IOException("HTTP " + code + " Requested Range Not Satisfiable");
			if (code != 200 && code != 206)
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			// 200 means the full body came back despite the Range, so writing restarts at offset 0
			// and setLength then truncates the old partial data.
			if (code == 200)
				start = 0;// 服务器不支持续传，从头下载
			// Total size is the offset plus the body length; for example a 206 reply with
			// Content-Length 4000 after 1000 local bytes gives 5000.
			final long count = start + conn.getContentLengthLong();
			out = new RandomAccessFile(file, "rw");
			// Cuts the file to the resume point before seeking, so nothing is left past the
			// offset.
			out.setLength(start);
			out.seek(start);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long current = start;
			// Starting at 0 makes the first chunk always pass the RATE check, so the first
			// progress comes out right away.
			long last = 0;
			int len;
			// stopped is checked before each read, so a stop ends the loop after at most one more
			// chunk and keeps what was written for a later resume.
			while (!stopped && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (System.currentTimeMillis() - last >= RATE) {
					last = System.currentTimeMillis();
					loading(callBack, count, current);
				}
			}
			in.close();
			out.close();
			out = null;
			// A stopped download returns without a final progress or success, and the partial file
			// stays on disk.
			if (stopped)
				return;
			// Sends the final byte count, since the last throttled update may be up to a second
			// old.
			loading(callBack, count, current);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread, because stopDownload may run between
					// posting and running.
					if (!stopped)
						callBack.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			// Any IOException, including the status-code ones thrown above, turns into onFailure;
			// the message is passed through String.valueOf, so a null message becomes "null".
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!stopped)
						callBack.onFailure(e, String.valueOf(e.getMessage()));
				}
			});
		} finally {
			// Closes the file here only when an exception skipped the normal close, which set out
			// to null.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Posts one progress update; the stopped check inside drops it if the download was stopped
	 * before it runs.
	 */
	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped)
					callBack.onLoading(count, current);
			}
		});
	}
}
