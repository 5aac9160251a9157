package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * Server answer after a traveler-created booking was saved; carries the id of the booking.
 */
public class CreateBookingResponse implements Serializable {
    public String message;
    public String bookingId;

    public CreateBookingResponse() {
    }
}
