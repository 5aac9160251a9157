/*
 * Describes one ground leg with these details: departure, arrival, pick-up and drop-off places;
 * departure and drop-off times; an alternate address and phone; train and coach identifiers;
 * service class, seats, passengers and vehicle. Each detail is a plain string with a getter that
 * returns it unchanged, null included. Matching label overrides are read the same way. Shared
 * values such as address, phone number, start and end times come from BookingDetail.
 */
package com.evvetia.axus.models;

import com.evvetia.axus.models.utils.BookingDetail;

/**
 * A ground transport booking: train, coach, car or transfer.
 */
public class Transportation extends BookingDetail {
    public String departureLocation;
    /**
     * Only departure and drop-off times are stored here. Arrival time has a label but no value
     * field in this class.
     */
    public String departureTime;
    public String arrivalLocation;
    public String pickUpLocation;
    public String dropOffLocation;
    public String dropOffTime;
    public String alternateAddress;
    public String alternatePhoneNumber;
    /**
     * Train type, train number and coach number are independent strings; nothing here checks which
     * ones apply to a given leg.
     */
    public String trainType;
    public String trainNumber;
    public String coachNumber;
    public String serviceClass;
    public String seatAssignments;
    public String passengers;
    public String vehicle;

    /**
     * No labelAddress value field exists here; address and phoneNumber are inherited from
     * BookingDetail.
     */
    public String labelAddress;
    public String labelDepartureLocation;
    public String labelDepartureTime;
    public String labelArrivalLocation;
    public String labelArrivalTime;
    public String labelPickUpLocation;
    public String labelDropOffLocation;
    /**
     * labelDropOffAddress and labelDropOffPhoneNumber have no field of the same name in this
     * class.
     */
    public String labelDropOffAddress;
    public String labelDropOffPhoneNumber;
    public String labelTrainType;
    public String labelTrainNumber;
    public String labelCoachNumber;
    public String labelServiceClass;
    public String labelSeatAssignments;
    public String labelPassengers;
    public String labelVehicle;

    /**
     * Leaves every field null. Values are set directly on the public fields.
     */
    public Transportation() {
    }

    /**
     * These getters return the stored field as is. None substitutes a default the way Cruise's
     * cabin getters return an empty string for null.
     */
    public String getDepartureLocation() {
        return departureLocation;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalLocation() {
        return arrivalLocation;
    }

    public String getPickUpLocation() {
        return pickUpLocation;
    }

    public String getDropOffLocation() {
        return dropOffLocation;
    }

    public String getDropOffTime() {
        return dropOffTime;
    }

    public String getAlternateAddress() {
        return alternateAddress;
    }

    public String getAlternatePhoneNumber() {
        return alternatePhoneNumber;
    }

    public String getTrainType() {
        return trainType;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public String getSeatAssignments() {
        return seatAssignments;
    }

    public String getPassengers() {
        return passengers;
    }

    public String getVehicle() {
        return vehicle;
    }

    /**
     * Label getters also pass values through unchanged. Callers decide what to show when a label
     * is null or empty.
     */
    public String getLabelAddress() {
        return labelAddress;
    }

    public String getLabelDepartureLocation() {
        return labelDepartureLocation;
    }

    public String getLabelDepartureTime() {
        return labelDepartureTime;
    }

    public String getLabelArrivalLocation() {
        return labelArrivalLocation;
    }

    public String getLabelArrivalTime() {
        return labelArrivalTime;
    }

    public String getLabelPickUpLocation() {
        return labelPickUpLocation;
    }

    public String getLabelDropOffLocation() {
        return labelDropOffLocation;
    }

    public String getLabelDropOffAddress() {
        return labelDropOffAddress;
    }

    public String getLabelDropOffPhoneNumber() {
        return labelDropOffPhoneNumber;
    }

    public String getLabelTrainType() {
        return labelTrainType;
    }

    public String getLabelTrainNumber() {
        return labelTrainNumber;
    }

    public String getLabelCoachNumber() {
        return labelCoachNumber;
    }

    public String getLabelServiceClass() {
        return labelServiceClass;
    }

    public String getLabelSeatAssignments() {
        return labelSeatAssignments;
    }

    public String getLabelPassengers() {
        return labelPassengers;
    }

    public String getLabelVehicle() {
        return labelVehicle;
    }
}
