package com.vv.test;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor: every answer may be served from the cache for MAX_AGE seconds.
 */
public class CacheInterceptor implements Interceptor {

    private static final int MAX_AGE = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request()).newBuilder()
                .header("Cache-Control", "public, max-age=" + MAX_AGE)
                .build();
    }
}
