/*
 * Encodes a Bitmap as PNG bytes, for example for a share thumbnail, and can free the bitmap
 * afterwards.
 */
package com.example.examda.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的工具
 */
public class Util {

	/**
	 * 位图转为PNG字节（微信分享的缩略图）
	 * 
	 * @param needRecycle 转换后是否回收位图
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bitmap is recycled only after compress has finished with it, and it must not be
			// drawn after that.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
