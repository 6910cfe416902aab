package com.vv.test;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final int TIME_OUT = 5;
    /**
     * volatile lets other threads see the client only once it is fully built.
     */
    private static volatile OkHttpClient client = null;

    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {//双重检查
                if (client == null) {
                    // Write, connect and read each time out after TIME_OUT, 5 seconds; responses
                    // pass through CacheInterceptor.
                    return client = new OkHttpClient.Builder()
                            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .addNetworkInterceptor(new CacheInterceptor())
                            .cache(new CacheProvide(MyApp.getInstance()).provideCache())
                            .build();
                }
            }
        }
        return client;
    }

    public static void get(String url) {
    }
}
