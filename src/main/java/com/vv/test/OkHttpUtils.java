/*
 * Builds one OkHttp client on first use and shares it with all callers. It has five-second write,
 * connect and read timeouts, a network interceptor and a cache built from the app instance. Later
 * calls return the same client, and get() sends requests through it asynchronously.
 */
package com.vv.test;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final int TIME_OUT = 5;
    /**
     * volatile lets the unlocked first null check see a client fully built by another thread.
     */
    private static volatile OkHttpClient client = null;

    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {//双重检查
                if (client == null) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from each building a client.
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

    /**
     * Sends a GET of url through the shared client, off the main thread; the whole answer is read,
     * so that it lands in the cache.
     */
    public static void get(String url) {
        Request request = new Request.Builder().url(url).build();
        getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures, including timeouts, are only logged, and the caller is not told.
                Log.e("OkHttpUtils", "get " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is thrown away, since the string is read only to consume the
                // response.
                response.body().string();
            }
        });
    }
}
