/*
 * Bookings are flattened from the itinerary's overviews into two parallel lists that back a state
 * pager, and each page is built from the pair at its index. A reload from the host rebuilds the
 * lists and every page. The options menu is refreshed whenever the page or the data changes, so
 * the edit item follows the booking on screen. Lock changes arrive as PageChangedEvent through the
 * event bus registration made in the base class.
 */
package com.evvetia.axus.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.evvetia.axus.R;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.views.LockableViewPager;

import java.util.ArrayList;

import app.booking.ui.BookingFormDialogView;
import app.booking.ui.BookingWebFragment;
import app.booking.ui.ConciergeDetailFragment;
import app.booking.ui.CruiseDetailFragment;
import app.booking.ui.HotelDetailFragment;
import app.booking.ui.TourDetailFragment;
import app.booking.ui.TransportDetailFragment;
import events.PageChangedEvent;
import helpers.Utils;

/**
 * Pages through every booking of the itinerary, one detail page per booking chosen by its type,
 * opened at the "position" extra. Swiping between bookings is locked while an image pager inside
 * a page is being dragged.
 */
public class BookingDetailActivity extends BookingListHost {
    private LockableViewPager pager;
    /**
     * Parallel to overviews: index i holds a booking and the overview it came from.
     */
    private final ArrayList<BookingSummary> summaries = new ArrayList<>();
    private final ArrayList<BookingOverview> overviews = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_booking_detail;
    }

    private void collectBookings() {
        // Clearing first matters because this runs again on every reload; without it bookings
        // would be appended twice.
        summaries.clear();
        overviews.clear();
        // Example: overview A with two bookings and B with one gives summaries [a1, a2, b1] and
        // overviews [A, A, B], so page 2 shows b1 with B.
        for (BookingOverview overview : dataHolder.itinerary.overview) {
            for (BookingSummary summary : overview.bookingsSummary) {
                summaries.add(summary);
                overviews.add(overview);
            }
        }
    }

    private Fragment createPage(BookingSummary summary, BookingOverview overview) {
        switch (summary.type) {
            case BookingSummary.BOOKING_TYPE_TOUR:
                return TourDetailFragment.newInstance(dataHolder, summary, overview);
            case BookingSummary.BOOKING_TYPE_ACCOMMODATION:
                return HotelDetailFragment.newInstance(dataHolder, summary, overview);
            case BookingSummary.BOOKING_TYPE_TRANSPORTATION:
                return TransportDetailFragment.newInstance(dataHolder, summary, overview);
            case BookingSummary.BOOKING_TYPE_CRUISE:
                return CruiseDetailFragment.newInstance(dataHolder, summary, overview);
            case BookingSummary.BOOKING_TYPE_CONCIERGE:
                return ConciergeDetailFragment.newInstance(dataHolder, summary, overview);
            // Any other type gets the web page, whose arguments are built here rather than through
            // a factory.
            default:
                Bundle args = new Bundle();
                args.putSerializable(CommonDataHolder.SERIALIZABLE_ID, dataHolder);
                args.putSerializable(BookingSummary.SERIALIZABLE_ID, summary);
                args.putSerializable(BookingOverview.SERIALIZABLE_ID, overview);
                BookingWebFragment fragment = new BookingWebFragment();
                fragment.setArguments(args);
                return fragment;
        }
    }

    private BookingSummary currentSummary() {
        // Null when the itinerary has no bookings, since index 0 of an empty list would throw.
        return summaries.isEmpty() ? null : summaries.get(pager.getCurrentItem());
    }

    public void onEvent(PageChangedEvent event) {
        // A page whose inner pager is not idle locks swiping; idle unlocks it.
        pager.setSwipeLocked(!event.idle);
    }

    @Override
    protected void onDataLoaded(ArrayList extras) {
        super.onDataLoaded(extras);
        // The parent posts the list to the pages first. Then the itinerary with this screen's key
        // is picked out and, if found, replaces the held one.
        Itinerary itinerary = (Itinerary) Utils.findPair(extras, Itinerary.itineraryByKey(dataHolder.itinerary.key)).second;
        if (itinerary != null) {
            dataHolder.itinerary = itinerary;
            collectBookings();
            // Because the adapter returns POSITION_NONE, this drops every page and recreates it
            // from the new lists.
            pager.getAdapter().notifyDataSetChanged();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(dataHolder.itinerary.name);
        // The lists are filled before the adapter is set so getCount is right for the first
        // layout.
        collectBookings();
        pager = findViewById(R.id.container);
        pager.setAdapter(new FragmentStatePagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(summaries.get(position), overviews.get(position));
            }

            @Override
            public int getCount() {
                return summaries.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt from the reloaded itinerary.
                return PagerAdapter.POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });
        // Starts on the page given by the caller, or on the first page when no position was
        // passed.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_booking_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        BookingSummary summary = currentSummary();
        // Only bookings the customer created can be edited.
        menu.findItem(R.id.booking_edit).setVisible(summary != null && summary.supportsDeletion(dataHolder.itinerary));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.booking_edit) {
            Bundle args = new Bundle();
            args.putSerializable(CommonDataHolder.SERIALIZABLE_ID, dataHolder);
            // Reached only through the edit item, which onPrepareOptionsMenu shows only when there
            // is a current booking.
            args.putString(CommonDataHolder.BOOKING_ID, currentSummary().id);
            BookingFormDialogView form = new BookingFormDialogView();
            form.setArguments(args);
            form.show(getFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
