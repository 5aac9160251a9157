/*
 * Drives the booking form dialog under Robolectric and checks the outcome of each use. The form is
 * opened either from the itinerary screen's menu or from a booking's detail screen. Each test
 * fills fields, taps save or cancel, then checks the toast, whether the dialog closed, and what a
 * fresh holder() returns. open stores the dialog's content view in form, and field and click read
 * it, so a dialog must be opened before they are used. Pickers are reached as the latest dialog
 * Robolectric recorded, so pick must follow the click that showed that picker.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvetia.axus.activities.BookingDetailActivity;
import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.utils.CommonDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import api.ErrorLogger;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import app.booking.ui.BookingFormDialogView;

public class BookingFormDialogTest extends AppTestBase {
    /**
     * Content view of the dialog opened most recently; open or a test sets it, and field and click
     * look views up inside it.
     */
    private View form;
    /**
     * Host activity built by create or by a test; the save test reads its bookings list after the
     * dialog closes.
     */
    private Activity activity;

    /** Opens the form through the activity's menu item and keeps its dialog's content in form. */
    private BookingFormDialogView open(Activity activity, int menuId) {
        // The menu item makes the host show the form; idle() runs before the search so the shown
        // fragment is already attached.
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        idle();
        // The first BookingFormDialogView found is returned; if the menu item showed none, the
        // test fails with "no form".
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof BookingFormDialogView) {
                form = ((BookingFormDialogView) f).getDialog().findViewById(R.id.srl);
                return (BookingFormDialogView) f;
            }
        }
        throw new AssertionError("no form");
    }

    private BookingFormDialogView create(CommonDataHolder holder) {
        // setup() takes the activity through create, start and resume so its menu handling works.
        activity = Robolectric.buildActivity(ItineraryDetailActivity.class, intent(ItineraryDetailActivity.class, holder)).setup().get();
        // On this screen the itinerary_details item opens an empty form for a new booking.
        return open(activity, R.id.itinerary_details);
    }

    private EditText field(int id) {
        // findViewById is generic, so the declared return type fixes the view type; an id of some
        // other view type fails here with ClassCastException.
        return form.findViewById(id);
    }

    private void click(int id) {
        // performClick calls the listener at once; idle() then lets whatever it posted, such as a
        // picker or a request, run before the test goes on.
        form.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses OK on the newest dialog, which must be the picker the previous click opened; the
     * caller sets the picker's value first so OK commits it.
     */
    private static void pick() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newBookingFromPickersIsSavedOnServer() {
        CommonDataHolder holder = holder();
        // labelActivity is expected to appear as the activity name field's hint.
        holder.itinerary.labelActivity = "Experience";
        BookingFormDialogView dialog = create(holder);
        assertEquals("Experience", field(R.id.et_booking_activity_name).getHint().toString());
        // The date field starts at today in MM/dd/yyyy, formatted in the default locale.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), field(R.id.et_booking_date).getText().toString());
        // A new booking keeps the ticket quantity row hidden.
        assertEquals(View.GONE, form.findViewById(R.id.rl_quantity_tickets).getVisibility());

        field(R.id.et_booking_activity_name).setText("Boat trip");
        click(R.id.et_booking_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2037, 8, 20);
        // The month passed to updateDate is zero-based, so (2037, 8, 20) commits as 09/20/2037,
        // the value checked below.
        pick();
        click(R.id.et_booking_time);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 5);
        pick();
        assertEquals("09/20/2037", field(R.id.et_booking_date).getText().toString());
        assertEquals("2:05 PM", field(R.id.et_booking_time).getText().toString());
        click(R.id.tv_booking_save);

        // A successful save shows the request toast and dismisses the dialog, so getDialog() is
        // null.
        assertEquals(string(R.string.booking_request_for_booking), ShadowToast.getTextOfLatestToast());
        assertNull(dialog.getDialog());
        // The new date comes after the three existing days, so it forms a fourth group at index 3,
        // with an ISO heading and the picked time stored as duration.
        BookingOverview day = holder().itinerary.overview.get(3);
        assertEquals("2037-09-20", day.heading);
        assertEquals("Boat trip", day.bookingsSummary.get(0).title);
        assertEquals("2:05 PM", day.bookingsSummary.get(0).duration);
        // the host reloaded its bookings page
        assertEquals(8, ((StickyListHeadersListView) activity.findViewById(R.id.itinerary_list)).getAdapter().getCount());
    }

    @Test
    public void invalidFieldsShowErrorsAndCancelSendsNothing() {
        BookingFormDialogView dialog = create(holder());
        // A one-digit month fails the MM/dd/yyyy check, and the name is still empty, so three
        // fields must carry errors.
        field(R.id.et_booking_date).setText("9/20/2037");
        field(R.id.et_website_address).setText("not a site");
        click(R.id.tv_booking_save);
        for (int id : new int[]{R.id.et_booking_activity_name, R.id.et_booking_date, R.id.et_website_address}) {
            assertNotNull(field(id).getError());
        }
        // Any invalid field keeps the dialog open.
        assertTrue(dialog.getDialog().isShowing());

        click(R.id.tv_booking_cancel);
        assertNull(dialog.getDialog());
        assertNull(ShadowToast.getLatestToast());
        // The fresh holder still has three days, so cancel sent nothing.
        assertEquals(3, holder().itinerary.overview.size());
    }

    @Test
    public void failedRequestIsLoggedAndFormStaysOpen() {
        BookingFormDialogView dialog = create(holder());
        field(R.id.et_booking_activity_name).setText("Boat trip");
        // With the server stopped the save request fails; the failure goes to ErrorLogger instead
        // of a toast.
        server.stop();
        click(R.id.tv_booking_save);
        assertNotNull(ErrorLogger.getInstance().getLastError());
        assertTrue(dialog.getDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        // the user can retry or cancel
        assertTrue(form.findViewById(R.id.tv_booking_save).isClickable() && form.findViewById(R.id.tv_booking_cancel).isClickable());
    }

    @Test
    public void editOfBookingInNoDayGroupIsSavedWithoutQuantity() {
        CommonDataHolder holder = holder();
        // With that row gone, ob-101 stays in otherBookings but belongs to no day group, the case
        // covered here.
        holder.itinerary.overview.get(2).bookingsSummary.remove(1); // ob-101's row
        activity = Robolectric.buildActivity(ItineraryDetailActivity.class, intent(ItineraryDetailActivity.class, holder)).setup().get();
        // The form is shown directly, with BOOKING_ID in its arguments naming the booking to edit.
        BookingFormDialogView dialog = new BookingFormDialogView();
        Bundle args = new Bundle();
        args.putSerializable(CommonDataHolder.SERIALIZABLE_ID, holder);
        args.putString(CommonDataHolder.BOOKING_ID, "ob-101");
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), null);
        idle();
        form = dialog.getDialog().findViewById(R.id.srl);
        // Without a day row the quantity spinner has no entries, and the save below must still
        // succeed.
        assertEquals(0, ((Spinner) form.findViewById(R.id.et_other_bookings_number_of_tickets)).getCount());

        field(R.id.et_booking_activity_name).setText("Gelato class");
        click(R.id.tv_booking_save);
        assertNull(dialog.getDialog());
        // The change is read from otherBookings because the booking has no summary row.
        assertEquals("Gelato class", holder().itinerary.otherBookings.get(0).title);
    }

    @Test
    public void editOfCustomerBookingChangesItOnServer() {
        CommonDataHolder holder = holder();
        // The notes hold HTML; the comments field must show only their text.
        holder.itinerary.otherBookings.get(0).richNotes = "<b>Try</b> the pistachio.";
        // ob-101 is the 7th booking, the 2nd of its day
        BookingDetailActivity activity = Robolectric.buildActivity(BookingDetailActivity.class, intent(BookingDetailActivity.class, holder).putExtra("position", 6)).setup().get();
        // On the detail screen, booking_edit opens the form filled from the booking at the given
        // position.
        open(activity, R.id.booking_edit);
        assertEquals("Gelato tasting", field(R.id.et_booking_activity_name).getText().toString());
        assertEquals("09/15/2037", field(R.id.et_booking_date).getText().toString());
        assertEquals("3:00 PM", field(R.id.et_booking_time).getText().toString());
        assertEquals("Try the pistachio.", field(R.id.tv_booking_detail_comments).getText().toString());
        Spinner quantity = form.findViewById(R.id.et_other_bookings_number_of_tickets);
        assertEquals(2, quantity.getCount());
        // The selected item must equal the Integer 2, so a String "2" would fail.
        assertEquals(2, quantity.getSelectedItem());

        field(R.id.et_booking_activity_name).setText("Gelato class");
        click(R.id.tv_booking_save);
        // Editing keeps the booking in its day: the third group still has two rows, and the
        // renamed booking is the second.
        BookingOverview day = holder().itinerary.overview.get(2);
        assertEquals(2, day.bookingsSummary.size());
        assertEquals("Gelato class", day.bookingsSummary.get(1).title);
    }
}
