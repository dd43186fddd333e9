/*
 * Command-line run that sets up the host as the tests do, launches StartActivity and follows the
 * intent it starts into MainActivity. Once loading has settled, it prints the album list, the
 * grid's photo count and whether the ad frame shows, then saves a PNG of the window. The folder
 * comes from the photos property and the PNG path from screenshot, which defaults to
 * target/main-screen.png.
 */
package com.alsavel.photoeffect.tinyplanet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.alsavel.photoeffect.tinyplanet.activity.MainActivity;
import com.alsavel.photoeffect.tinyplanet.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.model.NamedCount;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app in its host over a folder of photos, as Android's
 * launcher would, and reports and pictures the main screen. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        String photos = System.getProperty("photos", "");
        // With no photos property it prints usage and returns, so an ordinary test run passes
        // through it doing nothing.
        if (photos.isEmpty()) {
            System.out.println("Name a folder of photos: mvn -q test -Dtest=AppStart -Dphotos=/path/to/photos");
            return;
        }
        // Providers, photos, permissions and billing are all in place before StartActivity is
        // built.
        AppHost.installProviders();
        AppHost.media(new File(photos));
        AppHost.grantPermissions();
        AppHost.billing();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity moves on by starting the next screen; that intent, with its extras, is
        // built into MainActivity.
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The real sleep gives background loading time to post to the main looper, and idleFor
        // then runs those posts with the clock a second on.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Main screen of " + main.getString(R.string.app_name) + " over " + photos + ":");
        // loadAlbums sets no adapter when the media provider lists no photo
        ListAdapter albums = main.mLvAlbumList.getAdapter();
        ListAdapter grid = main.mGvPhoto.getAdapter();
        if (albums == null) System.out.println("  album: none");
        // albums is checked for null on every round, so with no adapter only the none line is
        // printed.
        for (int i = 0; albums != null && i < albums.getCount(); i++) {
            NamedCount album = (NamedCount) albums.getItem(i);
            System.out.println("  album " + album.name + ": " + album.count);
        }
        System.out.println("  photos in the grid: " + (grid == null ? 0 : grid.getCount()));
        System.out.println("  ad frame: " + (main.mFlCustomAds.getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        View screen = main.getWindow().getDecorView();
        // The whole window, decor included, is drawn into a bitmap of its laid-out size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture of the main screen: " + png);
    }
}
