package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * Base of the entries shown in a guide (points of interest and the like).
 */
public abstract class GuideDetail implements Serializable {
    public String name;

    /** Short code of the entry kind, e.g. "POI". */
    public abstract String getType();

    /** Whether the entry can be placed on a map. */
    public abstract boolean hasAddress();
}
