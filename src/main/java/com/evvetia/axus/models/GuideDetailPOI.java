/*
 * Builds a point-of-interest guide entry from one cursor row, reading each field from a fixed
 * column position. The constructor copies the text columns and then derives formattedAddress from
 * them, so the address fields must be set before that call. Coordinates stay as text and are
 * parsed on demand, and hasAddress combines them with Address1.
 */
package com.evvetia.axus.models;

import helpers.Utils;

import android.database.Cursor;

import java.util.ArrayList;

import text.StringUtils;

public class GuideDetailPOI extends GuideDetail {
    public final String formattedAddress, type;
    public String
        content, Address1, Address2, ZipCode, Latitude, Longitude,
        Phone, Tollfree, Fax, Website, ShortDesc, HrsOper, CostRate1, CostRate2,
        FeesDetail, PmtAccept, PmtAcceptDetail, ResvPolicy, ResvDetail, DressCode,
        Comments, GeoDisplay;

    public GuideDetailPOI(Cursor c) {
        // Column 23 acts as a marker: when it holds this exact value, the phone, toll-free, fax
        // and website columns are skipped and those fields stay null. The column must be non-null,
        // or the equals call throws.
        if (!c.getString(23).equals("#DG-SEEDO#")) {
            Phone = c.getString(7);
            Tollfree = c.getString(8);
            Fax = c.getString(9);
            Website = c.getString(10);
        }

        content = c.getString(0);
        name = c.getString(1);
        Address1 = c.getString(2);
        Address2 = c.getString(3);
        ZipCode = c.getString(4);
        Latitude = c.getString(5);
        Longitude = c.getString(6);
        ShortDesc = c.getString(11);
        HrsOper = c.getString(12);
        CostRate1 = c.getString(13);
        CostRate2 = c.getString(14);
        FeesDetail = c.getString(15);
        PmtAccept = c.getString(16);
        PmtAcceptDetail = c.getString(17);
        ResvPolicy = c.getString(18);
        ResvDetail = c.getString(19);
        DressCode = c.getString(20);
        Comments = c.getString(21);
        GeoDisplay = c.getString(22);

        formattedAddress = formatAddress();
        type = "POI";
    }

    private String formatAddress() {
        // Keeps only the non-empty parts, in the order Address1, Address2, ZipCode, GeoDisplay,
        // and joins them with a comma and a space.
        ArrayList<String> addressComponents = new ArrayList<>();
        if (StringUtils.isNotEmpty(Address1))
            addressComponents.add(Address1);
        if (StringUtils.isNotEmpty(Address2))
            addressComponents.add(Address2);
        if (StringUtils.isNotEmpty(ZipCode))
            addressComponents.add(ZipCode);
        if (StringUtils.isNotEmpty(GeoDisplay))
            addressComponents.add(GeoDisplay);

        return Utils.join(", ", addressComponents);
    }

    public double getLatitude() {
        if (StringUtils.isNotEmpty(Latitude)) {
            // An empty value gives 0, while non-numeric text throws NumberFormatException.
            return Double.parseDouble(Latitude);
        }
        return 0;
    }

    public double getLongitude() {
        if (StringUtils.isNotEmpty(Longitude)) {
            return Double.parseDouble(Longitude);
        }
        return 0;
    }

    @Override
    public String getType() {
        return "POI";
    }

    @Override
    public boolean hasAddress() {
        // A coordinate of exactly 0 counts as missing, so a point on the equator or the prime
        // meridian reports no address.
        return StringUtils.isNotEmpty(Address1)
            && Math.abs(getLatitude()) > 0 && Math.abs(getLongitude()) > 0;
    }
}
