/*
 * Wraps a single booking POST in an RxJava Observable. Nothing is sent until subscription. Each
 * subscription builds the JSON body from the given fields and sends one request through Http.post,
 * emitting the parsed response.
 */
package api;

import com.evvetia.axus.models.CreateBookingResponse;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Creates a customer booking by posting to the given path, or edits an existing one by posting to
 * the path plus "/edit" when built in edit mode.
 */
public class BookingRequestBuilder {
    private final String url;
    private final boolean editMode;

    public BookingRequestBuilder(String url, boolean editMode) {
        this.url = url;
        this.editMode = editMode;
    }

    public Observable<CreateBookingResponse> createBooking(final String authCode, final String title,
                                                           final String date, final String time,
                                                           final String website, final String notes,
                                                           final String address, final int itineraryKey,
                                                           final String bookingId, final String quantity) {
        // fromCallable defers the work to subscription, and an ApiException or IOException thrown
        // inside reaches the subscriber's onError.
        return Observable.fromCallable(new Callable<CreateBookingResponse>() {
            @Override
            public CreateBookingResponse call() throws Exception {
                // LinkedHashMap keeps the keys in insertion order, so the JSON fields are
                // serialized in exactly this order.
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("title", title);
                body.put("date", date);
                body.put("time", time);
                body.put("website", website);
                body.put("notes", notes);
                body.put("address", address);
                body.put("itineraryKey", itineraryKey);
                body.put("bookingId", bookingId);
                body.put("quantity", quantity);
                // For example, url "bookings/12/" in edit mode becomes "bookings/12/edit". Outside
                // edit mode the url is used unchanged.
                String path = editMode ? trimTrailingSlash(url) + "/edit" : url;
                return Http.post(path, authCode, body, CreateBookingResponse.class);
            }
        });
    }

    /**
     * Removes at most one slash, so "a//" becomes "a/".
     */
    private static String trimTrailingSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
