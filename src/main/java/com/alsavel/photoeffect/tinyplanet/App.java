/*
 * Sets two static folders at process start. Both hold the same File, so code that reads either one
 * sees the same location. Both are null until onCreate has run.
 */
package com.alsavel.photoeffect.tinyplanet;

import android.app.Application;
import android.os.Environment;

import com.alsavel.photoeffect.tinyplanet.ads.AppOpenManager;

import java.io.File;

/**
 * Holds the folder the exports are written to and the gallery reads from, and starts the app-open
 * ad manager.
 */
public class App extends Application {
    public static File photoDirectory;
    public static File outputDir;

    @Override
    public void onCreate() {
        super.onCreate();
        photoDirectory = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        outputDir = photoDirectory;
        // The AppOpenManager is constructed with the application but not stored here.
        new AppOpenManager(this);
    }
}
