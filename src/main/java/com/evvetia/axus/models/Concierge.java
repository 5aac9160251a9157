/*
 * Adds to the shared booking fields who a concierge booking is confirmed for and by. It also adds
 * label overrides for those two values and for duration and schedule.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A concierge service booking (restaurant table, show tickets, ...).
 */
public class Concierge extends BookingDetail {
    public String confirmedFor;
    public String confirmedBy;

    public String labelConfirmedFor;
    public String labelConfirmedBy;
    /**
     * Neither label has a matching value field in this class; duration is declared in
     * BookingDetail.
     */
    public String labelMinutesDuration;
    public String labelSchedule;

    public Concierge() {
    }

    public String getConfirmedFor() {
        return confirmedFor;
    }

    public String getConfirmedBy() {
        return confirmedBy;
    }

    public String getLabelConfirmedFor() {
        return labelConfirmedFor;
    }

    public String getLabelConfirmedBy() {
        return labelConfirmedBy;
    }

    public String getLabelMinutesDuration() {
        return labelMinutesDuration;
    }

    public String getLabelSchedule() {
        return labelSchedule;
    }
}
