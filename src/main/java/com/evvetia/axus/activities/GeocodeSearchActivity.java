/*
 * Adds the search page once under a known tag, passing on the holder it received, and hands the
 * save menu action to the fragment found by that tag.
 */
package com.evvetia.axus.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evvetia.axus.R;
import com.evvetia.axus.models.utils.CommonDataHolder;

import app.booking.ui.GeocodeSearchFragment;
import app.booking.ui.ListSearchFragment;

/**
 * Hosts the geocode search for the itinerary in the holder; its save action adds the selected
 * geocodes as guides and finishes with result 1, or 0 when nothing was selected.
 */
public class GeocodeSearchActivity extends BookingListHost {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_geocode_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the fragment manager brings the fragment back,
        // and adding it again would stack a second one under the same tag.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable(CommonDataHolder.SERIALIZABLE_ID, dataHolder);
            ListSearchFragment fragment = new ListSearchFragment();
            fragment.setArguments(args);
            // The tag is what onOptionsItemSelected uses to find this fragment again.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, GeocodeSearchFragment.TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_geocode_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_geocodes) {
            ((GeocodeSearchFragment) getFragmentManager().findFragmentByTag(GeocodeSearchFragment.TAG)).saveSelectedGeocodes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
