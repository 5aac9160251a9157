package com.evvetia.axus.models;

import java.io.Serializable;
import java.util.Date;

import text.StringUtils;

import org.joda.time.LocalDate;

public class PastItinerary implements Serializable {
    public static final String SERIALIZABLE_ID = "pastItinerary";

    public int key;
    public String guid;
    public String name;

    public Date startDate;
    public Date endDate;
    public String startDateHeader;
    public String endDateHeader;

    public String imageUrl;

    public int itinerariesResponseHash;

    public PastItinerary() {
    }

    // A past itinerary counts as ended once its end date is more than a day in the past
    public boolean hasEnded() {
        // The cutoff is midnight one day before today, one day sooner than the two-day cutoff in
        // Itinerary.hasEnded.
        Date currentDate = LocalDate.now().minusDays(1).toDate();
        return (endDate != null && endDate.before(currentDate));
    }

    public boolean showImagePreview() {
        return !hasEnded() && !StringUtils.isEmpty(imageUrl);
    }
}
