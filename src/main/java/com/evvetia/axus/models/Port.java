package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A port of call during a cruise.
 */
public class Port extends BookingDetail {
    public String portName;
    public String arrivalTime;
    public String departureTime;

    public Port() {
    }
}
