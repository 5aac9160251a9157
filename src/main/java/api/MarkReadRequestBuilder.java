package api;

import android.content.Context;

import com.evvetia.axus.models.GenericResponse;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Marks one message of an itinerary as read by posting {messageKey, itineraryKey} to the given
 * path. The work runs on the scheduler given to withScheduler and results arrive on the main
 * thread.
 */
public class MarkReadRequestBuilder {
    private final String url;
    private String authCode;
    private int messageKey;
    private int itineraryKey;
    private Scheduler scheduler;
    private Context context;

    public MarkReadRequestBuilder(String url) {
        this.url = url;
    }

    public MarkReadRequestBuilder withParams(String authCode, int messageKey, int itineraryKey) {
        this.authCode = authCode;
        this.messageKey = messageKey;
        this.itineraryKey = itineraryKey;
        return this;
    }

    public MarkReadRequestBuilder withScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    /**
     * The context whose resources give the API base URL; without one the Application is used.
     */
    public MarkReadRequestBuilder withContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public Subscription subscribe(Subscriber<GenericResponse> subscriber) {
        Observable<GenericResponse> observable = Observable.fromCallable(new Callable<GenericResponse>() {
            @Override
            public GenericResponse call() throws Exception {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("messageKey", messageKey);
                body.put("itineraryKey", itineraryKey);
                return Http.post(context, url, authCode, body, GenericResponse.class);
            }
        });
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler);
        }
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
