/*
 * Checks the app's helpers directly: date formatting and parsing, field validators that set errors
 * on an EditText, and HTML built for bookings. It also covers list search, string joining, and
 * image loading for a past itinerary row. It runs under RobolectricTestRunner and needs no server
 * or itinerary holder. Each test builds its own inputs, so the tests don't depend on order.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Message;
import com.evvetia.axus.models.OtherBooking;
import com.evvetia.axus.models.PastItinerary;
import com.evvetia.axus.utils.GlideRequests;
import com.evvetia.axus.views.PastItineraryListRowView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import helpers.BookingFormatter;
import helpers.Utils;
import utils.DateFormatter;
import validation.FieldValidator;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void datesFormatAndFormFieldChecks() {
        // format takes a plain date or a date-time, returns other text unchanged, and turns null
        // into an empty string.
        assertEquals("Sep 10, 2027", DateFormatter.format("2027-09-10"));
        assertEquals("Sep 10, 2027", DateFormatter.format("2027-09-10T10:00:00"));
        assertEquals("soon", DateFormatter.format("soon"));
        assertEquals("", DateFormatter.format((String) null));
        Message message = new Message();
        message.postedAtUtc = new DateTime(2027, 7, 15, 21, 5, DateTimeZone.UTC);
        // The UTC time 21:05 is written in 12-hour form as 9:05 PM.
        assertEquals("Jul 15, 2027 9:05 PM", message.formattedDate());
        assertEquals("07/15/2027", DateFormatter.formatDate(message.postedAtUtc));
        assertEquals("9:05 PM", DateFormatter.formatTime(message.postedAtUtc));
        // Only the local dates are compared, so the time of day parseDate sets plays no part.
        assertEquals(message.postedAtUtc.toLocalDate(), DateFormatter.parseDate("07/15/2027").toLocalDate());

        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // An empty field fails checkRequired; checkDate's second argument decides whether empty
        // fails, and failing sets the error "Invalid date".
        assertFalse(FieldValidator.checkRequired(field));
        assertTrue(FieldValidator.checkDate(field, false));
        assertFalse(FieldValidator.checkDate(field, true));
        assertEquals("Invalid date", field.getError().toString());
        // An empty website passes.
        assertTrue(FieldValidator.checkWebsite(field));
        // Each is rejected: February 30 doesn't exist, a one-digit month breaks MM/dd/yyyy, and
        // year-first order isn't accepted.
        for (String bad : new String[]{"02/30/2027", "7/15/2027", "2027-07-15"}) {
            field.setText(bad);
            assertFalse(bad, FieldValidator.checkDate(field, false));
        }
        // Surrounding spaces are trimmed before the check, and a pass clears the earlier error.
        field.setText(" 07/15/2027 ");
        assertTrue(FieldValidator.checkDate(field, true));
        assertNull(field.getError());
        // A date is not a website, while a full https URL is.
        assertFalse(FieldValidator.checkWebsite(field));
        field.setText("https://gelato.example.com/menu");
        assertTrue(FieldValidator.checkWebsite(field));
        assertTrue(FieldValidator.checkRequired(field));
    }

    @Test
    public void bookingHtmlForSummaryAndDetail() {
        BookingSummary summary = new BookingSummary();
        summary.title = "Fish & Chips";
        summary.duration = "2 hours";
        // The ampersand in the title is escaped as &amp;.
        assertEquals("<h1 class=\"title\">Fish &amp; Chips</h1><div class=\"duration\">2 hours</div>",
                BookingFormatter.getInstance().toHtml(summary));

        OtherBooking detail = new OtherBooking();
        detail.bookingId = "ob-1";
        // Angle brackets in plain fields are escaped, while richNotes goes in as HTML and
        // labelPayment replaces the payment label; the booking id never appears.
        detail.phoneNumber = "555 <1>";
        detail.payment = "Card";
        detail.labelPayment = "Paid by";
        detail.richNotes = "<i>Bring</i>";
        String html = BookingFormatter.fullDetailHtml(detail);
        assertTrue(html, html.contains("<div class=\"row\"><b>Phone number</b> 555 &lt;1&gt;</div>"));
        assertTrue(html, html.contains("<b>Paid by</b> Card</div>"));
        assertTrue(html, html.contains(" <i>Bring</i></div>"));
        assertFalse(html, html.contains("ob-1") || html.contains("abel"));
        // The alpha byte is dropped: 0xFF1E6FA8 gives #1E6FA8.
        assertEquals("#1E6FA8", BookingFormatter.colorToHex(0xFF1E6FA8));
    }

    @Test
    public void findAndJoin() {
        Utils.Predicate<String> twoLetters = s -> s.length() == 2;
        // findPair returns the index and element of the first match: "bb" at 1, not "cc".
        Pair<Integer, String> found = Utils.findPair(Arrays.asList("a", "bb", "cc"), twoLetters);
        assertEquals(1, (int) found.first);
        assertEquals("bb", found.second);
        Pair<Integer, String> none = Utils.findPair(Arrays.asList("a"), twoLetters);
        // No match gives index -1 and a null element; a null list also gives a null element.
        assertEquals(-1, (int) none.first);
        assertNull(none.second);
        assertNull(Utils.findPair(null, twoLetters).second);
        // join skips null and empty parts.
        assertEquals("a - b", Utils.join(" - ", "a", null, "", "b"));
        assertEquals("", Utils.join(", ", (List<String>) null));
    }

    @Test
    public void pastRowLoadsItsImageThroughTheAppGlideModule() {
        PastItineraryListRowView row = (PastItineraryListRowView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_past_itinerary_row, null);
        PastItinerary past = new PastItinerary();
        past.startDateHeader = "2020-06-02";
        past.endDateHeader = "2020-06-12";
        past.imageUrl = "http://127.0.0.1:1/past.png";
        // The cast picks the setContent overload that takes Object.
        row.setContent((Object) past);

        // Both header dates are formatted and joined with " - ".
        assertEquals("Jun 2, 2020 - Jun 12, 2020", ((TextView) row.findViewById(R.id.dateHeader)).getText().toString());
        assertTrue(Glide.with(row) instanceof GlideRequests);
        // A new target on the same ImageView finds the request Glide stored on that view, which
        // shows a load was started.
        assertNotNull(new DrawableImageViewTarget((ImageView) row.findViewById(R.id.icon)).getRequest());
    }
}
