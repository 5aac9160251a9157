/*
 * Tests BookingDetailActivity, which pages through the bookings of the selected itinerary. The
 * helpers open the activity at a position, move its pager, and read views from the fragment at a
 * page. The tests check the text each booking type shows, label overrides on cruise and concierge
 * rows, and the HTML loaded into a customer booking's web page. They also check that video players
 * are destroyed when their page is left or the activity ends, that the booking pager locks while
 * an image pager is dragged, and that the edit menu item opens the booking form. Each test edits
 * the fetched holder before the activity opens, so the pages render those edits.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evvetia.axus.activities.BookingDetailActivity;
import com.evvetia.axus.models.Cruise;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.views.LockableViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import app.booking.ui.BookingFormDialogView;
import app.booking.ui.DetailRow;
import app.booking.ui.DetailViewHelper;

public class BookingDetailActivityTest extends AppTestBase {

    /**
     * setup() creates, starts and resumes the activity with the holder and start position as
     * extras. Draining the looper afterwards lets posted work finish before any assertion.
     */
    private LockableViewPager open(CommonDataHolder holder, int position) {
        BookingDetailActivity activity = Robolectric.buildActivity(BookingDetailActivity.class,
                intent(BookingDetailActivity.class, holder).putExtra("position", position)).setup().get();
        idle();
        return activity.findViewById(R.id.container);
    }

    /**
     * Jumps without smooth scrolling and drains the looper so the page exists, then asks the
     * adapter for that position's Fragment and returns its root view.
     */
    static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens at page 1 and visits pages 1 to 6: hotel, tour, train, concierge, cruise and customer
     * booking.
     */
    @Test
    public void eachTypeShowsItsPage() {
        CommonDataHolder holder = holder();
        Cruise cruise = holder.itinerary.cruises.get(0);
        cruise.cabinCategory = "Balcony, Suite";
        cruise.cabinNumber = "8142, 9001";
        cruise.labelCabinNumber = "Cabin No.";
        cruise.labelDisembarkationTime = "Ashore at";
        holder.itinerary.concierges.get(0).labelStartTime = "Seated at";
        holder.itinerary.concierges.get(0).labelEndTime = "Ends at";
        LockableViewPager pager = open(holder, 1);
        View hotel = page(pager, 1);
        assertEquals("Hotel Roma Veneto", text(hotel, R.id.mainTitle));
        assertEquals("Deluxe King", text(hotel, R.id.room_category_value));
        // The label sits two levels above the value view, in the row that holds both.
        assertEquals("Room Category", text((View) hotel.findViewById(R.id.room_category_value).getParent().getParent(), R.id.valueLabel));
        View tour = page(pager, 2);
        assertEquals("Colosseum and Forum Tour", text(tour, R.id.mainTitle));
        assertEquals("Colosseum metro exit, Via dei Fori Imperiali", text(tour, R.id.meetingPointSection));
        assertNull(tour.findViewById(R.id.sectionFooter)); // no notes
        assertEquals("Train to Florence", text(page(pager, 3), R.id.rv_booking_details_title));
        assertEquals("FR 9531", text(page(pager, 3), R.id.train_number_tv));
        assertEquals("Dinner at Trattoria da Enzo", text(page(pager, 4), R.id.title));
        assertEquals("Luca, maitre d'", text(page(pager, 4), R.id.confirmed_by));
        ViewGroup times = page(pager, 4).findViewById(R.id.bottom_section_two_columns);
        // Children 0 and 2 of the two-column section carry the start and end labels set on the
        // concierge above.
        assertEquals("Seated at|Ends at", text(times.getChildAt(0), R.id.column1) + "|" + text(times.getChildAt(2), R.id.column1));
        assertEquals("Western Mediterranean Cruise", text(page(pager, 5), R.id.title));
        // the cabin row: each category beside its number, under the booking's two labels
        View cabin = (View) page(pager, 5).findViewById(R.id.detail_status).getParent().getParent();
        // Each comma-separated entry gets its own line ending in a newline, with the space after
        // the comma dropped: "Balcony, Suite" gives "Balcony\nSuite\n".
        assertEquals("Cabin Category|Cabin No.|Balcony\nSuite\n|8142\n9001\n", text(cabin, R.id.valueLabel) + "|"
                + text(cabin, R.id.valueLabel2) + "|" + text(cabin, R.id.detail_status) + "|" + text(cabin, R.id.value2));
        times = page(pager, 5).findViewById(R.id.bottom_section_two_columns);
        // Child 4 of the cruise's time section carries the overridden disembarkation label.
        assertEquals("Ashore at", text(times.getChildAt(4), R.id.column1));
        // a status row without its own labels takes the fallback's two columns
        DetailViewHelper.addDetailRows((Activity) pager.getContext(), page(pager, 5), new DetailRow(2131820596, R.id.detail_status, "Inside,7001", false, null));
        ViewGroup rows = page(pager, 5).findViewById(R.id.detailRowsLayout);
        // The row added by hand is the last child of the rows layout.
        View fallback = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Cabin Category|Cabin Number", text(fallback, R.id.valueLabel) + "|" + text(fallback, R.id.valueLabel2));

        WebView web = page(pager, 6).findViewById(R.id.booking_web_view);
        // The shadow records the last loadDataWithBaseURL call, so the test reads the page HTML
        // without rendering it.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1 class=\"title\">Gelato tasting</h1>"));
        assertTrue(html, html.contains("Piazza Navona, Rome"));
    }

    @Test
    public void customerBookingWebPageListsItsNotesOnceAndNoHeaderRow() {
        CommonDataHolder holder = holder();
        // With richNotes set, fullDetailHtml skips the plain notes row and writes the rich HTML
        // unescaped under the plain field's "Notes" label.
        holder.itinerary.otherBookings.get(0).richNotes = "<p>Try the <b>pistachio</b>.</p>";
        WebView web = page(open(holder, 6), 6).findViewById(R.id.booking_web_view);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>Notes</b> <p>Try the <b>pistachio</b>.</p></div>"));
        // Fails if the plain notes text appears, or a label built from the rich field's name such
        // as "Rich notes". It also fails on any row for a field ending in Header, whose worded
        // label would read e.g. "Day header".
        assertFalse(html, html.contains("Try the pistachio.") || html.contains("Rich") || html.contains("header"));
    }

    /**
     * Depth-first search for the first WebView at or below the view. Returns null when there is
     * none, or when the view is neither a WebView nor a ViewGroup.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void leavingOrClosingADetailPageReleasesItsVideoPlayer() {
        ActivityController<BookingDetailActivity> controller = Robolectric.buildActivity(BookingDetailActivity.class,
                intent(BookingDetailActivity.class, holder()).putExtra("position", 1)).setup();
        ViewPager pager = controller.get().findViewById(R.id.container);
        List<WebView> players = new ArrayList<>();
        for (int position : new int[]{1, 2, 4, 5}) {
            // Each of these pages holds its player somewhere beneath its youtube_player container.
            players.add(webView(page(pager, position).findViewById(R.id.youtube_player)));
        }
        // Moving on to pages 2, 4 and 5 leaves the hotel page, so its player is destroyed before
        // the activity ends.
        assertTrue(shadowOf(players.get(0)).wasDestroyCalled()); // the hotel page was left
        // Tearing down the activity must destroy every player still alive.
        controller.pause().stop().destroy();
        for (WebView player : players) assertTrue(shadowOf(player).wasDestroyCalled());
    }

    @Test
    public void draggingAnImagePagerLocksTheBookingPager() {
        LockableViewPager pager = open(holder(), 2);
        ViewPager images = page(pager, 2).findViewById(R.id.pager);
        // A fake drag of the inner image pager must lock swiping of the outer booking pager.
        images.beginFakeDrag();
        assertTrue(pager.getSwipeLocked());
        images.endFakeDrag();
        // The looper is drained before checking that the lock was released.
        idle();
        assertFalse(pager.getSwipeLocked());
    }

    @Test
    public void onlyACustomerBookingOffersTheFormWithItsId() {
        LockableViewPager pager = open(holder(), 6);
        BookingDetailActivity activity = (BookingDetailActivity) pager.getContext();
        RoboMenu menu = new RoboMenu(activity);
        // Both menu callbacks are called directly on a RoboMenu; onPrepareOptionsMenu sets the
        // edit item's visibility for the current page.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.booking_edit).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.booking_edit));
        idle();
        // Finds the form among the activity's fragments by type; get() throws if selecting the
        // item added none.
        Fragment form = activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof BookingFormDialogView).findFirst().get();
        assertEquals("ob-101", form.getArguments().getString(CommonDataHolder.BOOKING_ID));

        // Page 5 is the cruise, whose edit item must be hidden after the menu is prepared again.
        pager.setCurrentItem(5, false);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.booking_edit).isVisible());
    }
}
