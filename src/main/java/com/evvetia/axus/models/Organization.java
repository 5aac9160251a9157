/*
 * Holds an agency's branding and account flags. It turns the accent colour string into a colour
 * int and picks a readable foreground for that colour. The nullable Boolean flags are exposed
 * through getters that treat null as false.
 */
package com.evvetia.axus.models;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Date;

import text.StringUtils;

public class Organization implements Serializable {
    public static final String SERIALIZABLE_ID = "organization";

    public int key;
    public int statusKey;

    // opinionated default is ""
    public String logoUrl = "";

    public String agencyName;
    public String address;
    public String consortia;
    public String iataNumber;
    public String accentColor;

    public Date expirationDate;

    public Boolean mobileCountdown;

    public Boolean disableTravelerLite;
    public Boolean staff;

    public String labelPastTrips;
    public String labelViewPastTrips;

    public int getAccentColor() {
        // An empty accent falls back to a fixed default; any other text must be a colour that
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        return Color.parseColor(StringUtils.isEmpty(accentColor) ? "#200000" : accentColor);
    }

    public int getColorOnAccent() {
        int color = getAccentColor();
        // Computes a weighted brightness on the 0 to 255 scale: pure white gives 255 and gets
        // black, while pure red gives about 139 and gets white.
        double brightness = Math.sqrt(Math.pow(Color.red(color), 2) * 0.299 +
            Math.pow(Color.green(color), 2) * 0.587 +
            Math.pow(Color.blue(color), 2) * 0.114
        );

        // White on dark accents, black on light ones
        return brightness < 160 ? Color.WHITE : Color.BLACK;
    }

    public Boolean isDisableTravelerLite() {
        return disableTravelerLite == null ? Boolean.FALSE : disableTravelerLite;
    }

    public Boolean isStaff() {
        return staff == null ? Boolean.FALSE : staff;
    }

}
