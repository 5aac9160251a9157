/*
 * Each method returns a cold Observable whose callable makes one blocking Http call when
 * subscribed, on whatever scheduler the caller subscribes on, and emits the parsed response.
 */
package api;

import com.evvetia.axus.models.AddGeocodesResponse;
import com.evvetia.axus.models.GetGeocodesResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Geocode calls against the path given to the constructor: the list of all geocodes (no auth
 * code) and adding geocodes as guides to an itinerary.
 */
public class GeocodeRequest {
    private final String url;

    public GeocodeRequest(String url) {
        this.url = url;
    }

    public Observable<GetGeocodesResponse> getAllGeocodes() {
        return Observable.fromCallable(new Callable<GetGeocodesResponse>() {
            @Override
            public GetGeocodesResponse call() throws Exception {
                // With a null auth code, Http sends no Authorization header.
                return Http.get(url, null, GetGeocodesResponse.class);
            }
        });
    }

    public Observable<AddGeocodesResponse> addGeocodes(final String authCode, final int itineraryKey,
                                                       final ArrayList<String> ids) {
        return Observable.fromCallable(new Callable<AddGeocodesResponse>() {
            @Override
            public AddGeocodesResponse call() throws Exception {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("itineraryKey", itineraryKey);
                // The ids are copied only when the call runs, so changes made to the caller's list
                // before subscription are still sent.
                body.put("geocodeIds", new ArrayList<>(ids));
                return Http.post(url, authCode, body, AddGeocodesResponse.class);
            }
        });
    }
}
