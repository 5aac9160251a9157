package com.evvetia.axus;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ItineraryDetailActivityTest extends AppTestBase {

    @Test
    public void opensWithTitleDatesAndTabs() {
        CommonDataHolder holder = holder();
        // two bookings, one document, two images
        holder.itinerary.overview.subList(1, holder.itinerary.overview.size()).clear();
        holder.itinerary.supportingDocuments.remove(1);
        ItineraryDetailActivity activity = Robolectric.buildActivity(ItineraryDetailActivity.class, intent(ItineraryDetailActivity.class, holder)).setup().get();
        idle();

        assertEquals("Mediterranean Discovery", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Sep 10, 2027 - Sep 24, 2027", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
    }
}
