/*
 * Passes the file's absolute path to MediaScannerConnection.scanFile with no MIME type and no
 * callback, so nothing is reported back when the scan ends.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media scanner to scan one saved file.
 */
public class MediaScanTask implements Runnable {
    public final Context context;
    public final File file;

    public MediaScanTask(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void run() {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
