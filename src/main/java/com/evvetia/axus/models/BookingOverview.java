/*
 * Groups booking summaries under a heading and an optional date. The heading text serves as the
 * formatted date, and isAfter treats an undated overview as later than any cutoff.
 */
package com.evvetia.axus.models;

import items.FormattedDateItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class BookingOverview implements Serializable, FormattedDateItem {
    public static final String SERIALIZABLE_ID = "booking_overview";

    public ArrayList<BookingSummary> bookingsSummary;
    public String heading;
    public Date date;

    public BookingOverview() {
    }

    @Override
    public String formattedDate() {
        return heading;
    }

    public boolean isAfter(Date dateClosure) {
        // The comparison is strict, so a date equal to dateClosure gives false.
        return date == null || date.after(dateClosure);
    }
}
