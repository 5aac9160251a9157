/*
 * Model tests that need no server. They cover itinerary end dates and previews, organization
 * colours and flags, the stored downloads map, reading a guide point of interest from a cursor
 * row, message ordering, response success, and the User sign-in and font settings. Robolectric
 * supplies Android types such as MatrixCursor and the storage Downloads and User use.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.evvetia.axus.models.Downloads;
import com.evvetia.axus.models.GenericResponse;
import com.evvetia.axus.models.GuideDetailPOI;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.Message;
import com.evvetia.axus.models.Organization;
import com.evvetia.axus.models.PastItinerary;
import com.evvetia.axus.models.User;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void itineraryEndsTwoDaysAfterItsEndPastItineraryOne() {
        Itinerary it = new Itinerary();
        PastItinerary past = new PastItinerary();
        it.imageUrl = past.imageUrl = "cover.png";
        assertTrue(it.showImagePreview());
        // This end date is just over one day before today's midnight. The itinerary is not ended
        // and keeps its preview, while a past itinerary with the same end counts as ended and
        // hides it, so the two classes use different thresholds.
        it.endDate = past.endDate = new Date(LocalDate.now().minusDays(1).toDate().getTime() - 1);
        assertFalse(it.hasEnded());
        assertTrue(it.showImagePreview());
        assertTrue(past.hasEnded());
        assertFalse(past.showImagePreview());
        // Just over two days back the itinerary ends too and hides its preview. With no end date
        // the preview depends on imageUrl, and an empty URL gives none.
        it.endDate = new Date(LocalDate.now().minusDays(2).toDate().getTime() - 1);
        assertTrue(it.hasEnded());
        assertFalse(it.showImagePreview());
        it.endDate = null;
        it.imageUrl = "";
        assertFalse(it.showImagePreview());
    }

    @Test
    public void organizationAccentColourOnAccentAndFlags() {
        Organization org = new Organization();
        // With no accent colour set, the organization falls back to 0xFF200000 with white on it.
        // Yellow turns the on-accent colour black, while the blue keeps white.
        assertEquals(0xFF200000, org.getAccentColor());
        assertEquals(0xFFFFFFFF, org.getColorOnAccent());
        org.accentColor = "#1E6FA8";
        assertEquals(0xFF1E6FA8, org.getAccentColor());
        assertEquals(0xFFFFFFFF, org.getColorOnAccent());
        org.accentColor = "#FFFF00";
        assertEquals(0xFF000000, org.getColorOnAccent());
        assertFalse(org.isStaff());
        assertFalse(org.isDisableTravelerLite());
        org.staff = org.disableTravelerLite = true;
        assertTrue(org.isStaff() && org.isDisableTravelerLite());
    }

    @Test
    public void downloadsPendingReadyAndStored() throws Exception {
        String url = "http://127.0.0.1:8089/files/visa.pdf";
        Downloads downloads = Downloads.getDownloadsFromPref();
        assertFalse(downloads.isPendingOrReady(url));
        // A pending download id mapped to the URL is enough for pending-or-ready before any file
        // exists.
        downloads.pendingDownloadsToUrls.put(7L, url);
        assertTrue(downloads.isPendingOrReady(url));

        File file = File.createTempFile("visa", ".pdf");
        // Completing id 7 with a real temp file marks the URL downloaded. Saving and reloading
        // keeps the id-to-URL entry and the MIME type.
        downloads.markDownloadCompleted(7L, file.getPath(), "application/pdf");
        assertTrue(downloads.isUrlDownloaded(url));
        Downloads.saveDownloadsToPref(downloads);
        Downloads stored = Downloads.getDownloadsFromPref();
        assertEquals(url, stored.pendingDownloadsToUrls.get(7L));
        assertEquals("application/pdf", stored.remoteUrlToMime.get(url));
        assertTrue(stored.isUrlDownloaded(url));
        // Once the file is deleted, the URL stays pending-or-ready from the map entry but is no
        // longer downloaded, so isUrlDownloaded goes by the file on disk.
        file.delete();
        assertTrue(stored.isPendingOrReady(url));
        assertFalse(stored.isUrlDownloaded(url));
        assertFalse(stored.isUrlDownloaded("http://other"));
    }

    /**
     * Fills 24 columns c0 to c23 with v0 to v23, then sets the varied ones: 2 is the first address
     * line, 3 is blank, 5 and 6 hold latitude and longitude, and 23 holds the marker. The tests
     * pass only if GuideDetailPOI reads by position, since the names are arbitrary.
     */
    private static GuideDetailPOI poi(String lat, String lng, String marker, String address1) {
        String[] columns = new String[24], row = new String[24];
        for (int i = 0; i < 24; i++) {
            columns[i] = "c" + i;
            row[i] = "v" + i;
        }
        row[2] = address1;
        row[3] = "";
        row[5] = lat;
        row[6] = lng;
        row[23] = marker;
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        cursor.moveToFirst();
        GuideDetailPOI poi = new GuideDetailPOI(cursor);
        cursor.close();
        return poi;
    }

    @Test
    public void guidePoiFromCursorRow() {
        // Content comes from column 0, name from 1, phone from 7, website from 10 and geo display
        // from 22. The formatted address joins columns 2, 4 and 22 with commas and leaves out the
        // blank column 3.
        GuideDetailPOI poi = poi("41.9", "12.5", "", "1 Via Roma");
        assertEquals("v0", poi.content);
        assertEquals("v1", poi.name);
        assertEquals("v7", poi.Phone);
        assertEquals("v10", poi.Website);
        assertEquals("v22", poi.GeoDisplay);
        assertEquals("1 Via Roma, v4, v22", poi.formattedAddress);
        assertEquals("POI", poi.getType());
        assertEquals(41.9, poi.getLatitude(), 0);
        assertTrue(poi.hasAddress());

        // With this marker, phone and website are null and a short description is read from column
        // 11. An empty latitude reads as 0 and leaves no address, as does a null first address
        // line.
        poi = poi("", "12.5", "#DG-SEEDO#", "1 Via Roma");
        assertNull(poi.Phone);
        assertNull(poi.Website);
        assertEquals("v11", poi.ShortDesc);
        assertEquals(0, poi.getLatitude(), 0);
        assertFalse(poi.hasAddress());
        assertFalse(poi("41.9", "12.5", "", null).hasAddress());
    }

    private static Message message(int key, String postedAt) {
        Message m = new Message();
        m.key = key;
        m.postedAtUtc = DateTime.parse(postedAt);
        return m;
    }

    @Test
    public void messagesOrderOldestFirstNullsBefore() {
        // A null element sorts first without throwing, followed by the messages oldest first.
        Message late = message(2, "2027-07-15T09:05:00Z"), early = message(1, "2027-06-01T14:30:00Z");
        ArrayList<Message> messages = new ArrayList<>(Arrays.asList(late, null, early));
        Collections.sort(messages, Message.COMPARATOR_BY_POSTED_AT);
        assertEquals(Arrays.asList(null, early, late), messages);
    }

    @Test
    public void genericResponseSucceedsOnlyOnSuccess() {
        // The match is case-sensitive: null and "success" fail, and only "Success", the word
        // ApiServer sends, passes.
        GenericResponse response = new GenericResponse();
        assertFalse(response.isSuccessful());
        response.message = "success";
        assertFalse(response.isSuccessful());
        response.message = "Success";
        assertTrue(response.isSuccessful());
    }

    @Test
    public void userSignInSignOutAndFontSize() {
        // A font size of -1 means none is set. invalidate clears the sign-in and the code but
        // keeps the font size.
        assertEquals(-1, (int) User.getFontSize());
        assertFalse(User.isAuthenticated());
        User.markAuthenticated("DEMO-CODE");
        User.setGCM("token");
        User.setFontSize(2);
        assertTrue(User.isAuthenticated());
        assertEquals("DEMO-CODE", User.getAuthCode());
        User.invalidate();
        assertFalse(User.isAuthenticated());
        assertNull(User.getAuthCode());
        assertEquals(2, (int) User.getFontSize());
    }
}
