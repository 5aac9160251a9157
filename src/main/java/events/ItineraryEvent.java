package events;

import com.evvetia.axus.models.Itinerary;

/**
 * Posted when a fresh copy of one itinerary arrived; the itinerary may be null.
 */
public class ItineraryEvent {
    public final Itinerary itinerary;

    public ItineraryEvent(Itinerary itinerary) {
        this.itinerary = itinerary;
    }
}
