/*
 * Static helpers over application preferences for the auth code, registration id and font size. A
 * user counts as authenticated exactly when an auth code entry exists.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.Application;

public class User {
    public static final String AUTH_CODE_KEY = "AUTH_CODE";
    public static final String FONT_SIZE = "FONT_SIZE";
    public static final String GCM_REGISTRATION_ID_KEY = "GCM_REGISTRATION_ID";

    public static boolean isAuthenticated() {
        return Application.preferences().contains(AUTH_CODE_KEY);
    }

    /**
     * Removes the auth code and the registration id but keeps the font size setting.
     */
    public static void invalidate() {
        Application.preferences().remove(AUTH_CODE_KEY);
        Application.preferences().remove(GCM_REGISTRATION_ID_KEY);
    }

    public static void markAuthenticated(String code) {
        // Once the code is stored, isAuthenticated returns true until invalidate runs.
        Application.preferences().putString(AUTH_CODE_KEY, code);
    }

    public static String getAuthCode() {
        return Application.preferences().getString(AUTH_CODE_KEY);
    }

    public static void setGCM(String registrationId) {
        Application.preferences().putString(GCM_REGISTRATION_ID_KEY, registrationId);
    }

    public static void setFontSize(Integer fontSize) {
        Application.preferences().putInt(FONT_SIZE, fontSize);
    }

    public static Integer getFontSize() {
        return Application.preferences().getInt(FONT_SIZE);
    }
}
