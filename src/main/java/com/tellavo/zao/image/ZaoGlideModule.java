/*
 * Sets up Glide for the whole app. Glide calls applyOptions before it builds its singleton: that
 * method sizes the memory cache from the device's memory class, fixes the bitmap pool, disk cache
 * and default decode options, and sets the worker pools and log level. registerComponents then
 * sends every GlideUrl load through an OkHttp client that skips system proxies and runs the app's
 * request interceptor. Returning false from isManifestParsingEnabled stops Glide from also loading
 * modules declared in the manifest.
 */
package com.tellavo.zao.image;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.device.AppStorage;
import app.core.common.network.interceptor.DefaultInterceptor;
import app.core.common.network.interceptor.RequestInterceptor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/**
 * 全局配置
 */
@GlideModule
public class ZaoGlideModule extends AppGlideModule {

    /**
     * Holds the cache built in applyOptions, so it stays null until Glide has called that method.
     */
    public LruResourceCache memoryCache;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Cache size in MB is the memory class divided by 10, capped at 20: 256 gives 25 and then
        // 20, 128 gives 12, and a memory class below 10 gives 0. The 20 set here is kept if the
        // lookup throws.
        int memoryCacheSize = 20;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryCacheSize = am.getMemoryClass() / 10;
            memoryCacheSize = Math.min(20, memoryCacheSize); // 不超过20M
        } catch (Exception e) {
            // do nothing
        }
        // Converts MB to bytes, e.g. 12 becomes 12,582,912.
        memoryCache = new LruResourceCache(memoryCacheSize * 1024 * 1024);

        // 内存缓存
        builder.setMemoryCache(memoryCache)
                // 图片池
                .setBitmapPool(new LruBitmapPool(20 * 1024 * 1024))
                // 磁盘缓存 512MB
                .setDiskCache(new DiskLruCacheFactory(AppStorage.getImageDir().getAbsolutePath(), 512 * 1024 * 1024))
                // 图片默认加载策略
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .disallowHardwareConfig()
                                .fitCenter()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));

        // Three threads fetch and decode sources and two serve the disk cache; the thread names
        // label them in thread dumps.
        int sourceExecutorThreadCount = 3;

        //设置磁盘缓存最大线程数量
        int diskCacheExecutorThreadCount = 2;
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(diskCacheExecutorThreadCount, "glide-disk", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        //设置加载图片最大线程数量
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(sourceExecutorThreadCount, "glide-source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        builder.setLogLevel(Log.INFO);
    }

    /**
     * replace removes Glide's default GlideUrl-to-InputStream loaders, so URL loads go only
     * through this client.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {

        // 添加自定义网络加载库 RequestInterceptor
        registry.replace(GlideUrl.class,
                InputStream.class, new OkHttpUrlLoader.Factory(
                        new OkHttpClient.Builder()
                                .proxy(Proxy.NO_PROXY)
                                .addInterceptor(new RequestInterceptor(null, new DefaultInterceptor()))
                                .build()

                ));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
