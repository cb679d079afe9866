package com.belletix.yovideodownloaderfree;

import android.app.Application;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created.
        com.facebook.drawee.a.a.c.a(this);
    }

    private void init(){
    }
}
