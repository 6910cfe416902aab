package com.vv.test;

import android.app.Application;

/**
 * The Application named in the manifest; OkHttpUtils takes its cache directory from it.
 */
public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }
}
