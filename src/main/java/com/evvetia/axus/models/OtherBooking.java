package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A booking of any other kind, including the ones travelers add themselves
 * through the booking form.
 */
public class OtherBooking extends BookingDetail {
    public String title;
    public String startDate;

    public OtherBooking() {
    }
}
