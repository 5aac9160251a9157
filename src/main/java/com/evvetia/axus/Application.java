package com.evvetia.axus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's Application: gives static access to itself, to the app's key-value preferences and
 * to the stored list state (collapsed day headers per itinerary).
 */
public class Application extends android.app.Application {
    static final String PREFERENCES_NAME = "axus";

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Preferences preferences() {
        return new Preferences(sharedPreferences());
    }

    public static Storage getStorage() {
        return new Storage(sharedPreferences());
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    private static SharedPreferences sharedPreferences() {
        return instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * String and int values by key. Missing strings read as null, missing ints as -1.
     */
    public static class Preferences {
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key) {
            return prefs.getString(key, null);
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public int getInt(String key) {
            return prefs.getInt(key, -1);
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        public boolean contains(String key) {
            return prefs.contains(key);
        }

        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Ids of the day headers the traveler collapsed, kept per itinerary guid.
     */
    public static class Storage {
        private static final String COLLAPSED_PREFIX = "collapsed_";

        private final SharedPreferences prefs;

        Storage(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * A copy of the stored ids, or null when nothing was stored for the itinerary.
         */
        public Set<String> getCollapsedHeaders(String guid) {
            Set<String> stored = prefs.getStringSet(COLLAPSED_PREFIX + guid, null);
            return stored == null ? null : new HashSet<>(stored);
        }

        public void addCollapsedHeader(String guid, String headerId) {
            Set<String> headers = getCollapsedHeaders(guid);
            if (headers == null) {
                headers = new HashSet<>();
            }
            headers.add(headerId);
            prefs.edit().putStringSet(COLLAPSED_PREFIX + guid, headers).apply();
        }

        public void removeCollapsedHeader(String guid, String headerId) {
            Set<String> headers = getCollapsedHeaders(guid);
            if (headers == null || !headers.remove(headerId)) {
                return;
            }
            prefs.edit().putStringSet(COLLAPSED_PREFIX + guid, headers).apply();
        }
    }
}
