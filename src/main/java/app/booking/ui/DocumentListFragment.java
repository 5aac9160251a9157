/*
 * Lists the itinerary's supporting documents. A tapped document is opened if it is already
 * downloaded; otherwise the host activity is asked to download it. A DocumentAdapter created in
 * onCreate backs the list. setItinerary replaces the adapter's contents from an itinerary, and
 * refreshList redraws the list and ends the refresh indicator. Pull-to-refresh is handed to the
 * host activity, and an itinerary delivered through onEvent goes through the same setItinerary and
 * refreshList pair. listView and emptyText are not looked up here, so a subclass must assign them
 * before setupViews uses them.
 */
package app.booking.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.activities.BookingListHost;
import com.evvetia.axus.models.Document;
import com.evvetia.axus.models.Downloads;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.io.File;

import adapters.DocumentAdapter;
import events.ItineraryEvent;
import styling.ViewStyler;

public class DocumentListFragment extends BaseListFragment {

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setItinerary and setupViews both use adapter, so it is created here, independent of the
        // view.
        this.adapter = createAdapter();
    }
    // endregion

    // region Events

    public void onEvent(ItineraryEvent event) {
        Itinerary itinerary = event.itinerary;
        // A null itinerary is ignored and the current list stays as it is.
        if (null != itinerary) {
            setItinerary(itinerary);
            refreshList();
        }
    }
    // endregion

    // region Attributes

    protected ListView listView;
    protected TextView emptyText;

    private DocumentAdapter adapter;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The download record is read from preferences on every tap, so it includes downloads
            // that finished after the list was drawn.
            Downloads downloads = Downloads.getDownloadsFromPref();
            Document document = adapter.getItem(position);

            String noApplicationForFiletypeLabel = CommonDataHolder.checkEmptyLabel(getString(2131820734),dataHolder.itinerary.labelNoApplicationForFiletype);
            String hasNotDownloadedDocumentLabel = CommonDataHolder.checkEmptyLabel(getString(2131820675),dataHolder.itinerary.labelHasNotDownloaded);

            // A downloaded document is opened from the local path and MIME type stored for its
            // URL.
            if (downloads.isUrlDownloaded(document.url)) {

                String filePath = downloads.remoteUrlToPath.get(document.url);
                String mimeType = downloads.remoteUrlToMime.get(document.url);

                try {

                    File file = new File(filePath);
                    Uri fileUri = Uri.fromFile(file);
                    Intent intent;

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri, mimeType);
                    } else {
                        String authority = getString(2131820582);
                        Uri contentUri = FileProvider.getUriForFile(
                                getContext(),authority, file);
                        intent = new Intent(Intent.ACTION_VIEW,contentUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    startActivity(intent);
                }
                catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getActivity(), noApplicationForFiletypeLabel, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(getActivity(), hasNotDownloadedDocumentLabel, Toast.LENGTH_LONG).show();
                // The document is not downloaded yet, so the host, which must be an
                // ItineraryDetailActivity, queues it for download after the toast.
                ItineraryDetailActivity itineraryDetailActivity = (ItineraryDetailActivity) getActivity();
                itineraryDetailActivity.enqueueDownload(document, true);

            }
        }
    };
    // endregion

    // region List methods
    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * The host must implement BookingListHost. The new itinerary comes back through onEvent, whose
     * refreshList clears the refresh indicator.
     */
    @Override
    protected void onRefreshRequested(boolean isRefresh) {
        ((BookingListHost) getActivity()).refreshItinerary(isRefresh);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        setItinerary(dataHolder.itinerary);
        refreshList();
    }

    @Override
    protected void setupViews() {
        // The empty-state text also takes the itinerary's label through checkEmptyLabel, with a
        // string resource paired against it.
        ViewStyler.style(this.emptyText);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setEmptyView(this.emptyView);

        String noDocumentsToBeDisplayedMsg = CommonDataHolder.checkEmptyLabel(getString(2131820736),dataHolder.itinerary.labelNoDocumentsToDisplay);
        emptyText.setText(noDocumentsToBeDisplayedMsg);
    }
    // endregion

    // region Methods

    public DocumentAdapter createAdapter() {
        return new DocumentAdapter(getActivity());
    }

    /**
     * Overwrites the shared itinerary in dataHolder, then replaces every adapter item with its
     * supporting documents. Callers follow this with refreshList so the list redraws.
     */
    public void setItinerary(Itinerary itinerary) {
        dataHolder.itinerary = itinerary;
        adapter.clear();
        adapter.addAll(itinerary.supportingDocuments);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
        setRefreshing(false);
    }
    // endregion
}
