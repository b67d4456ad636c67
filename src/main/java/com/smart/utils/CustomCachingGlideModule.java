/*
 * Glide configuration module that asks for full ARGB_8888 decoding and places Glide's disk cache
 * under SmartContent.IMAGELOADER_CACHE_PATH; it registers no extra components.
 */
package com.smart.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.smart.common.SmartContent;

public class CustomCachingGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
	builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

	String downloadDirectoryPath = SmartContent.IMAGELOADER_CACHE_PATH;
	// 100,000,000 bytes is a decimal 100 MB, about 95.4 MiB.
	int cacheSize100MegaBytes = 100000000;
	builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath,
		cacheSize100MegaBytes));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
	// do nothing
    }

}
