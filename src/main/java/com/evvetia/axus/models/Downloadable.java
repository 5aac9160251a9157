package com.evvetia.axus.models;

/**
 * A file the app can queue with the system download manager (supporting documents and guides).
 */
public interface Downloadable {
    /** Remote address of the file. */
    String url();

    /** Human readable name, used in the download notification title. */
    String name();

    /** Kind of file shown before the name, e.g. "Document: Visa.pdf". */
    String prefixTitle();

    /** Private files are downloaded without a visible notification. */
    boolean isPrivate();
}
