/*
 * Lists an itinerary's entries under collapsible headers and opens a detail activity when one is
 * tapped. onCreate builds the adapter and decides whether one automatic scroll is due. loadData
 * and onEvent push the itinerary into the adapter and notify it, and the adapter observer then
 * performs that pending scroll. Collapsed header ids are stored per itinerary guid in Application
 * storage and restored in setupViews.
 */
package app.booking.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvetia.axus.Application;
import com.evvetia.axus.activities.BookingDetailActivity;
import com.evvetia.axus.activities.BookingListHost;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.views.CollapsedHeadersListView;
import com.evvetia.axus.views.OrganizationDateBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import adapters.ItineraryAdapter;
import events.ItineraryEvent;

public class ItineraryListFragmentBase extends BaseListFragment {
    protected CollapsedHeadersListView listView;
    /**
     * True only until the first adapter change after creation runs the scroll.
     */
    protected boolean pendingScroll;
    private ItineraryAdapter adapter;


    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // Maps the tapped visible item to the index the detail activity receives as
            // "position"; an item missing from positionMap unboxes null and throws.
            int fullPosition = adapter.positionMap.get(adapter.getItem(position));
            Intent intent = new Intent(getActivity(), BookingDetailActivity.class);
            CommonDataHolder detailHolder = CommonDataHolder.from(dataHolder);
            // The itinerary is assigned to the copy explicitly, so the detail screen receives the
            // one currently shown.
            detailHolder.itinerary = dataHolder.itinerary;

            intent.putExtra("data_holder", detailHolder);
            intent.putExtra("position", fullPosition);

            startActivity(intent);
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            if (pendingScroll)
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before scrolling so later data changes never scroll again; a
                        // pending position of -1 means there is nothing to scroll to.
                        pendingScroll = false;

                        int scrollTo = adapter.getPendingPosition();
                        if (scrollTo != -1)
                            listView.setSelection(scrollTo);
                    }
                });
        }
    };


    private ItineraryAdapter createAdapter() {
        return new ItineraryAdapter(getActivity());
    }

    @Override
    protected void setupViews() {
        // Set up the array adapter and list
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAreHeadersSticky(false);

        // Set up stored collapsed headers
        List<Long> collapsed = new ArrayList<>();
        Set<String> set = Application.getStorage().getCollapsedHeaders(dataHolder.itinerary.guid);
        if (set != null) {
            for (String s : set)
                collapsed.add(Long.valueOf(s));
            listView.setCollapsedHeaderIds(collapsed);
        }

        // Tapping a header toggles it between collapsed and expanded and stores the state
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView list, View view, int itemPosition, long headerId, boolean currentlySticky) {
                OrganizationDateBaseView header = (OrganizationDateBaseView) view;
                if (listView.isHeaderCollapsed(headerId)) {
                    // is collapsed, expand it
                    Application.getStorage().removeCollapsedHeader(dataHolder.itinerary.guid, String.valueOf(headerId));
                    header.setIcon(0);
                    listView.expand(headerId);
                } else {
                    // is expanded, collapse it
                    Application.getStorage().addCollapsedHeader(dataHolder.itinerary.guid, String.valueOf(headerId));
                    header.setIcon(1);
                    listView.collapse(headerId);
                }
            }

            public boolean onHeaderLongClick(StickyListHeadersListView list, View view, int itemPosition, long headerId, boolean currentlySticky) {
                // False leaves the long press unhandled by this listener.
                return false;
            }
        });
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void onRefreshingChanged(boolean value) {
        ((BookingListHost) getActivity()).setListRefreshing(value);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        showItinerary(dataHolder.itinerary);
        refreshList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scroll only once, on first creation, and only while the itinerary has not ended
        pendingScroll = (!dataHolder.itinerary.hasEnded()) && savedInstanceState == null;

        setHasOptionsMenu(true);

        adapter = createAdapter();
        // Registered here and unregistered in onDestroy, keeping the observer tied to the
        // fragment's lifetime.
        adapter.registerDataSetObserver(adapterObserver);
    }

    @Override
    public void onDestroy() {
        if (adapter != null)
            adapter.unregisterDataSetObserver(adapterObserver);
        super.onDestroy();
    }

    public void onEvent(ItineraryEvent event) {
        // The refresh indicator stops even when the event carries no itinerary, in which case the
        // list keeps its current data.
        setRefreshing(false);

        if (event.itinerary != null) {
            dataHolder.itinerary = event.itinerary;
            showItinerary(event.itinerary);
            refreshList();
        }
    }

    public void showItinerary(Itinerary itinerary) {
        dataHolder.itinerary = itinerary;
        // Reads the collapsed header ids from listView, so listView must already be bound when
        // this is called.
        adapter.update(dataHolder.organization, itinerary.overview, listView.getCollapsedHeaderIds());
    }

    public void refreshList() {
        // Notifying the adapter triggers adapterObserver, which is where a pending first scroll
        // happens.
        adapter.notifyDataSetChanged();
        setRefreshing(false);
    }
}
