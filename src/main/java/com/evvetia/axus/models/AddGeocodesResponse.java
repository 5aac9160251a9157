package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * Server answer after geocodes were added to an itinerary.
 */
public class AddGeocodesResponse implements Serializable {
    public String message;

    public AddGeocodesResponse() {
    }
}
