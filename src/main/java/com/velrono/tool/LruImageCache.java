/*
 * Memory cache for Volley's ImageLoader, shared by the whole process through instance(). It keys
 * bitmaps by URL and evicts the least recently used ones once their total size passes the limit.
 */
package com.velrono.tool;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片的内存缓存（全应用共用一个实例）
 */
public class LruImageCache implements ImageCache {
	private static LruImageCache cache;
	private LruCache<String, Bitmap> mMemoryCache;

	private LruImageCache() {
		// 可用内存的1/8作为缓存，单位KB
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are counted in KB to match the limit. Example: a 100x100 ARGB_8888 bitmap
				// has 400 bytes per row, so 400*100/1024 = 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static LruImageCache instance() {
		if (cache == null) {
			cache = new LruImageCache();
		}
		return cache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
