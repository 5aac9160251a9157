package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * A destination (geocode) that can be attached to an itinerary.
 */
public class Geocode implements Serializable {
    public String id;
    public String name;

    public Geocode() {
    }
}
