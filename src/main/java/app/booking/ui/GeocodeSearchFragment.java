/*
 * Lets the user search the full geocode list and add the chosen entries to the current itinerary.
 * onCreate reads the data holder, keeps the instance across activity recreation, creates the
 * adapter and starts loading every geocode. loadContent wires the search box so that typing
 * filters the adapter. saveSelectedGeocodes sends the ids of the selected items with the auth code
 * and itinerary key, then finishes the host activity with a result code. setRefreshing shows or
 * hides the host's progress indicator around each request.
 */
package app.booking.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;

import com.evvetia.axus.R;
import com.evvetia.axus.activities.BookingListHost;
import com.evvetia.axus.models.AddGeocodesResponse;
import com.evvetia.axus.models.GetGeocodesResponse;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.util.ArrayList;
import java.util.List;

import adapters.ResultsAdapter;
import api.ErrorLogger;
import api.GeocodeRequest;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GeocodeSearchFragment extends BaseSwipeFragment {


    ListView listView;
    SearchView searchView;
    private CommonDataHolder dataHolder;
    private ResultsAdapter adapter;
    /**
     * Typing and submitting both run the same filter, so the list narrows with each keystroke.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            adapter.getFilter().filter(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            adapter.getFilter().filter(query);
            return true;
        }

    };

    private ResultsAdapter createAdapter() {
        return new ResultsAdapter(getActivity());
    }

    /**
     * The request runs on the io scheduler, and its results arrive on the main thread, where the
     * adapter and views can be touched. Progress is turned on here and off on success or on error;
     * onCompleted does nothing.
     */
    private void loadGeocodes() {
        setRefreshing(true);
        new GeocodeRequest(getString(R.string.server_get_all_geocodes))
                .getAllGeocodes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetGeocodesResponse>() {

                    @Override
                    public void onNext(GetGeocodesResponse response) {
                        handleGeocodesResponse(response);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorLogger.getInstance().log(throwable);
                        setRefreshing(false);
                    }

                    public void handleGeocodesResponse(GetGeocodesResponse response) {
                        // Replaces the adapter's data with the full list; the current search text
                        // is not applied again here.
                        adapter.setGeocodes(response.geocodes);
                        setRefreshing(false);
                    }

                });
    }

    @Override
    protected void loadContent() {
        // listView and searchView must be assigned before this runs.
        searchView.setOnQueryTextListener(queryListener);
        // Not iconified means the search field starts expanded instead of as an icon.
        searchView.setIconified(false);
        listView.setAdapter(adapter);

        getView().findViewById(R.id.filterInput).requestFocus();
    }

    @Override
    protected void setRefreshing(boolean isRefreshing) {
        // The activity can be gone when an async result arrives, hence the null check; the cast
        // requires the host to implement BookingListHost.
        BookingListHost activity = (BookingListHost)getActivity();
        if (activity != null) {
            activity.showProgress(isRefreshing);
        }
    }

    public void saveSelectedGeocodes() {
        // Only the ids are sent, in the order the adapter returns the selected items.
        List<ResultsAdapter.ResultItem> selected = adapter.getSelectedItems();
        ArrayList<String> geocodeIds = new ArrayList<>();
        for(ResultsAdapter.ResultItem item: selected) {
            geocodeIds.add(item.id);
        }

        // An empty selection sends no request and finishes at once with RESULT_CANCELED.
        if (geocodeIds.size() > 0) {
            // On error, progress is turned off and the activity stays open, so the user can try
            // again.
            setRefreshing(true);
            new GeocodeRequest(getString(R.string.server_add_geocodes))
                    .addGeocodes(
                            dataHolder.authCode,
                            dataHolder.itinerary.key,
                            geocodeIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AddGeocodesResponse>() {

                        @Override
                        public void onNext(AddGeocodesResponse response) {
                            handleAddGeocodesResponse(response);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ErrorLogger.getInstance().log(throwable);
                            setRefreshing(false);
                        }

                        // Progress is not turned off here, since the activity is being finished;
                        // if the fragment is detached, nothing happens.
                        public void handleAddGeocodesResponse(AddGeocodesResponse response) {
                            Activity activity = getActivity();

                            if (activity != null) {
                                // RESULT_FIRST_USER tells the caller that geocodes were added
                                activity.setResult(Activity.RESULT_FIRST_USER);
                                activity.finish();
                            }
                        }

                    });
        } else {
            // No null check on this path, unlike the async callback.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        dataHolder = (CommonDataHolder)b.getSerializable("data_holder");

        // A retained instance is kept across activity recreation, so onCreate, and with it
        // loadGeocodes, does not run again on rotation.
        setRetainInstance(true);
        adapter = createAdapter();

        // Loading starts before the view exists; the adapter receives the data whether or not the
        // list shows it yet.
        loadGeocodes();
    }

    /**
     * Name under which the host can register and find this fragment.
     */
    public static final String TAG = "GeocodeSearchFragment";
}
