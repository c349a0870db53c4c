/*
 * Reads every image row from the external MediaStore and groups the rows by bucket id into
 * ImageBucket entries, each with its display name, its image list and a count. A lazy singleton
 * keeps the grouped result, so later calls reuse it until a refresh is asked for. init must run
 * before the first getImagesBucketList, because the query uses the ContentResolver it stores.
 */
package com.example.examda.module.answerQuestion.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.example.examda.module.answerQuestion.entitys.ImageBucket;
import com.example.examda.module.answerQuestion.entitys.ImageItem;

/**
 * 相册助手：从 MediaStore 读出本机图片，按所在相册（bucket）分组。
 */
public class AlbumHelper {
	/**
	 * Lazily created, with no synchronization, so getHelper is meant to be called from one thread.
	 */
	private static AlbumHelper instance;
	/**
	 * Null until init runs; a query before init fails with a NullPointerException.
	 */
	private ContentResolver cr;
	/**
	 * Insertion-ordered, so buckets come out in the order their first image appears in the cursor.
	 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Keeps the context's ContentResolver, so it must run once before any bucket list is read.
	 */
	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/** refresh 为 false 时沿用已读出的相册列表 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list, so callers may reorder it without touching the cache; the
		// ImageBucket objects in it are still shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first means a refresh rebuilds from scratch instead of adding duplicate images
		// to old buckets.
		bucketList.clear();
		String[] columns = { Media._ID, Media.BUCKET_ID, Media.DATA, Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String bucketId = cur.getString(cur.getColumnIndexOrThrow(Media.BUCKET_ID));
				// A new bucket is created the first time its id shows up and takes its name from
				// that row; later rows with the same id only add images.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<ImageItem>();
					bucket.bucketName = cur.getString(cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(cur.getColumnIndexOrThrow(Media._ID));
				item.imagePath = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
				bucket.imageList.add(item);
				// count rises by one per image, so it equals the size of imageList.
				bucket.count++;
			}
			cur.close();
		}
		// Set even when the cursor was null, so an empty result is cached too until a refresh.
		hasBuildImagesBucketList = true;
	}
}
