/*
 * Checks the place search screen. Typing narrows its result list regardless of case, and selecting
 * rows then saving sends the chosen places and ends the screen with a result. A failed save keeps
 * the screen open. Search goes through the SearchView, selection through the adapter's row views,
 * and saving through the save_geocodes menu item. In the guides test, the search starts from the
 * guides page's add button, and its result is handed back to the itinerary screen by hand because
 * Robolectric launches no activity by itself.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.evvetia.axus.activities.GeocodeSearchActivity;
import com.evvetia.axus.activities.ItineraryDetailActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import adapters.ResultsAdapter;
import app.booking.ui.GuidesFragment;

public class GeocodeSearchActivityTest extends AppTestBase {

    private GeocodeSearchActivity open(Intent intent) {
        GeocodeSearchActivity activity = Robolectric.buildActivity(GeocodeSearchActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Clicks the row of the visible list at position i. */
    private static void select(GeocodeSearchActivity activity, int i) {
        ListView list = activity.findViewById(R.id.listView);
        // The row is built fresh and clicked; each click flips that row's selection.
        list.getAdapter().getView(i, null, list).performClick();
    }

    private static void save(GeocodeSearchActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_geocodes));
        idle();
    }

    /** Types the query; the adapter filters on its own looper, then publishes on the main one. */
    private static void type(SearchView search, String query) {
        // Passing false changes the text without submitting, which is what starts the filter.
        search.setQuery(query, false);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // The final idle() lets the published results reach the ListView.
        idle();
    }

    @Test
    public void queryNarrowsListIgnoringCase() {
        GeocodeSearchActivity activity = open(intent(GeocodeSearchActivity.class, holder()));
        ListView list = activity.findViewById(R.id.listView);
        SearchView search = activity.findViewById(R.id.searchView);
        assertEquals(4, list.getAdapter().getCount());
        type(search, "r");
        // Four places unfiltered; "r" keeps three, and "ROM" keeps only Rome, so matching ignores
        // case.
        assertEquals(3, list.getAdapter().getCount());
        type(search, "ROM");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rome", ((ResultsAdapter.ResultItem) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void addButtonSavesSelectionAndReloadsGuides() {
        ItineraryDetailActivity detail = Robolectric.buildActivity(ItineraryDetailActivity.class, intent(ItineraryDetailActivity.class, holder())).setup().get();
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(2);
        // Page 2 is the guides page; idle() lets its fragment be created before it is searched.
        idle();
        GuidesFragment guides = null;
        // The last GuidesFragment found is used; if none exists, the next line fails with a
        // NullPointerException.
        for (Fragment f : detail.getFragmentManager().getFragments()) {
            if (f instanceof GuidesFragment) guides = (GuidesFragment) f;
        }
        View add = guides.getView().findViewById(R.id.add_guides);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The started intent is recorded but not launched, so the search screen is built from it
        // next.
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;

        GeocodeSearchActivity search = open(started);
        assertEquals(View.GONE, search.findViewById(R.id.progress).getVisibility());
        select(search, 1); // Florence
        save(search);
        assertTrue(search.isFinishing());
        // Result code 1 is the value the guides page is given back below.
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals("Florence", holder().itinerary.guides.get(1).name);

        // Handing result code 1 back makes the guides page reload, which now lists two guides.
        shadowOf(detail).receiveResult(started, 1, null);
        idle();
        ListView list = guides.getView().findViewById(R.id.page_list);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void failedSaveStaysOpenAndEmptySaveSendsNothing() {
        GeocodeSearchActivity activity = open(intent(GeocodeSearchActivity.class, holder()));
        // With the server gone the save fails; the screen stays open and hides its progress view.
        server.stop();
        select(activity, 0);
        save(activity);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // A second click on the same row clears its selection, leaving nothing to send.
        select(activity, 0);
        save(activity); // with the server gone, only a save that sends nothing can finish
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
