package app.booking.ui;

import android.view.View;

import com.evvetia.axus.R;

/**
 * Videos page: shows the itinerary's video link, or a "no videos" text. The player itself lives
 * in the host activity.
 */
public class VideosFragment extends ItineraryPageFragment {

    @Override
    protected void bind() {
        String link = holder.itinerary.youtubeLink;
        listView.setVisibility(View.GONE);
        emptyText.setText(link == null || link.isEmpty() ? getString(R.string.no_videos) : link);
        emptyText.setVisibility(View.VISIBLE);
    }
}
