/*
 * Hooks the Application start-up so a setup step runs ahead of MyApp's own onCreate in every
 * Robolectric test.
 */
package com.belletix.yovideodownloaderfree;

import com.facebook.soloader.SoLoader;

/**
 * The host's part: Robolectric runs this in place of MyApp. The host leaves no native library
 * folder, so SoLoader is put in test mode before MyApp's own start-up runs.
 */
public class TestMyApp extends MyApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
