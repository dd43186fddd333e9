/*
 * Tracks purchased features in the app's private SharedPreferences file, named after the package,
 * and mirrors two flags in memory through a lazily created shared instance. loadPrefs must run to
 * fill active and activeAll from storage; until then both stay false and ready is false.
 * savePurchase writes both to storage and to the in-memory flags. markRated writes a separate flag
 * without needing the instance.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivationManager {

    public static ActivationManager instance;

    /**
     * Whether this is really activated or not
     */
    public boolean active = false;
    public boolean activeAll = false;
    /**
     * True once loadPrefs has read the purchase state.
     */
    public boolean ready = false;

    /**
     * Singleton accessor
     */
    public static ActivationManager getInstance() {
        if (instance == null) {
            instance = new ActivationManager();
        }
        return instance;
    }

    /**
     * Mark this application as rated
     */
    public static void markRated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("rating_pref", 1);
        edit.apply();
    }

    public boolean isPurchased(String key, Context context) {
        // activeAll makes every key count as purchased; otherwise the key's stored boolean
        // decides, false when it is absent.
        if (activeAll) {
            return true;
        } else {
            SharedPreferences pp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            return pp.getBoolean(key, false);
        }
    }

    /**
     * Load preferences from the file system
     */
    public void loadPrefs(Context act) {
        SharedPreferences prefs = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
        active = prefs.getBoolean("active_pref", false);
        activeAll = prefs.getBoolean("active_all_pref", false);
        ready = true;
    }

    /**
     * Updates the purchase status and saves it
     */
    public void savePurchase(String key, boolean purchased, Context act) {
        SharedPreferences prefs = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // A false purchase only stores the key as false; it never clears active or activeAll.
        if (purchased) {
            active = true;
            edit.putBoolean("active_pref", true);
            // The bundle key also stores the three individual feature keys as true, so isPurchased
            // finds them even before loadPrefs has set activeAll.
            if (key.equals("tinyplanet_remove_all")) {
                activeAll = true;
                edit.putBoolean("active_all_pref", true);
                edit.putBoolean("tinyplanet_remove_ads", true);
                edit.putBoolean("tinyplanet_remove_watermark", true);
                edit.putBoolean("tinyplanet_export_large", true);
            }
        }
        edit.putBoolean(key, purchased);
        edit.apply();
    }

}
