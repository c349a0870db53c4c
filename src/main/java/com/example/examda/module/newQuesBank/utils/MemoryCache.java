/*
 * Keeps bitmaps by string id in one static synchronized map that every instance shares. Each
 * bitmap is held through a soft reference, so the garbage collector may reclaim it when memory
 * runs low.
 */
package com.example.examda.module.newQuesBank.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
	public static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String id) {
		if (!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		// Yields null both for an unknown id and for an entry whose bitmap has already been
		// reclaimed.
		return ref.get();
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
}
