/*
 * Resolves an image URL to a Bitmap. getBitmap looks in the cache directory for a file named after
 * the URL's last path segment, downloads it through download when absent, decodes it scaled toward
 * the requested width, and stores the result in the caller's MemoryCache.
 */
package com.example.examda.module.newQuesBank.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravoza.library.methods.util.MethodsUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的磁盘缓存：存储卡下 savePath 目录，文件名取网址最后一段；没有则下载后存入。
 * 解码后的图片放入内存缓存 MemoryCache（以网址为键）。
 */
public class ImageCache {

    private final File cacheDir;

    public ImageCache(Context context, String savePath) {
        String root = new MethodsUtil().getSDCardPath();
        // Falls back to the app's internal cache directory when MethodsUtil returns no
        // storage-card path.
        cacheDir = new File(root != null ? root : context.getCacheDir().getPath(), savePath);
        cacheDir.mkdirs();
    }

    /**
     * 取图片：先磁盘，再网络。宽度远大于 width 时按 2 的倍数缩小解码。失败返回 null。
     */
    public Bitmap getBitmap(MemoryCache memoryCache, String url, int width) {
        // Only the last path segment names the file, so two URLs ending in the same segment share
        // one cached file, and the first one stored wins.
        File file = new File(cacheDir, url.substring(url.lastIndexOf("/") + 1));
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Doubles the sample while the reduced width still reaches the target. A 1000-pixel image
        // for width 200 tries 500 and 250, both kept, then 125, which stops the loop; this gives
        // sample 4 and a 250-pixel bitmap. A width of 0 or less turns scaling off.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        // Data goes to a .tmp file and is renamed only after a full copy, so the exists check in
        // getBitmap never sees a partial download.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds. An HTTP error response makes
            // getInputStream throw, so the catch deletes the temporary file and returns false.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return tmp.renameTo(file);
        } catch (Exception e) {
            closeQuietly(out);
            tmp.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
