package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A cruise booking, from embarkation to disembarkation.
 */
public class Cruise extends BookingDetail {
    public String departurePortCity;
    public String arrivalPortCity;
    public String embarkationDateHeader;
    public String embarkationTime;
    public String disembarkationDateHeader;
    public String disembarkationTime;
    public String numberOfGuests;
    public String bedding;
    public String cabinCategory;
    public String cabinNumber;
    public String cruiseDetailUrl;

    public String labelCabinCategory;
    public String labelCabinNumber;
    public String labelEmbarkationTime;
    public String labelDisembarkationTime;
    public String labelCruiseProfile;

    public Cruise() {
    }

    public String getDeparturePortCity() {
        return departurePortCity;
    }

    public String getArrivalPortCity() {
        return arrivalPortCity;
    }

    public String getEmbarkationDateHeader() {
        return embarkationDateHeader;
    }

    public String getEmbarkationTime() {
        return embarkationTime;
    }

    public String getDisembarkationDateHeader() {
        return disembarkationDateHeader;
    }

    public String getDisembarkationTime() {
        return disembarkationTime;
    }

    public String getNumberOfGuests() {
        return numberOfGuests;
    }

    public String getBedding() {
        return bedding;
    }

    public String getLabelCabinCategory() {
        return labelCabinCategory;
    }

    public String getLabelCabinNumber() {
        return labelCabinNumber;
    }

    public String getLabelEmbarkationTime() {
        return labelEmbarkationTime;
    }

    public String getLabelDisembarkationTime() {
        return labelDisembarkationTime;
    }

    public String getLabelCruiseProfile() {
        return labelCruiseProfile;
    }

    /**
     * Comma separated cabin categories, one per cabin; never null (the detail screen splits it).
     */
    public String getCabinCategory() {
        return cabinCategory == null ? "" : cabinCategory;
    }

    /**
     * Comma separated cabin numbers in the order of the categories; never null.
     */
    public String getCabinNumber() {
        return cabinNumber == null ? "" : cabinNumber;
    }

    /**
     * Address of the cruise line's page for this sailing; never null, empty when there is none.
     */
    public String getCruiseDetailUrl() {
        return cruiseDetailUrl == null ? "" : cruiseDetailUrl;
    }
}
