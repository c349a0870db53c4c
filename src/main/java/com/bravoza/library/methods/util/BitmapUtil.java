/*
 * Loads, downloads, resizes and reshapes bitmaps. setBitmap fills a cache under external storage
 * and getBitmap reads it back. open applies timeouts and turns any non-200 status into an
 * IOException for both downloaders. The local decoders read the image bounds first and pick a
 * power-of-two sample size before decoding pixels. The shape helpers draw a mask and composite the
 * source into a new ARGB_8888 bitmap.
 */
package com.bravoza.library.methods.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类。本地缓存的图片放在 SD卡路径 + path + "/" + fileName。
 */
public class BitmapUtil {

	/** revitionImageSize 压缩后的最大边长 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 读取SD卡上缓存的图片
	 * 
	 * @return 没有SD卡或文件不存在时返回null
	 */
	public Bitmap getBitmap(String fileName, String path) {
		String sd = new MethodsUtil().getSDCardPath();
		if (sd == null) {
			return null;
		}
		File file = new File(sd + path, fileName);
		if (!file.exists()) {
			return null;
		}
		// decodeFile returns null when the file is not a decodable image.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 下载网络图片并保存到SD卡，失败时不保存
	 */
	public void setBitmap(String url, String fileName, String path) {
		String sd = new MethodsUtil().getSDCardPath();
		if (sd == null || url == null) {
			return;
		}
		File dir = new File(sd + path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		// The thread id in the temp name keeps concurrent downloads of the same file in separate
		// temp files, so only a complete download is renamed into place.
		File temp = new File(dir, fileName + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				// The file stream is closed before the rename so that every written byte is in the
				// temp file.
				os.close();
				is.close();
			}
			// If the rename fails, the download is discarded and any existing cached file stays as
			// it was.
			if (!temp.renameTo(file)) {
				temp.delete();
			}
		} catch (IOException e) {
			temp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 获取网络图片
	 */
	public Bitmap getUrlimg(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, so callers must handle
				// null as well as IOException.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoInput(true);
		// getResponseCode sends the request. Any status other than 200 disconnects and becomes an
		// IOException that names the status and the URL.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn;
	}

	/**
	 * 读取本地图片，边长压缩到 MAX_SIZE 以内
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(new File(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// The sample doubles until both sides fit within MAX_SIZE. For example, 4000x3000 needs
		// sample 4, which decodes to 1000x750.
		int sample = 1;
		while ((options.outWidth / sample) > MAX_SIZE || (options.outHeight / sample) > MAX_SIZE) {
			sample *= 2;
		}
		// The stream is opened again because the bounds pass has already consumed the first one.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(new File(path));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 按目标宽高采样读取本地图片
	 */
	public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Picks the largest power of two that keeps both sides at or above the request. For
		// example, 2000x1500 with a 300x300 request gives 4, or 500x375. A request with a
		// non-positive side decodes at full size.
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while ((options.outWidth / (sample * 2)) >= reqWidth
					&& (options.outHeight / (sample * 2)) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 通过反射读取ImageView的int字段（如mMaxWidth），读取失败返回0
	 */
	public int getImageViewFieldValue(Object object, String fieldName) {
		try {
			// The field is looked up on ImageView itself, so fields declared only in subclasses
			// are not found. A value of 0 or less, or of Integer.MAX_VALUE, also comes back as 0.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int value = field.getInt(object);
			if (value > 0 && value < Integer.MAX_VALUE) {
				return value;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 图片缩放到指定宽高
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept; for example, 200x100 to
		// 100x100 halves only the width.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 圆角图片
	 * 
	 * @param pixels
	 *            圆角半径
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask, and SRC_IN then keeps only the bitmap
		// pixels that fall inside it.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 圆形图片（取中间的正方形）
	 */
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offsets centre the square crop on the longer side; for example, 300x200 gives size
		// 200, left 50 and top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 图片转为字节数组（JPEG）
	 */
	public byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is JPEG's highest setting, and any transparency is lost because JPEG has no
		// alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
