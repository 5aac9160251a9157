/*
 * Each bind turns the itinerary's guides into a plain name list and sets up the add button. The
 * search it launches gets the whole holder as a serializable extra, and its answer comes back
 * through onActivityResult, which asks the hosting BookingListHost for a forced reload.
 */
package app.booking.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.evvetia.axus.R;
import com.evvetia.axus.activities.BookingListHost;
import com.evvetia.axus.activities.GeocodeSearchActivity;
import com.evvetia.axus.models.Guide;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.util.ArrayList;

/**
 * Guides page: the names of the itinerary's guides, plus an "add guides" button (when the
 * itinerary allows it) that opens the geocode search. A RESULT_FIRST_USER from the search means
 * guides were added, so the itinerary is reloaded.
 */
public class GuidesFragment extends ItineraryPageFragment {
    /**
     * Request code that tells this page's search result apart from any other result delivered to
     * the fragment.
     */
    private static final int REQUEST_ADD_GUIDES = 1;
    private static final int RESULT_GUIDES_ADDED = Activity.RESULT_FIRST_USER;

    @Override
    protected void bind() {
        ArrayList<String> names = new ArrayList<>();
        // A null guide list leaves names empty, so the list falls back to the empty text.
        if (holder.itinerary.guides != null) {
            for (Guide guide : holder.itinerary.guides) {
                names.add(guide.name);
            }
        }

        emptyText.setText(CommonDataHolder.checkEmptyLabel(getString(R.string.no_guides), holder.itinerary.labelNoGuidesToDisplay));
        listView.setEmptyView(emptyText);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));

        // Both branches set the visibility because bind runs again after every itinerary update,
        // and the button may still be showing from an earlier bind.
        if (holder.itinerary.canAddGuides) {
            addButton.setText(CommonDataHolder.checkEmptyLabel(getString(R.string.add_guides), holder.itinerary.labelAddGuides));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GeocodeSearchActivity.class)
                            .putExtra(CommonDataHolder.SERIALIZABLE_ID, holder);
                    startActivityForResult(intent, REQUEST_ADD_GUIDES);
                }
            });
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity check skips a result that arrives after the fragment has left its host. The
        // cast requires the host to be a BookingListHost, and true skips the cached itinerary
        // answer.
        if (requestCode == REQUEST_ADD_GUIDES && resultCode == RESULT_GUIDES_ADDED && getActivity() != null) {
            ((BookingListHost) getActivity()).refreshItinerary(true);
        }
    }
}
