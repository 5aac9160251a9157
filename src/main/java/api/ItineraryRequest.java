/*
 * fetch and fetchPast each return an Observable that makes one blocking GET through Http when
 * subscribed. fetch shares one static cache slot across all instances: one key built from the auth
 * code and global id, plus a copy of the last list, both guarded by CACHE_LOCK. A fetch with a
 * different key replaces the slot, so only the latest combination is cached. fetchPast is never
 * cached.
 */
package api;

import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.PastItinerary;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Loads the upcoming and past itineraries of an organization. Without refresh the last upcoming
 * list fetched with the same auth code and global id is reused; refresh always asks the server.
 */
public class ItineraryRequest {
    /**
     * The TypeTokens capture the generic list types, so Gson builds Itinerary and PastItinerary
     * elements rather than generic maps.
     */
    private static final Type ITINERARY_LIST = new TypeToken<ArrayList<Itinerary>>() {}.getType();
    private static final Type PAST_ITINERARY_LIST = new TypeToken<ArrayList<PastItinerary>>() {}.getType();

    private static final Object CACHE_LOCK = new Object();
    private static String cachedKey;
    private static ArrayList<Itinerary> cachedItineraries;

    private final String globalId;

    public ItineraryRequest(String globalId) {
        this.globalId = globalId;
    }

    public Observable<ArrayList<Itinerary>> fetch(final String authCode, final boolean refresh) {
        return Observable.fromCallable(new Callable<ArrayList<Itinerary>>() {
            @Override
            public ArrayList<Itinerary> call() throws Exception {
                // For example, auth "a" with id "7" gives "a|7", and a null auth code gives
                // "null|7".
                String key = authCode + "|" + globalId;
                if (!refresh) {
                    synchronized (CACHE_LOCK) {
                        if (cachedItineraries != null && key.equals(cachedKey)) {
                            // A copy, so callers reordering their list do not change the cache.
                            return new ArrayList<>(cachedItineraries);
                        }
                    }
                }
                ArrayList<Itinerary> itineraries = Http.get(
                        "api/organizations/" + globalId + "/itineraries", authCode, ITINERARY_LIST);
                if (itineraries == null) {
                    itineraries = new ArrayList<>();
                }
                synchronized (CACHE_LOCK) {
                    cachedKey = key;
                    // A refresh also stores its result here, so a later non-refresh fetch with the
                    // same key returns it. A separate copy is kept so the caller can change the
                    // returned list without affecting the cache.
                    cachedItineraries = new ArrayList<>(itineraries);
                }
                return itineraries;
            }
        });
    }

    public Observable<ArrayList<PastItinerary>> fetchPast(final String authCode) {
        return Observable.fromCallable(new Callable<ArrayList<PastItinerary>>() {
            @Override
            public ArrayList<PastItinerary> call() throws Exception {
                ArrayList<PastItinerary> pastItineraries = Http.get(
                        "api/organizations/" + globalId + "/past-itineraries", authCode, PAST_ITINERARY_LIST);
                // A null parse result, for example from an empty body, becomes an empty list, as
                // in fetch.
                return pastItineraries == null ? new ArrayList<PastItinerary>() : pastItineraries;
            }
        });
    }
}
