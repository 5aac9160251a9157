/*
 * Adds contact information and a meeting point, with their label overrides, to the shared booking
 * fields. Each getter returns its field unchanged, null included.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A guided tour or activity booking.
 */
public class Tour extends BookingDetail {
    public String contactInfo;
    public String meetingPoint;

    public String labelContactInfo;
    public String labelMeetingPoint;

    public Tour() {
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getMeetingPoint() {
        return meetingPoint;
    }

    public String getLabelContactInfo() {
        return labelContactInfo;
    }

    public String getLabelMeetingPoint() {
        return labelMeetingPoint;
    }
}
