package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * A destination guide attached to an itinerary. Guides are public downloads.
 */
public class Guide implements Serializable, Downloadable {
    public String name;
    public String imageUrl;
    public String url;

    public Guide() {
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String prefixTitle() {
        return "Guide";
    }

    @Override
    public boolean isPrivate() {
        return false;
    }
}
