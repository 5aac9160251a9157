/*
 * Holds one room's name, confirmation number, rate, bedding, guest name, guest count, description
 * and notes as strings. Each getter returns its field unchanged, null included, and does no
 * parsing. Labels for these values live on Accommodation, not here.
 */
package com.evvetia.axus.models;

import java.io.Serializable;

/**
 * One room of an accommodation booking. description and notes may hold HTML.
 */
public class Room implements Serializable {
    public String name;
    public String confirmationNumber;
    public String roomRate;
    public String bedding;
    public String guestName;
    /**
     * The guest count is text, not a number.
     */
    public String numberOfGuests;
    public String description;
    public String notes;

    public Room() {
    }

    public String getName() {
        return name;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getRoomRate() {
        return roomRate;
    }

    public String getBedding() {
        return bedding;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getNumberOfGuests() {
        return numberOfGuests;
    }

    public String getDescription() {
        return description;
    }

    public String getNotes() {
        return notes;
    }
}
