/*
 * Gives every booking kind one set of public fields and getters for contact data, confirmation,
 * price, payment and cancellation terms, description, dates and times. Screens can read these the
 * same way whatever the subclass. All values are strings kept as received, and each getter returns
 * its field unchanged, null included, with no parsing or formatting. Most values pair with a label
 * field. labelBedding and labelNumberOfGuests have no value here and serve subclasses that declare
 * one, such as Cruise.
 */
package com.evvetia.axus.models.utils;

import java.io.Serializable;

/**
 * Base of every booking detail type of an itinerary (flight, tour, cruise, ...). Holds the id that
 * links a detail to its BookingSummary plus the fields that several detail types share. The
 * label* fields carry the agency's own wording for the matching value, empty when the app's
 * default text applies.
 */
public abstract class BookingDetail implements Serializable {
    public String bookingId;
    /**
     * This flag is carried as received; nothing in this class reads it.
     */
    public boolean customerCreated;
    public String bookingImageUrl;

    public String phoneNumber;
    public String address;
    public String website;
    public String confirmationNumber;
    /**
     * notes and richNotes share labelNotes, just as description and richDescription share
     * labelDescription.
     */
    public String notes;
    public String richNotes;
    /**
     * The price is text, not a number, so its currency and format are never interpreted here.
     */
    public String bookingPrice;
    public String cancellationPolicy;
    public String payment;
    public String description;
    public String richDescription;
    /**
     * Date headers and times are separate strings. duration and nightsStayed are stored values,
     * not computed from them.
     */
    public String startDateHeader;
    public String endDateHeader;
    public String startTime;
    public String endTime;
    public String duration;
    public String nightsStayed;

    /**
     * One label exists per value or value pair. A null or empty label is returned as is, like
     * every other field.
     */
    public String labelConfirmationNumber;
    public String labelNotes;
    public String labelPrice;
    public String labelCancellationPolicy;
    public String labelPayment;
    public String labelDescription;
    public String labelStartTime;
    public String labelEndTime;
    public String labelDuration;
    public String labelNightsStayed;
    /**
     * These two labels cover values declared only in some subclasses, for example Cruise.bedding
     * and Cruise.numberOfGuests.
     */
    public String labelBedding;
    public String labelNumberOfGuests;

    /**
     * Every getter below is a plain read of its public field, so writing the field directly has
     * the same effect as any setter would.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getWebsite() {
        return website;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getNotes() {
        return notes;
    }

    public String getRichNotes() {
        return richNotes;
    }

    public String getBookingPrice() {
        return bookingPrice;
    }

    public String getCancellationPolicy() {
        return cancellationPolicy;
    }

    public String getPayment() {
        return payment;
    }

    public String getDescription() {
        return description;
    }

    public String getRichDescription() {
        return richDescription;
    }

    public String getStartDateHeader() {
        return startDateHeader;
    }

    public String getEndDateHeader() {
        return endDateHeader;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getNightsStayed() {
        return nightsStayed;
    }

    public String getLabelConfirmationNumber() {
        return labelConfirmationNumber;
    }

    public String getLabelNotes() {
        return labelNotes;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public String getLabelCancellationPolicy() {
        return labelCancellationPolicy;
    }

    public String getLabelPayment() {
        return labelPayment;
    }

    public String getLabelDescription() {
        return labelDescription;
    }

    public String getLabelStartTime() {
        return labelStartTime;
    }

    public String getLabelEndTime() {
        return labelEndTime;
    }

    public String getLabelDuration() {
        return labelDuration;
    }

    public String getLabelNightsStayed() {
        return labelNightsStayed;
    }

    public String getLabelBedding() {
        return labelBedding;
    }

    public String getLabelNumberOfGuests() {
        return labelNumberOfGuests;
    }
}
