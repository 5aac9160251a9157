/*
 * Shows the signed-in traveler's upcoming and past itineraries in one mixed list. onCreate either
 * sends an unauthenticated user to SignInActivity or sets up the ListView and calls
 * loadOrganization. loadOrganization starts the inherited itinerary fetch and requests the
 * organization, which replaces dataHolder when it arrives. onDataLoaded stores the upcoming
 * itineraries, then requests the past ones and rebuilds rows from both. The adapter and the click
 * listener read the same rows list, so a list position always indexes the same element in both.
 */
package com.evvetia.axus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.Organization;
import com.evvetia.axus.models.PastItinerary;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.views.ItineraryListRowView;
import com.evvetia.axus.views.PastItineraryListRowView;

import java.util.ArrayList;

import api.ItineraryRequest;
import api.OrganizationRequest;
import events.AuthSession;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher: with a stored access code it loads the organization and the itineraries and lists
 * the upcoming ones, then the past ones. A tap on an upcoming itinerary opens its detail screen.
 * Without a code it opens the sign-in stand-in.
 */
public class ItineraryListActivity extends BookingListHost {
    /**
     * Holds upcoming Itinerary objects first, then PastItinerary objects. It is rebuilt as a whole
     * only in the past-itineraries callback.
     */
    private final ArrayList<Object> rows = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, the ListView only hands back a recycled convertView made for
            // the same kind of row. Type 0 is an Itinerary and type 1 is anything else.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof Itinerary ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof Itinerary) {
                // Itinerary rows are inflated on every call rather than taken from convertView.
                // Binding reads dataHolder.organization, so the organization must be loaded before
                // any itinerary row is shown.
                ItineraryListRowView view = (ItineraryListRowView) getLayoutInflater().inflate(R.layout.view_itinerary_row, parent, false);
                view.setPosition(position);
                view.bindItinerary((Itinerary) row, dataHolder.organization.mobileCountdown);
                return view;
            }
            // Every non-Itinerary row is a past itinerary. Type 1 ensures any convertView here
            // came from the past-row layout.
            PastItineraryListRowView view = (PastItineraryListRowView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.view_past_itinerary_row, parent, false));
            view.setContent(row);
            return view;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_itinerary_list;
    }

    private void openItinerary(Itinerary itinerary) {
        // Builds a holder from the current dataHolder, sets the tapped itinerary on it, and passes
        // it to the detail screen as a serializable extra under SERIALIZABLE_ID.
        CommonDataHolder holder = CommonDataHolder.from(dataHolder);
        holder.itinerary = itinerary;
        startActivity(new Intent(this, ItineraryDetailActivity.class).putExtra(CommonDataHolder.SERIALIZABLE_ID, holder));
    }

    private void loadOrganization() {
        // The code is read once and captured, so the session built in onNext pairs the
        // organization with the same code the request used.
        final String authCode = User.getAuthCode();
        // The itinerary fetch is started before the organization request is issued.
        fetchItinerary(true);
        // Network work runs on the io scheduler and results arrive on the main thread, where
        // dataHolder and the views are touched.
        new OrganizationRequest(getString(R.string.global_id)).fetch(authCode, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Organization>() {
                    @Override
                    public void onNext(Organization organization) {
                        // Replaces dataHolder with one built from a new session of the captured
                        // code and the loaded organization.
                        dataHolder = CommonDataHolder.from(new AuthSession(authCode, organization));
                        refreshData(true);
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

    @Override
    protected void onDataLoaded(ArrayList extras) {
        // The raw list is stored as the upcoming itineraries. Each element's kind is checked later
        // with instanceof Itinerary.
        dataHolder.itineraries = extras;
        new ItineraryRequest(getString(R.string.global_id)).fetchPast(dataHolder.authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<PastItinerary>>() {
                    @Override
                    public void onNext(ArrayList<PastItinerary> pastItineraries) {
                        dataHolder.pastItineraries = pastItineraries;
                        // Clearing first stops repeated loads from duplicating rows. If the past
                        // request fails, rows keeps its previous contents.
                        rows.clear();
                        rows.addAll(dataHolder.itineraries);
                        rows.addAll(pastItineraries);
                        adapter.notifyDataSetChanged();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without authentication the activity finishes after opening sign-in, and the return skips
        // all list setup and loading.
        if (!User.isAuthenticated()) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }
        ListView list = findViewById(R.id.itinerary_rows);
        // The empty view stays visible while rows is empty, which includes the time before the
        // first successful load.
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Only upcoming itineraries open a detail screen. Taps on past rows are ignored.
            if (rows.get(position) instanceof Itinerary) {
                openItinerary((Itinerary) rows.get(position));
            }
        });
        loadOrganization();
    }
}
