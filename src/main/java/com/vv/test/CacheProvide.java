package com.vv.test;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

/**
 * Provides the shared client's HTTP cache in the app's cache directory.
 */
public class CacheProvide {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private Context context;

    public CacheProvide(Context context) {
        this.context = context;
    }

    public Cache provideCache() {
        return new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE);
    }
}
