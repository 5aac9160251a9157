/*
 * Shows one tour booking as a page: contact lines and confirmation number, start, end and
 * duration, photos, meeting point, contact info, description, price, notes, cancellation policy
 * and a video. newInstance packs the data holder, summary and overview into arguments, which
 * onCreate reads back. The Tour is found lazily through getTour(), but some lines read the tour
 * field directly, so they depend on getTour() having run before them. onCreateView inflates
 * detail_tour and fills it through DetailViewHelper in a set order. The player is paused when the
 * page is hidden and released with the view.
 */
package app.booking.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetia.axus.R;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Tour;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class TourDetailFragment extends Fragment {

    protected CommonDataHolder dataHolder;
    protected BookingSummary summary;
    protected BookingOverview overview;
    private Tour tour;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;

    /**
     * Looks up the tour on first call and caches it in the field. The cast requires the summary's
     * matching detail in the itinerary to be a Tour.
     */
    private Tour getTour() {
        if (tour == null) {
            tour = (Tour)summary.getCorrespondingDetail(dataHolder.itinerary);
        }
        return tour;
    }
    private void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static TourDetailFragment newInstance(CommonDataHolder dataHolder, BookingSummary summary, BookingOverview overview) {

        Bundle arguments = new Bundle();
        arguments.putSerializable("data_holder", dataHolder);
        arguments.putSerializable("booking_summary", summary);
        arguments.putSerializable("booking_overview", overview);
        TourDetailFragment fragment = new TourDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initYoutubePlayer(View v) {
        youTubePlayerView = v.findViewById(R.id.youtube_player);
        // The player is stored once ready; until then, hiding the page has no effect on it.
        youTubePlayerView.getYouTubePlayerWhenReady(player -> {
            setYouTubePlayer(player);
        });
        // The video link comes from the summary.
        DetailViewHelper.loadVideo(youTubePlayerView, summary.youtubeLink);
    }

    private void initContactInfo(View v) {
        // The title comes from the summary; phone, address and website come from the tour, and the
        // address goes through setGeoLink.
        DetailViewHelper.setTextOrHide(v, R.id.mainTitle, summary.getTitle());

        DetailViewHelper.setTextOrHide(v, R.id.mainContactSubtitle, getTour().getPhoneNumber());
        DetailViewHelper.setGeoLink(v, R.id.mainAddressSubtitle, getTour().getAddress());
        DetailViewHelper.setTextOrHide(v, R.id.mainWebSubtitle, getTour().getWebsite());

        // Java evaluates arguments left to right, so getTour() fills the field before
        // tour.getLabelConfirmationNumber() reads it.
        DetailViewHelper.setConfirmationNumber(v, getTour().getConfirmationNumber(), tour.getLabelConfirmationNumber());
    }

    /**
     * The labels read the tour field directly, which works only because initContactInfo has
     * already called getTour().
     */
    private void initScheduleInfo(View v) {
        String labelStartTime = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.tour_start_time), tour.getLabelStartTime());
        String labelEndTime = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.tour_end_time), tour.getLabelEndTime());
        String labelDuration = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.tour_duration), tour.getLabelDuration());

        // Three labelled times go in the order start, end, duration, under the start and end date
        // headers.
        DetailViewHelper.populateSectionWithTitle(
                getActivity(),
                v,
                getTour().getStartDateHeader(),
                getTour().getEndDateHeader(),
                dataHolder,
                new DetailTime(getTour().getStartTime(), labelStartTime),
                new DetailTime(getTour().getEndTime(), labelEndTime),
                new DetailTime(getTour().getDuration(), labelDuration));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tour is not resolved here; getTour() does that when first needed.
        dataHolder = (CommonDataHolder)getArguments().getSerializable("data_holder");
        summary = (BookingSummary)getArguments().getSerializable("booking_summary");
        overview = (BookingOverview)getArguments().getSerializable("booking_overview");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.detail_tour, container, false);

        if (CommonDataHolder.isDarkMode(v)) {
            v.setBackgroundColor(getResources().getColor(R.color.colorPrimaryMercury));
        }

        // initContactInfo must come first because it fills the tour field. The image pager is set
        // up after the schedule here, unlike the hotel page.
        initContactInfo(v);
        initScheduleInfo(v);
        DetailViewHelper.setupImagePager(getActivity(), v, summary.bookingImages);

        // These direct field reads rely on the getTour() calls made by the two methods above.
        String labelMeetingPoint = tour.getLabelMeetingPoint();
        String labelContactInfo = tour.getLabelContactInfo();
        String labelDescription = tour.getLabelDescription();
        String labelNotes = tour.getLabelNotes();
        String labelPrice = tour.getLabelPrice();
        String labelCancellationPolicy = tour.getLabelCancellationPolicy();

        // Meeting point and contact info are always passed as plain text.
        DetailRow meetingPointRow = new DetailRow(R.string.meeting_point, R.id.meetingPointSection, getTour().getMeetingPoint(), false, labelMeetingPoint);
        DetailRow contactInfoRow = new DetailRow(R.string.contact_info, R.id.contactInfoSection, getTour().getContactInfo(), false, labelContactInfo);

        String richDescription = getTour().getRichDescription();
        String richNotes = getTour().getRichNotes();
        String priceHtml = getTour().getBookingPrice();
        String cancellationPolicyHtml = getTour().getCancellationPolicy();

        String description = getTour().getDescription();
        String notes = getTour().getNotes();

        DetailRow priceRow = new DetailRow(R.string.price, R.id.section2Footer, priceHtml, true, labelPrice);

        // A null or empty price keeps that same value with the flag false; no plain-text field is
        // swapped in.
        if (priceHtml == null || priceHtml.isEmpty()) {
            priceRow = new DetailRow(R.string.price, R.id.section2Footer, priceHtml, false, labelPrice);
        }

        DetailRow descriptionRow = new DetailRow(R.string.description, R.id.mainSection, richDescription, true, labelDescription);

        // A null or empty rich description falls back to the plain description. For example, ""
        // from getRichDescription() makes the row use getDescription() with the flag false.
        if (richDescription == null || richDescription.isEmpty()) {
            descriptionRow = new DetailRow(R.string.description, R.id.mainSection, description, false, labelDescription);
        }

        DetailRow notesRow = new DetailRow(R.string.notes, R.id.sectionFooter, richNotes, true, labelNotes);

        // Notes follow the same rule, falling back to getNotes().
        if (richNotes == null || richNotes.isEmpty()) {
            notesRow = new DetailRow(R.string.notes, R.id.sectionFooter, notes, false, labelNotes);
        }

        // The cancellation policy is flagged true when non-empty and false when null or empty,
        // keeping the same value either way.
        DetailRow policyRow = new DetailRow(R.string.cancellation_policy, R.id.section2Right, cancellationPolicyHtml, true, labelCancellationPolicy);

        if (cancellationPolicyHtml == null || cancellationPolicyHtml.isEmpty()) {
            policyRow = new DetailRow(R.string.cancellation_policy, R.id.section2Right, cancellationPolicyHtml, false, labelCancellationPolicy);
        }

        // Rows are passed in this order: meeting point, contact info, description, price, notes,
        // policy.
        DetailViewHelper.addDetailRows(getActivity(), v,
            meetingPointRow,
            contactInfoRow,
            descriptionRow,
            priceRow,
            notesRow,
            policyRow);

        // Player setup runs after all text rows are added.
        initYoutubePlayer(v);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing the page again does not resume playback.
        if (!isVisibleToUser && youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // The player's web view goes with the page's view; onCreateView makes a new one.
        youTubePlayerView.release();
        // The player is released before the base class tears down the view.
        super.onDestroyView();
    }
}
