/*
 * Describes one booking by type, id and display text, and links back to its full detail record.
 * getCorrespondingDetail picks the Itinerary list that matches the type string, then finds the
 * entry whose bookingId equals this summary's id; supportsDeletion builds on that lookup. getIcon
 * starts from a per-type icon in a shared static map and lets keywords in the title override it.
 */
package com.evvetia.axus.models;

import helpers.Utils;

import com.evvetia.axus.models.utils.BookingDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import text.StringUtils;

public class BookingSummary implements Serializable {
    public static final String SERIALIZABLE_ID = "booking_summary";

    public static final String BOOKING_TYPE_FLIGHT = "flight";
    public static final String BOOKING_TYPE_TRANSPORTATION = "transportation";
    public static final String BOOKING_TYPE_TOUR = "tour";
    public static final String BOOKING_TYPE_PORT = "port";
    public static final String BOOKING_TYPE_DAY_AT_LEISURE = "dayAtLeisure";
    public static final String BOOKING_TYPE_CRUISE = "cruise";
    public static final String BOOKING_TYPE_OTHER_BOOKING = "otherBooking";
    public static final String BOOKING_TYPE_ACCOMMODATION = "accommodation";
    public static final String BOOKING_TYPE_CONCIERGE = "concierge";
    public static final String BOOKING_TYPE_INSURANCE = "insurance";

    /**
     * Maps only flight, transportation, accommodation and tour, so every other type gets null from
     * getIcon unless a title keyword applies.
     */
    private static final HashMap<String, String> BOOKING_TYPE_TO_ICONS = new HashMap<String, String>();

    public String id;
    public String type;
    public String duration;
    public String title;
    public String subtitle;
    public String youtubeLink;

    public ArrayList<Images> bookingImages = new ArrayList<Images>();

    public BookingSummary() {
        // The icon map is filled whenever an instance is created
        BOOKING_TYPE_TO_ICONS.put(BOOKING_TYPE_FLIGHT, "\uf072");
        BOOKING_TYPE_TO_ICONS.put(BOOKING_TYPE_TRANSPORTATION, "\uf238");
        BOOKING_TYPE_TO_ICONS.put(BOOKING_TYPE_ACCOMMODATION, "\uf236");
        BOOKING_TYPE_TO_ICONS.put(BOOKING_TYPE_TOUR, "\uf1e5");
    }

    public ArrayList<Images> getBookingImages(){
        return bookingImages;
    }


    /**
     * Builds a predicate that compares each detail's bookingId with this summary's id, which is
     * read when matches runs rather than when the predicate is built.
     */
    private <T extends BookingDetail> Utils.Predicate conditionBuilder() {
        return new Utils.Predicate<T>() {
            public boolean matches(T detail) {
                return StringUtils.isEqual(detail.bookingId, id);
            }
        };
    }

    public BookingDetail getCorrespondingDetail(Itinerary itinerary) {
        ArrayList bookingDetails = null;
        // type must be non-null, since switching on a null String throws NullPointerException;
        // each case selects the Itinerary list that holds details of that kind.
        switch (this.type) {
            case BookingSummary.BOOKING_TYPE_FLIGHT:
                bookingDetails = itinerary.flights;
                break;
            case BookingSummary.BOOKING_TYPE_TRANSPORTATION:
                bookingDetails = itinerary.transportations;
                break;
            case BookingSummary.BOOKING_TYPE_ACCOMMODATION:
                bookingDetails = itinerary.accommodations;
                break;
            case BookingSummary.BOOKING_TYPE_TOUR:
                bookingDetails = itinerary.tours;
                break;
            case BookingSummary.BOOKING_TYPE_OTHER_BOOKING:
                bookingDetails = itinerary.otherBookings;
                break;
            case BookingSummary.BOOKING_TYPE_CONCIERGE:
                bookingDetails = itinerary.concierges;
                break;
            case BookingSummary.BOOKING_TYPE_PORT:
                bookingDetails = itinerary.ports;
                break;
            case BookingSummary.BOOKING_TYPE_CRUISE:
                bookingDetails = itinerary.cruises;
                break;
            case BookingSummary.BOOKING_TYPE_INSURANCE:
                bookingDetails = itinerary.insurances;
                break;
            // dayAtLeisure bookings have no detail list, so they return null without any search,
            // just like unrecognised types.
            case BookingSummary.BOOKING_TYPE_DAY_AT_LEISURE:
                return null;
            default:
                return null;
        }

        // Searches the chosen list with the id predicate and returns the second element of the
        // pair that Utils.findPair yields.
        return (BookingDetail) Utils.findPair(bookingDetails, conditionBuilder()).second;
    }

    public String getIcon() {
        String value = BOOKING_TYPE_TO_ICONS.get(type);

        // The title checks run in this order and each match overwrites value, so the last matching
        // keyword wins: a title containing both "packing" and "dinner" gets the dinner icon.
        if (StringUtils.contains(title, "packing")) {
            value = "\uf0f2";
        }

        if (StringUtils.contains(title, "visit to")) {
            value = "\uf1e5";
        }

        if (StringUtils.contains(title, "dinner")) {
            value = "\uf000";
        }

        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    /**
     * Returns false whenever getCorrespondingDetail finds nothing, which includes every
     * dayAtLeisure booking and any unrecognised type.
     */
    public boolean supportsDeletion(Itinerary itinerary) {
        // Only bookings created by the customer can be deleted
        BookingDetail detail = getCorrespondingDetail(itinerary);
        if (detail != null)
            return detail.customerCreated;
        return false;
    }
}
