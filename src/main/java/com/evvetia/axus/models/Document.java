/*
 * Exposes an attached document's display name, address and privacy flag through Downloadable,
 * always with the fixed prefix "Document". Each method returns its field unchanged.
 */
package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * A supporting document attached to an itinerary.
 */
public class Document implements Serializable, Downloadable {
    public String displayName;
    public String url;
    public boolean isPrivate;

    public Document() {
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String name() {
        return displayName;
    }

    @Override
    public String prefixTitle() {
        return "Document";
    }

    @Override
    public boolean isPrivate() {
        return isPrivate;
    }
}
