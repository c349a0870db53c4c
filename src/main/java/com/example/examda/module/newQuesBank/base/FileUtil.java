/*
 * Reads block counts for the primary external storage through StatFs and multiplies them by the
 * block size to report total and free space as localized size strings.
 */
package com.example.examda.module.newQuesBank.base;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * 存储空间信息
 */
public class FileUtil {

    /** 存储卡总大小，如 "7.51 GB" */
    public static String getSDTotalSize(Activity activity) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Long values keep the product from overflowing; for example, 1,966,080 blocks of 4096
        // bytes give 8,053,063,680 bytes.
        return Formatter.formatFileSize(activity, stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /** 存储卡可用大小 */
    public static String getSDAvailableSize(Activity activity) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the blocks available to applications, which can be fewer than all free
        // blocks.
        return Formatter.formatFileSize(activity, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }
}
