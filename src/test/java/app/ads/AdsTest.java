/*
 * Drives the app's ad managers through Robolectric activities. Banner, native, interstitial and
 * app-open ads load on the main looper, which idle advances in simulated time, and each test
 * checks where an ad ends up or that a purchase or remote switch suppresses it. State lives in
 * singletons such as BannerAdManager, NativeAdManager, InterstitialAdManager.interstitialInstance
 * and ActivationManager, plus Helpers.croppedBitmap, so tests set what they need before building
 * an activity. tearDown drops the remote switches the tests set.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.activity.CropActivity;
import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;
import com.alsavel.photoeffect.tinyplanet.activity.MainActivity;
import com.alsavel.photoeffect.tinyplanet.activity.ShareActivity;
import com.alsavel.photoeffect.tinyplanet.activity.StartActivity;
import com.alsavel.photoeffect.tinyplanet.activity.StoreActivity;
import com.alsavel.photoeffect.tinyplanet.ads.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import app.callback.ShareCallback;
import app.prefs.ActivationManager;
import d.d.b.b.b.k.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Only these three keys are set below; removing them means later tests no longer see the
        // overrides.
        for (String key : new String[]{"show_native_ads", "show_banner_edit", "show_banner_ads2"}) config.values.remove(key);
    }

    private static void idle(long millis) {
        // Runs every main-looper task due within the given simulated time; 0 runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void remote(String key, String value) {
        FirebaseRemoteConfig.getInstance().values.setProperty(key, value);
    }

    private static boolean showsTestBanner(FrameLayout frame) {
        AdView banner = BannerAdManager.getInstance().adView;
        // True only when the frame is visible and holds exactly one child, that child is the
        // shared AdView, and the banner's first child reads "Test Ad".
        return frame.getVisibility() == View.VISIBLE && frame.getChildCount() == 1 && frame.getChildAt(0) == banner
                && "Test Ad".equals(((TextView) banner.getChildAt(0)).getText().toString());
    }

    private ShareActivity share() {
        Intent intent = new Intent(AppHost.app(), ShareActivity.class).putExtra("parent_activity", "1");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void screensShowTheSharedLoadedBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertTrue(showsTestBanner(main.mFlCustomAds));
        ShareActivity share = share();
        idle(1000);
        // Passing here means the share screen's frame now holds the same AdView instance the main
        // screen showed.
        assertTrue(showsTestBanner((FrameLayout) share.findViewById(R.id.forAds)));
    }

    @Test
    public void removeAdsPurchaseHidesBanners() {
        // Saved before the activity is built, so setup already sees the purchase and no banner is
        // attached.
        ActivationManager.getInstance().savePurchase("tinyplanet_remove_ads", true, AppHost.app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.mFlCustomAds.getVisibility());
        assertEquals(0, ((FrameLayout) share().findViewById(R.id.forAds)).getChildCount());
    }

    @Test
    public void remoteSwitchesHideTheirBanners() {
        // Each switch is set to "0" just before building the screen it governs: show_native_ads
        // for the main screen, show_banner_ads2 for sharing and show_banner_edit for editing.
        remote("show_native_ads", "0");
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().mFlCustomAds.getVisibility());
        remote("show_banner_ads2", "0");
        assertEquals(0, ((FrameLayout) share().findViewById(R.id.forAds)).getChildCount());
        remote("show_banner_edit", "0");
        // EditActivity reads Helpers.croppedBitmap, so a 10 by 10 bitmap is placed there first.
        Helpers.croppedBitmap = android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) edit.findViewById(R.id.forAds)).getChildCount());
    }

    @Test
    public void preloadedNativeAdIsBoundIntoTheStoreSlot() {
        // Building StartActivity starts the native-ad load; a second of idle time lets it finish
        // before the store screen is built.
        Robolectric.buildActivity(StartActivity.class).setup();
        idle(1000);
        assertNotNull(NativeAdManager.getInstance().nativeAd);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // idle(0) runs the tasks already queued by setup before the slot is read.
        idle(0);
        NativeAdView ad = (NativeAdView) store.mFlCustomAds.getChildAt(0);
        assertEquals("Test Ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("This is a test ad.", ((TextView) ad.findViewById(R.id.ad_body)).getText().toString());
        // The bound view is expected to hide the icon with GONE and the price with INVISIBLE.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_price).getVisibility());
        // assertSame proves the store shows the preloaded object and not a fresh load.
        assertSame(NativeAdManager.getInstance().nativeAd, ad.getNativeAd());
    }

    @Test
    public void exportShowsThePreloadedInterstitialOncePerInterval() throws Exception {
        File photo = AppHost.jpeg(temp.newFile("p.jpg"), Color.RED, 20, 10);
        Intent crop = new Intent(AppHost.app(), CropActivity.class).putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(photo))
                .putExtra("CROP_IMAGE_EXTRA_OPTIONS", new app.lib.shared.core.crop.CropOptions());
        // Building the crop screen is what preloads the interstitial in this test.
        Robolectric.buildActivity(CropActivity.class, crop).setup();
        idle(1000);
        InterstitialAdManager manager = InterstitialAdManager.interstitialInstance;
        assertNotNull(manager.interstitialAd);

        Helpers.croppedBitmap = android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Showing consumes the preloaded ad at once, while ShareActivity starts only after the
        // queued tasks run on idle(0).
        EditActivity.showInterstitialAd(edit, photo);
        assertNull(manager.interstitialAd);
        assertNull(shadowOf(edit).getNextStartedActivity());
        idle(0);
        assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // After another second a replacement has loaded, but a second show inside p_interval keeps
        // it and starts ShareActivity straight away.
        idle(1000);
        assertNotNull(manager.interstitialAd);
        EditActivity.showInterstitialAd(edit, photo);
        assertNotNull("no ad within p_interval", manager.interstitialAd);
        assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterstitialThatFailsToShowMakesWayForANewOne() throws Exception {
        Helpers.croppedBitmap = android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // A new manager is installed as the singleton, so state left by other tests cannot affect
        // it.
        InterstitialAdManager manager = new InterstitialAdManager();
        InterstitialAdManager.interstitialInstance = manager;
        manager.loadAd(edit);
        idle(1000);
        InterstitialAd failed = manager.interstitialAd;
        assertNotNull(failed);
        manager.callback = new ShareCallback(edit, temp.newFile("p.jpg"));
        // the ad network cannot show it, e.g. as it has expired
        new InterstitialCallback(manager, edit).onAdFailedToShowFullScreenContent(new AdError(1, "The ad has expired."));
        // The failure callback must still continue through manager.callback and start
        // ShareActivity.
        assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        manager.loadAd(edit);
        idle(1000);
        assertNotNull(manager.interstitialAd);
        // Comparing identity proves a new ad object was loaded instead of the failed one being
        // kept.
        assertFalse(failed == manager.interstitialAd);
    }

    private static int opens() {
        Context app = AppHost.app();
        // Reads the "k_o_p_a" count from the app's private preferences file named after its
        // package, 0 when it was never written.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("k_o_p_a", 0);
    }

    @Test
    public void appOpenAdLoadsBeforeItsSlotAndShowsOnIt() throws Exception {
        AppOpenManager manager = AppHost.appOpenManagers().get(0);
        assertEquals(3, manager.showInterval);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the main screen counts as the first open.
        assertEquals(1, opens());
        idle(1000);
        assertNotNull("loaded on the slot before the show slot", manager.appOpenAd);

        main.pause().stop();
        idle(1000);
        // Returning from the background counts the second open and shows the loaded ad at once;
        // after idle(0) the ad has closed and the manager holds none.
        main.start();
        assertEquals(2, opens());
        assertTrue(AppOpenManager.isShowingAd);
        idle(0);
        assertFalse(AppOpenManager.isShowingAd);
        assertNull(manager.appOpenAd);

        main.pause().stop();
        idle(1000);
        // With the remove-ads purchase saved, the next return neither counts an open nor loads an
        // ad.
        ActivationManager.getInstance().savePurchase("tinyplanet_remove_ads", true, AppHost.app());
        main.start();
        idle(1000);
        assertEquals(2, opens());
        assertNull(manager.appOpenAd);
    }
}
