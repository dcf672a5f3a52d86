/*
 * Keeps one instance per process; initializeSdk posts the listener call to the main looper, so it
 * runs after the caller returns, and each getConfiguration builds a fresh Configuration.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the AppLovin SDK: no network. It keeps the settings and the user segment,
 * initializes on the next turn of the main looper and answers the device's country as the
 * configuration's country code.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final Settings settings = new Settings();
    private final UserSegment userSegment = new UserSegment();
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(sdk.getConfiguration()));
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public Settings getSettings() {
        return settings;
    }

    public UserSegment getUserSegment() {
        return userSegment;
    }

    public Configuration getConfiguration() {
        return new Configuration(Locale.getDefault().getCountry());
    }

    /**
     * Only writes a log line in this stub, while the real SDK opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger (stand-in): provider " + mediationProvider
                + ", segment " + userSegment.name + ", muted " + settings.muted
                + ", verbose " + settings.verboseLogging);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(Configuration configuration);
    }

    public static class Settings {
        private boolean muted;
        private boolean verboseLogging;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setVerboseLogging(boolean verboseLogging) {
            this.verboseLogging = verboseLogging;
        }
    }

    public static class UserSegment {
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Configuration {
        private final String countryCode;

        Configuration(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
