/*
 * Checks how the itinerary screen handles its files. Its documents and guide are downloaded
 * through DownloadManager, with pending and finished downloads recorded in Downloads. A private
 * file is copied into app storage when its completion broadcast arrives. A document is opened or
 * queued again when its row is tapped. ShadowDownloadManager records every enqueued request, so
 * the tests read requests by id, set their status, and send ACTION_DOWNLOAD_COMPLETE themselves to
 * drive the app's handling.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.Downloads;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * MimeShadow stands in for the download manager in every test here.
 */
@Config(shadows = DocumentDownloadTest.MimeShadow.class)
public class DocumentDownloadTest extends AppTestBase {
    /** Robolectric's cursor has no media type column; the server's content type stands here. */
    @Implements(DownloadManager.class)
    public static class MimeShadow extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Unknown ids give null and recorded ones a PDF type, so only enqueued downloads pass
            // as documents.
            return getRequest(id) == null ? null : "application/pdf";
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    private ItineraryDetailActivity open() {
        ItineraryDetailActivity activity = Robolectric.buildActivity(ItineraryDetailActivity.class, intent(ItineraryDetailActivity.class, holder())).setup().get();
        idle();
        return activity;
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        // The first shadowOf finds the recorded Request in the manager; the second exposes that
        // request's destination, title and status.
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    /** Taps the row at position of the documents page (tab 1) and returns the row's text. */
    private String tap(ItineraryDetailActivity activity, int position) {
        // The tag follows FragmentPagerAdapter's android:switcher:<container id>:<index> form;
        // index 1 is the documents page.
        ListView list = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1").getView().findViewById(R.id.list);
        // getView with no recycled view builds the row fresh, so its text is the adapter's for
        // that position even if the row is off screen.
        TextView row = list.getAdapter().getView(position, null, list).findViewById(R.id.document_name);
        list.performItemClick(row, position, position);
        return row.getText().toString();
    }

    private void complete(long id) {
        // Mirrors the broadcast DownloadManager sends when a download ends; only ids the app
        // enqueued change its state.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    public void openingEnqueuesDocumentsAndGuideOnce() {
        open();
        File folder = app.getExternalFilesDir("Download");
        // Shadow ids count from 0 in enqueue order: two documents, then the guide.
        assertEquals(3, shadowOf(manager).getRequestCount());
        assertEquals(Uri.fromFile(new File(folder, "insurance-summary.pdf")), request(0).getDestination());
        assertEquals("Document: Travel Insurance Summary", request(0).getTitle());
        // The private document is saved under a __private__ prefixed name, with its notification
        // hidden.
        assertEquals(Uri.fromFile(new File(folder, "__private__passport-copies.pdf")), request(1).getDestination());
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request(1).getNotificationVisibility());
        assertEquals("Guide: Rome City Guide", request(2).getTitle());
        assertEquals(3, Downloads.getDownloadsFromPref().pendingDownloadsToUrls.size());

        // Reopening finds the three downloads pending and enqueues nothing new.
        open();
        assertEquals(3, shadowOf(manager).getRequestCount());
    }

    @Test
    public void completedPrivateDownloadIsCopiedAndOpensThroughProvider() throws Exception {
        ItineraryDetailActivity activity = open();
        // Writes the bytes the download would have produced at its destination, then marks it
        // successful.
        Files.write(new File(request(1).getDestination().getPath()).toPath(), "pdf".getBytes());
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(1);

        // On completion the file is copied into the app's files directory without the prefix, its
        // URL maps to the copy, and pending drops from 3 to 2.
        File copy = app.getFileStreamPath("passport-copies.pdf");
        assertEquals("pdf", new String(Files.readAllBytes(copy.toPath())));
        Downloads downloads = Downloads.getDownloadsFromPref();
        assertEquals(copy.getPath(), downloads.remoteUrlToPath.get("http://127.0.0.1:8089/files/passport-copies.pdf"));
        assertEquals(2, downloads.pendingDownloadsToUrls.size());

        assertEquals("Passport Copies", tap(activity, 1));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets a content URI whose authority is an app string resource, plus read
        // permission on it.
        assertEquals("content://" + string(0x7f110026) + "/files/passport-copies.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void unknownDownloadIdChangesNothing() {
        open();
        // A download the app never enqueued, marked successful.
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:8089/files/other.pdf")));
        request(other).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Saved state is compared as JSON, so any change from the broadcast would show.
        String before = Downloads.getDownloadsFromPref().toJson();
        complete(other);
        assertEquals(before, Downloads.getDownloadsFromPref().toJson());
    }

    @Test
    public void tapOnMissingDocumentEnqueuesItAgain() {
        ItineraryDetailActivity activity = open();
        // Row 0's file was never written, so the tap shows a toast and enqueues the same URL again
        // as request 3.
        assertEquals("Travel Insurance Summary", tap(activity, 0));
        assertEquals(string(0x7f110083), ShadowToast.getTextOfLatestToast());
        assertEquals(4, shadowOf(manager).getRequestCount());
        assertEquals(request(0).getUri(), request(3).getUri());
    }
}
