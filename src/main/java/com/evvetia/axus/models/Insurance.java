/*
 * Adds provider, policy number and coverage strings to the shared booking fields, which callers
 * read directly.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A travel insurance policy.
 */
public class Insurance extends BookingDetail {
    public String provider;
    public String policyNumber;
    public String coverage;

    public Insurance() {
    }
}
