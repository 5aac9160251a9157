package app.booking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetia.axus.R;
import com.evvetia.axus.models.utils.CommonDataHolder;

import events.ItineraryEvent;

/**
 * Shared base of the small itinerary detail pages (messages, guides, videos, images). Reads the
 * data holder from the "data_holder" argument, shows the page_list layout, and binds again when
 * an ItineraryEvent brings a new itinerary. BaseSwipeFragment registers it on the event bus.
 */
public abstract class ItineraryPageFragment extends BaseSwipeFragment {
    protected CommonDataHolder holder;
    protected ListView listView;
    protected TextView emptyText;
    protected Button addButton;

    /**
     * Fills the views from holder.itinerary; runs on load and after every itinerary update.
     */
    protected abstract void bind();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = (CommonDataHolder) getArguments().getSerializable(CommonDataHolder.SERIALIZABLE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_list, container, false);
        listView = view.findViewById(R.id.page_list);
        emptyText = view.findViewById(R.id.page_empty);
        addButton = view.findViewById(R.id.add_guides);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        emptyText = null;
        addButton = null;
    }

    @Override
    protected void loadContent() {
        bind();
    }

    public void onEvent(ItineraryEvent event) {
        // A null itinerary keeps the current one. Without views the new data is bound on the next
        // loadContent.
        if (event.itinerary != null) {
            holder.itinerary = event.itinerary;
            if (listView != null) {
                bind();
            }
        }
    }
}
