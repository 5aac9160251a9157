package api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import helpers.Utils;
import images.ImageList;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Warms the image cache: prefetches every non-blank URL, ignoring failures of single URLs, then
 * emits one ImageList of the URLs handed to the cache and completes. URLs without a scheme are
 * taken relative to the API base URL. The work runs on the scheduler given to withScheduler and
 * results arrive on the main thread.
 */
public class ImagesRequestBuilder {
    private final List<String> imageUrls = new ArrayList<>();
    private Context context;
    private Scheduler scheduler;

    public ImagesRequestBuilder withImageUrls(List<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        return this;
    }

    /**
     * The context whose resources give the API base URL for relative URLs; without one the
     * Application is used.
     */
    public ImagesRequestBuilder withContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public ImagesRequestBuilder withScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public Subscription subscribe(Subscriber<ImageList> subscriber) {
        final List<String> urls = new ArrayList<>(imageUrls);
        Observable<ImageList> observable = Observable.fromCallable(new Callable<ImageList>() {
            @Override
            public ImageList call() {
                List<String> fetched = new ArrayList<>();
                for (String url : urls) {
                    if (Utils.isBlank(url)) {
                        continue;
                    }
                    String absoluteUrl = url.contains("://") ? url : Http.url(context, url);
                    try {
                        Utils.prefetch(absoluteUrl);
                        fetched.add(absoluteUrl);
                    } catch (RuntimeException e) {
                        // One bad image must not stop the others; it is simply left out.
                    }
                }
                return new ImageList(fetched);
            }
        });
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler);
        }
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
