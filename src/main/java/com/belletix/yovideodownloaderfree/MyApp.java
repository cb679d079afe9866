/*
 * Starts Fresco and loads AdsStore's ad data once at app start; a failure in AdsStore.load is
 * printed and ignored, so startup continues.
 */
package com.belletix.yovideodownloaderfree;

import android.app.Application;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        init();
    }

    private void init(){
        try {
            AdsStore.load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
