/*
 * Holds one lodging booking: check-in and check-out date headers and times, amenities in two
 * forms, a profile address, its rooms, and label overrides for these values and for Room fields.
 * The shared booking fields and labels come from BookingDetail. Every getter returns its field
 * unchanged, null included.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

import java.util.ArrayList;

/**
 * A hotel or other lodging booking with its rooms.
 */
public class Accommodation extends BookingDetail {
    public String amenities;
    public String richAmenities;
    public String hotelProfileUrl;
    /**
     * Date header and time are separate strings; nothing here parses or combines them.
     */
    public String localCheckInDateHeader;
    public String localCheckInTime;
    public String localCheckOutDateHeader;
    public String localCheckOutTime;

    /**
     * Starts null, since nothing here initializes it, and getRooms returns it as is. Callers must
     * allow for null as well as an empty list.
     */
    public ArrayList<Room> rooms;

    public String labelAmenities;
    public String labelHotelProfile;
    public String labelCheckInTime;
    public String labelCheckOutTime;
    /**
     * These labels name Room values, not fields of this class.
     */
    public String labelRoomCategory;
    public String labelRate;
    public String labelGuestName;
    public String labelRoomDescription;
    public String labelRoomNotes;

    /**
     * Leaves every field null. Values are set directly on the public fields.
     */
    public Accommodation() {
    }

    public String getAmenities() {
        return amenities;
    }

    public String getRichAmenities() {
        return richAmenities;
    }

    public String getHotelProfileUrl() {
        return hotelProfileUrl;
    }

    public String getLocalCheckInDateHeader() {
        return localCheckInDateHeader;
    }

    public String getLocalCheckInTime() {
        return localCheckInTime;
    }

    public String getLocalCheckOutDateHeader() {
        return localCheckOutDateHeader;
    }

    public String getLocalCheckOutTime() {
        return localCheckOutTime;
    }

    public String getLabelAmenities() {
        return labelAmenities;
    }

    public String getLabelHotelProfile() {
        return labelHotelProfile;
    }

    public String getLabelCheckInTime() {
        return labelCheckInTime;
    }

    public String getLabelCheckOutTime() {
        return labelCheckOutTime;
    }

    public String getLabelRoomCategory() {
        return labelRoomCategory;
    }

    public String getLabelRate() {
        return labelRate;
    }

    public String getLabelGuestName() {
        return labelGuestName;
    }

    public String getLabelRoomDescription() {
        return labelRoomDescription;
    }

    public String getLabelRoomNotes() {
        return labelRoomNotes;
    }

    public ArrayList<Room> getRooms() {
        return rooms;
    }
}
