/*
 * Tunes Glide's setup: images decode as ARGB_8888, and the memory cache and bitmap pool are sized
 * at one and a half times Glide's device-based defaults.
 */
package com.ralsavex.model;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class SimpleGlideModule implements GlideModule {
    /**
     * No extra components are registered, so Glide keeps its default loaders.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // MemorySizeCalculator derives the default byte sizes from the device's memory, and these
        // are the base for the scaling below.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // The float product is cast to int, so a 20 MiB default (20,971,520 bytes) becomes
        // 31,457,280 bytes.
        int customMemoryCacheSize = (int) (1.5f * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.5f * defaultBitmapPoolSize);

        // Both stores are LRU and evict the least recently used entries once the scaled byte limit
        // is reached.
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }
}
