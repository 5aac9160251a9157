package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * One image of a booking or itinerary, as sent by the server. Serializable because lists of
 * images travel inside fragment argument Bundles.
 */
public class Images implements Serializable {
    public String url;

    public Images() {
    }
}
