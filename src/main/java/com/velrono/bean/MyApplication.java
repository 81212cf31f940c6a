/*
 * Process-wide Application subclass: onCreate configures the shared ImageLoader once, before any
 * activity or service starts. The display options built first become the loader's defaults, then a
 * disk cache and the full configuration are assembled and passed to init. The remaining fields are
 * in-memory slots that any component holding this Application can read or set; they live as long
 * as the process and start as null or false.
 */
package com.velrono.bean;

import android.app.Application;
import android.graphics.Bitmap;

import com.elveria.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * setDatas stores the caller's list reference as given, so later changes made through that
	 * reference show up here.
	 */
	List<ProlistBean.Prolist> datas;
	ArrayList<String> velronoXuzhiDatas;
	/**
	 * Public flag that stays false until some caller sets it.
	 */
	public boolean isCheckedUpApp;

	public List<ProlistBean.Prolist> getDatas() {
		return datas;
	}

	public void setDatas(List<ProlistBean.Prolist> datas) {
		this.datas = datas;
	}
	
	String name;
	
	List<ProlistBean.Prolist> searchDatas;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory;
		// ic_empty covers loading, failure and empty URIs alike.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(200))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.showImageOnLoading(R.drawable.ic_empty).build();

		File cacheDir = StorageUtils.getCacheDirectory(MyApplication.this);
		// The disk cache set here overrides diskCacheSize, so it carries the 50 MB cap itself.
		DiskCache diskCache;
		try {
			// 50 * 1024 * 1024 = 52,428,800 bytes. If the LRU cache throws IOException, an
			// unbounded cache on the same directory is used instead, so images are still cached
			// but with no size cap.
			diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(cacheDir);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				MyApplication.this)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(diskCache)
				.diskCacheExtraOptions(480, 800, null)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.imageDecoder(DefaultConfigurationFactory.createImageDecoder(true))
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSizePercentage(25).threadPoolSize(3).threadPriority(3)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public ArrayList<String> getVelronoXuzhiDatas() {
		return velronoXuzhiDatas;
	}

	public void setVelronoXuzhiDatas(ArrayList<String> velronoXuzhiDatas) {
		this.velronoXuzhiDatas = velronoXuzhiDatas;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
}
