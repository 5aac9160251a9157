/*
 * Checks model rules against holder data. These are how a booking summary finds its detail,
 * whether it can be deleted, and which icon it takes. They also cover an itinerary's image URLs,
 * its unread flag, its messages tab position and lookup by key, and the copy, last-message and
 * empty-label helpers of CommonDataHolder.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Insurance;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.Port;
import com.evvetia.axus.models.utils.CommonDataHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import adapters.TabsAdapter;
import helpers.Utils;

/** Rules of the itinerary models, on the itineraries the server stand-in serves. */
public class ItineraryRulesTest extends AppTestBase {

    /**
     * Sets only id, type and title, so each rule is checked against just these fields.
     */
    private static BookingSummary summary(String id, String type, String title) {
        BookingSummary s = new BookingSummary();
        s.id = id;
        s.type = type;
        s.title = title;
        return s;
    }

    @Test
    public void bookingSummaryDetailDeletionAndIcon() {
        Itinerary it = holder().itinerary;
        // Every served summary finds a detail whose bookingId equals its id. The type is passed as
        // the failure message so a failure names the type.
        for (BookingOverview day : it.overview)
            for (BookingSummary s : day.bookingsSummary)
                assertEquals(s.type, s.id, s.getCorrespondingDetail(it).bookingId);
        // A port and an insurance are added by hand so their lookups are covered. Tour and
        // dayAtLeisure summaries find nothing, even with an id a flight uses.
        Port port = new Port();
        port.bookingId = "p-1";
        it.ports.add(port);
        Insurance insurance = new Insurance();
        insurance.bookingId = "i-1";
        it.insurances.add(insurance);
        assertSame(port, summary("p-1", "port", null).getCorrespondingDetail(it));
        assertSame(insurance, summary("i-1", "insurance", null).getCorrespondingDetail(it));
        assertNull(summary("f-101", "tour", null).getCorrespondingDetail(it));
        assertNull(summary("f-101", "dayAtLeisure", null).getCorrespondingDetail(it));

        // Deletion is allowed here only for otherBooking; flight and an unknown type refuse it.
        assertTrue(summary("ob-101", "otherBooking", null).supportsDeletion(it));
        assertFalse(summary("f-101", "flight", null).supportsDeletion(it));
        assertFalse(summary("ob-101", "unknown", null).supportsDeletion(it));

        // The icon depends on the title as well as the type. Three flight summaries differ only by
        // title and get different icons, and a cruise gets none.
        assertEquals("\uf072", summary(null, "flight", "Boston to Rome").getIcon());
        assertNull(summary(null, "cruise", "Cruise").getIcon());
        assertEquals("\uf0f2", summary(null, "flight", "packing list").getIcon());
        assertEquals("\uf1e5", summary(null, "flight", "packing for a visit to Rome").getIcon());
        assertEquals("\uf000", summary(null, "tour", "visit to dinner, packing").getIcon());
    }

    @Test
    public void itineraryImagesMessagesPageAndLookup() {
        CommonDataHolder holder = holder();
        Itinerary rome = holder.itinerary, kyoto = holder.itineraries.get(1);
        String files = "http://127.0.0.1:8089/files/";
        // Rome lists its cover first and then three more images, while Kyoto has only its cover.
        assertEquals(Arrays.asList(files + "itinerary-101-cover.png", files + "hotel-roma.png",
                files + "tour-colosseum.png", files + "guide-rome.png"), rome.getImageUrls());
        assertEquals(Arrays.asList(files + "itinerary-102-cover.png"), kyoto.getImageUrls());

        assertTrue(rome.hasUnreadMessages());
        assertFalse(kyoto.hasUnreadMessages());
        // A count of 1 still gives no unread for Kyoto, which has no messages (see the
        // last-message checks), so hasUnreadMessages does not go by the count alone.
        kyoto.unreadMessageCount = 1;
        assertFalse(kyoto.hasUnreadMessages());

        // the messages tab (the one that shows unread) sits where messagePagePosition says
        for (Itinerary it : holder.itineraries) {
            // The holder's current itinerary is switched before each TabsAdapter is built, so
            // every itinerary's own tab list is checked at its messagePagePosition.
            holder.itinerary = it;
            TabsAdapter tabs = new TabsAdapter(null, RuntimeEnvironment.getApplication(), holder);
            assertTrue(tabs.tabs.get(it.messagePagePosition()).hasUnread());
        }

        // findPair returns a pair whose second is the match, with a null second when no itinerary
        // has that key.
        assertSame(kyoto, Utils.findPair(holder.itineraries, Itinerary.itineraryByKey(102)).second);
        assertNull(Utils.findPair(holder.itineraries, Itinerary.itineraryByKey(55)).second);
    }

    @Test
    public void dataHolderCopyLabelsAndLastMessage() {
        CommonDataHolder holder = holder();
        // The copy keeps the auth code and the same organization object but leaves both itinerary
        // fields null.
        CommonDataHolder copy = CommonDataHolder.from(holder);
        assertEquals(CODE, copy.authCode);
        assertSame(holder.organization, copy.organization);
        assertNull(copy.itineraries);
        assertNull(copy.itinerary);

        // The last message is key 9002. An itinerary without messages, and a null itinerary, both
        // give null.
        assertEquals(9002, CommonDataHolder.getLastMessageFromItinerary(holder.itinerary).key);
        assertNull(CommonDataHolder.getLastMessageFromItinerary(holder.itineraries.get(1)));
        assertNull(CommonDataHolder.getLastMessageFromItinerary(null));

        // The fallback is returned for an empty or null value; any other value is returned as is.
        assertEquals("None", CommonDataHolder.checkEmptyLabel("None", ""));
        assertEquals("None", CommonDataHolder.checkEmptyLabel("None", null));
        assertEquals("Rome", CommonDataHolder.checkEmptyLabel("None", "Rome"));
    }
}
