package events;

import com.evvetia.axus.models.Itinerary;

import java.util.ArrayList;

/**
 * Posted when the traveler's list of itineraries was reloaded.
 */
public class ItineraryListEvent {
    public final ArrayList<Itinerary> itineraries;

    public ItineraryListEvent(ArrayList<Itinerary> itineraries) {
        this.itineraries = itineraries;
    }
}
