/*
 * Adds airline, flight number, airports, times, class, seats and passengers as plain strings to
 * the shared booking fields. There are no getters, so callers read the public fields directly.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A flight booking.
 */
public class Flight extends BookingDetail {
    public String airline;
    public String flightNumber;
    public String departureAirport;
    public String arrivalAirport;
    public String departureTime;
    public String arrivalTime;
    public String serviceClass;
    public String seatAssignments;
    public String passengers;

    public Flight() {
    }
}
