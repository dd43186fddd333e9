/*
 * Only checks and never requests. Each call to hasPermission compares checkSelfPermission for
 * READ_EXTERNAL_STORAGE against PERMISSION_GRANTED, and nothing is cached.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the storage permission that loading photos needs is granted.
 */
public class StoragePermissionChecker {
    public final Activity activity;

    public StoragePermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
