/*
 * Sets up and tears down the app's host for Robolectric runs. installProviders resets static
 * singletons and creates every provider the manifest declares. media, grantPermissions and billing
 * add the photo source, the permissions and the billing service that the screens expect.
 * endProcess returns the JVM-wide ProcessLifecycleOwner to a new process's state, so
 * installProviders goes before any activity is built and endProcess after the test, as AppTestCase
 * does. jpeg writes test photos with a known white quarter, so turns and flips can be checked by
 * pixel, and idleUntil runs the main looper while background work finishes.
 */
package com.alsavel.photoeffect.tinyplanet;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alsavel.photoeffect.tinyplanet.ads.AppOpenManager;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.BillingService;
import standin.MediaProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as Android would: the manifest's providers, the media provider
 * stand-in over a folder of photos, the billing service stand-in and the granted permissions.
 */
public final class AppHost {
    /**
     * Action that billing() registers an intent filter for, so an intent with it resolves to the
     * Play billing component.
     */
    public static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private AppHost() {
    }

    /**
     * Robolectric's application for the current test; a new one is made per test, which is why the
     * statics below are reset.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs every provider that the manifest declares. The libraries keep static state from
     * an earlier test's app, and so do the app's own singletons; it is cleared first, as a new
     * process would start.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        // FileProvider caches path strategies per authority in a static map; entries built from
        // the earlier test's app would be reused, so an empty map is put back.
        clearStatic("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
        // Picasso and AppInitializer keep one instance per JVM; null makes their next use build
        // one for this test's app.
        clearStatic("com.squareup.picasso.Picasso", "singleton", null);
        clearStatic("androidx.startup.AppInitializer", "sInstance", null);
        // The app's own singletons are nulled too, so their first use in this test builds them
        // again against the new Application.
        app.prefs.ActivationManager.instance = null;
        app.ads.BannerAdManager.bannerInstance = null;
        app.ads.InterstitialAdManager.interstitialInstance = null;
        app.ads.NativeAdManager.nativeInstance = null;
        render.planet.ViewParams.instance = null;
        Application app = app();
        // GET_META_DATA is needed so each ProviderInfo carries the manifest's meta-data;
        // FileProvider, for one, reads its paths from it.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            // Creating with the manifest's ProviderInfo gives each provider its declared
            // authority; a class missing from the test classpath throws here and stops setup.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /**
     * Ends the app's process. ProcessLifecycleOwner is one object for the JVM: it is taken back to
     * a new process's state, with no observer, so that the next test's App starts it afresh.
     */
    public static void endProcess() throws Exception {
        // The process lifecycle is a LifecycleRegistry, which lets its state be set and its
        // observers be removed from here.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // AppOpenManagers are removed before the state is lowered, so they get no ON_STOP and the
        // next test's App adds its own without the old one still listening.
        for (AppOpenManager manager : appOpenManagers()) registry.removeObserver(manager);
        // Only a started process is lowered; CREATED is where a new process sits before any
        // activity starts.
        if (registry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registry.setCurrentState(Lifecycle.State.CREATED);
        }
        Object owner = ProcessLifecycleOwner.get();
        // ProcessLifecycleOwner uses these counters and sent flags to decide when to dispatch
        // start and stop; zero counts with both flags true match a new process, so the next
        // activity start dispatches ON_START again.
        setField(owner, "mStartedCounter", 0);
        setField(owner, "mResumedCounter", 0);
        setField(owner, "mPauseSent", true);
        setField(owner, "mStopSent", true);
        // So no test begins with an app-open ad still marked as showing.
        AppOpenManager.isShowingAd = false;
    }

    /**
     * The AppOpenManagers observing the process: the one this app's App created.
     */
    public static java.util.List<AppOpenManager> appOpenManagers() throws Exception {
        // mObserverMap is private, and no public getter lists the observers; its entries are
        // iterated and their keys are the observers.
        java.lang.reflect.Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        java.util.List<AppOpenManager> managers = new java.util.ArrayList<>();
        for (Object entry : (Iterable<?>) map.get(ProcessLifecycleOwner.get().getLifecycle())) {
            Object observer = ((java.util.Map.Entry<?, ?>) entry).getKey();
            // Observers of other types are skipped.
            if (observer instanceof AppOpenManager) managers.add((AppOpenManager) observer);
        }
        return managers;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only on the target's own class, so a field declared on a
        // superclass is not found.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void clearStatic(String className, String field, Object value) throws Exception {
        // The class is loaded by name and its field set by reflection, so a private static can be
        // reset without a compile-time link.
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * The media provider stand-in, listing the photos under the folder.
     */
    public static MediaProvider media(File folder) {
        // Built under the authority media, which MediaStore uris use, so queries through the app's
        // resolver reach it; with a null folder no folder is added.
        MediaProvider provider = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        if (folder != null) provider.addFolder(folder);
        return provider;
    }

    public static void grantPermissions() {
        // Storage and camera are granted up front, so the screens' permission checks pass with no
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Makes Google Play's billing service resolvable and bindable, played by the stand-in.
     */
    public static void billing() throws Exception {
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // The service is registered on the package manager, the BIND filter is added so an
        // implicit intent resolves to it, and bindService is given a BillingService over this app
        // for that component.
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForService(service, new IntentFilter(BILLING_ACTION));
        shadowOf(app()).setComponentNameAndServiceForBindService(service, new BillingService(app()));
    }

    /**
     * Writes a width x height JPEG of one colour, with a white square in its top-left quarter.
     */
    public static File jpeg(File file, int color, int width, int height) throws Exception {
        // Missing parent folders are created, so a file under a new subfolder can be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The square covers x below width/2 and y below height/2: for 40 x 20 that is pixels 0..19
        // by 0..9.
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height / 2f, white());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps colours close to those set, which the tests' thresholds such as
            // green above 200 rely on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static Paint white() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        return paint;
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (background work may feed it), or fails.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most ten seconds of wall-clock time; the condition is checked before each round, so
        // one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round moves the looper's clock 50 ms on, running the messages due in that span,
            // then sleeps 10 ms so background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
