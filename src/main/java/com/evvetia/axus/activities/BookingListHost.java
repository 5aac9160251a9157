/*
 * Every load goes through refreshData, which keeps one request at a time, runs it on the io
 * scheduler and delivers on the main thread. An empty result goes to onDataEmpty, a full one to
 * onDataLoaded and a failure to onRequestFailed. The default onDataLoaded posts the list on the
 * event bus; since the host registers itself, it also receives that event and stores the list in
 * dataHolder.
 */
package com.evvetia.axus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.util.ArrayList;

import api.ApiException;
import api.ErrorLogger;
import api.ItineraryRequest;
import de.greenrobot.event.EventBus;
import events.ItineraryListEvent;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the screens that show an itinerary's bookings. It takes the holder from the intent,
 * loads the itineraries through ItineraryRequest and hands the result to the subclass. A refused
 * auth code sends the user back to sign-in.
 */
public abstract class BookingListHost extends AppCompatActivity {
    public CommonDataHolder dataHolder;
    /**
     * The running load, if any; kept so a new load or onDestroy can cancel it.
     */
    private Subscription dataRequest;

    protected abstract int getLayoutResId();

    /**
     * Receives the loaded itineraries; by default they are posted to the pages.
     */
    protected void onDataLoaded(ArrayList extras) {
        EventBus.getDefault().post(new ItineraryListEvent(extras));
    }

    protected void onDataEmpty(ArrayList extras) {
        // By default an empty list is treated like any other result.
        onDataLoaded(extras);
    }

    public void onEvent(ItineraryListEvent event) {
        if (event.itineraries != null && dataHolder != null) {
            dataHolder.itineraries = event.itineraries;
        }
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void showProgress(boolean show) {
        View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void fetchItinerary(boolean showProgress) {
        // Only toggles the progress view; it starts no request.
        showProgress(showProgress);
    }

    /**
     * Loads the itineraries; force skips the request's cached answer.
     */
    public void refreshData(boolean force) {
        if (dataRequest != null) {
            // Cancels the previous load so an older answer cannot arrive after a newer one.
            dataRequest.unsubscribe();
        }
        dataRequest = new ItineraryRequest(getString(R.string.global_id))
                .fetch(dataHolder.authCode, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<Itinerary>>() {
                    @Override
                    public void onNext(ArrayList<Itinerary> itineraries) {
                        showProgress(false);
                        if (itineraries.isEmpty()) {
                            onDataEmpty(itineraries);
                        } else {
                            onDataLoaded(itineraries);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRequestFailed(e);
                    }
                });
    }

    protected void onRequestFailed(Throwable e) {
        showProgress(false);
        ErrorLogger.getInstance().log(e);
        // Only a 401 from the API signs the user out; other errors are just logged and the screen
        // stays.
        if (e instanceof ApiException && ((ApiException) e).code == 401) {
            User.invalidate();
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        }
    }

    public void refreshItinerary(boolean force) {
        refreshData(force);
    }

    public void refreshBookings(boolean force) {
        // Shows the progress first, then loads, so the indicator stays up until onNext or onError
        // hides it.
        fetchItinerary(true);
        refreshData(force);
    }

    /**
     * A list that starts refreshing asks for fresh data; one that stops only hides the progress.
     */
    public void setListRefreshing(boolean refreshing) {
        showProgress(refreshing);
        if (refreshing) {
            refreshData(true);
        }
    }

    public int getImageHeight() {
        // A 16:9 height for the screen width, using integer division: 1080 px wide gives 9720 / 16
        // = 607.
        return getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is read before the layout is set and before registering, so it is already set
        // when any event reaches this activity.
        dataHolder = (CommonDataHolder) getIntent().getSerializableExtra(CommonDataHolder.SERIALIZABLE_ID);
        setContentView(getLayoutResId());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a late result from reaching a destroyed activity.
        if (dataRequest != null) {
            dataRequest.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
