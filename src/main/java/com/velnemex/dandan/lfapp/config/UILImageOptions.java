package com.velnemex.dandan.lfapp.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片加载配置
 */
public class UILImageOptions {
	/** 品牌、背景大图：内存和磁盘缓存 */
	public static DisplayImageOptions optionBrand = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** 品牌图：只做内存缓存 */
	public static DisplayImageOptions optionBrand_neicun = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.build();

	/** 车型列表图 */
	public static DisplayImageOptions optionModelList = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/** 圆形头像 */
	public static DisplayImageOptions optionRound = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new CircleBitmapDisplayer())
			.build();
}
