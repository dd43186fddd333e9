/*
 * Stand-in for Firebase Remote Config (not served here). It answers from remote_config.properties
 * (stubs/resources), which plays the console's values; like Firebase, a key with no value gives
 * "" and 0. The values are a public field so that a test can play a console change.
 */
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    public final Properties values = new Properties();

    /**
     * Needs no FirebaseApp; the SDK's getInstance throws IllegalStateException when the default
     * app is not initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
            try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
                if (in != null) instance.values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
