package com.evvetia.axus.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server answer listing every geocode the traveler can pick from.
 */
public class GetGeocodesResponse implements Serializable {
    public ArrayList<Geocode> geocodes;

    public GetGeocodesResponse() {
    }
}
