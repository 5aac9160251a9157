/*
 * Checks the itinerary screen's bookings list: day headers that group the rows, and a header tap
 * that collapses a day so it stays collapsed after reopening and reloading. It also checks that
 * row views reused on reload show their new booking's data, and that a row tap opens the detail
 * screen at that booking. Each test builds an ItineraryDetailActivity from holder() and reads rows
 * through the wrapped ListView. There each WrapperView holds an item, plus a header on the first
 * row of a day.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evvetia.axus.activities.BookingDetailActivity;
import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.views.OrganizationDateBaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import api.BookingRequestBuilder;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * A 2000dp-tall screen lets ListView lay out every row as a child, which getChildAt relies on.
 */
@Config(qualifiers = "h2000dp")
public class BookingsPageTest extends AppTestBase {

    private ItineraryDetailActivity open() {
        return open(holder());
    }

    private ItineraryDetailActivity open(CommonDataHolder holder) {
        ItineraryDetailActivity activity = Robolectric.buildActivity(ItineraryDetailActivity.class, intent(ItineraryDetailActivity.class, holder)).setup().get();
        idle();
        return activity;
    }

    private static void reload(ItineraryDetailActivity activity) {
        // The itinerary_fetch menu item makes the screen load the itinerary again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itinerary_fetch));
        idle();
    }

    private static WrapperView row(ItineraryDetailActivity activity, int i) {
        ExpandableStickyListHeadersListView list = activity.findViewById(R.id.itinerary_list);
        // Child index equals adapter position only while the list sits at its top, which holds
        // here.
        return (WrapperView) list.getWrappedList().getChildAt(i);
    }

    private static String text(View view) {
        // Headers and items both carry a TextView with id title, so one helper reads either.
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void headersGroupRowsAndATapCollapsesForGood() {
        ItineraryDetailActivity activity = open();
        String[] titles = {"Boston to Rome", "Hotel Roma Veneto", "Colosseum and Forum Tour", "Train to Florence",
                "Dinner at Trattoria da Enzo", "Western Mediterranean Cruise", "Gelato tasting"};
        StringBuilder headers = new StringBuilder();
        // Only the first row of a day has a header; the loop records that row's index followed by
        // its date.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(activity, i).getItem()));
            if (row(activity, i).hasHeader()) headers.append(i).append(text(row(activity, i).getHeader()));
        }
        // Rows 0, 2 and 5 start days: "0"+"2037-09-10", "2"+"2037-09-12", "5"+"2037-09-15",
        // joined.
        assertEquals("02037-09-1022037-09-1252037-09-15", headers.toString());
        TextView date = row(activity, 0).getHeader().findViewById(R.id.title);
        assertEquals(activity.dataHolder.organization.getColorOnAccent(), date.getCurrentTextColor());
        ((OrganizationDateBaseView) row(activity, 0).getHeader()).bindDate(activity.dataHolder.itinerary.overview.get(0), true);
        // bindDate with true must put the takeoff icon in the right-hand drawable slot and the
        // leading background on the first header.
        assertEquals(R.drawable.ic_flight_takeoff, shadowOf(date.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.bg_itinerary_date_item_leading, shadowOf(date.getBackground()).getCreatedFromResId());

        // Tapping the header on row 2 hides the items of that day, rows 2 to 4.
        row(activity, 2).getHeader().performClick();
        idle();
        assertEquals(View.GONE, row(activity, 3).getItem().getVisibility());

        // A new activity still shows day two collapsed and the other days open, so the collapsed
        // state outlives the activity.
        ItineraryDetailActivity again = open();
        assertEquals(View.VISIBLE, row(again, 1).getItem().getVisibility());
        assertEquals(View.GONE, row(again, 2).getItem().getVisibility());
        assertEquals(View.GONE, row(again, 4).getItem().getVisibility());
        assertEquals(View.VISIBLE, row(again, 5).getItem().getVisibility());
    }

    @Test
    public void collapsedDateStaysCollapsedWhenAnEarlierDateIsAdded() {
        ItineraryDetailActivity activity = open();
        row(activity, 2).getHeader().performClick();
        idle();
        // A booking dated 09/09/2037 is created on the server, earlier than every day shown;
        // toBlocking().single() waits for the reply so the reload sees it.
        new BookingRequestBuilder(string(R.string.experience_booking), false).createBooking(CODE, "Boat trip",
                "09/09/2037", "", "", "", "", activity.dataHolder.itinerary.key, null, null).toBlocking().single();
        reload(activity);

        assertEquals("Boat trip", text(row(activity, 0).getItem()));
        // After the new row 0 every row moves down one, and the collapsed 2037-09-12 day now spans
        // rows 3 to 5 and is still hidden; the collapse follows the date, not the position.
        assertEquals(View.VISIBLE, row(activity, 2).getItem().getVisibility());
        assertEquals(View.GONE, row(activity, 3).getItem().getVisibility());
        assertEquals(View.GONE, row(activity, 5).getItem().getVisibility());
        assertEquals(View.VISIBLE, row(activity, 6).getItem().getVisibility());
    }

    @Test
    public void reusedRowShowsTheSubtitleAndDurationOfItsNewBooking() {
        CommonDataHolder holder = holder();
        BookingSummary first = holder.itinerary.overview.get(0).bookingsSummary.get(0);
        // A blank subtitle and duration make the first row hide its subtitle.
        first.subtitle = "";
        first.duration = "";
        ItineraryDetailActivity activity = open(holder);
        View item = row(activity, 0).getItem();
        assertEquals(View.GONE, item.findViewById(R.id.subtitle).getVisibility());

        reload(activity);
        // The reload reuses the same item view, and its subtitle and duration must turn visible
        // again for the reloaded booking.
        assertSame(item, row(activity, 0).getItem());
        assertEquals(View.VISIBLE, item.findViewById(R.id.subtitle).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.duration).getVisibility());
        assertEquals("8:15 AM", ((TextView) item.findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void rowTapOpensTheDetailScreenAtThatBooking() {
        ItineraryDetailActivity activity = open();
        ListView list = ((ExpandableStickyListHeadersListView) activity.findViewById(R.id.itinerary_list)).getWrappedList();
        // Position and id 3 name the fourth row, Train to Florence.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingDetailActivity.class.getName(), next.getComponent().getClassName());

        BookingDetailActivity detail = Robolectric.buildActivity(BookingDetailActivity.class, next).setup().get();
        ViewPager pager = detail.findViewById(R.id.container);
        // The pager opens at the tapped position, so list row 3 maps to page 3.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Train to Florence", BookingDetailActivityTest.text(BookingDetailActivityTest.page(pager, 3), R.id.rv_booking_details_title));
    }
}
