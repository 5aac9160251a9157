/*
 * Shows one concierge booking's details as a fragment page. newInstance packs the data holder,
 * summary and overview into the arguments, and onCreate reads them back. onCreateView inflates the
 * layout and fills it through the header, times, rows and video binders. The Concierge record is
 * resolved once from the summary and the itinerary, then cached in a field. The YouTube player is
 * kept once it is ready, so it can be paused when the page is hidden, and the player view is
 * released along with the page's view.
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
import com.evvetia.axus.models.Concierge;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class ConciergeDetailFragment extends Fragment {

    /**
     * Set in bindVideo and released in onDestroyView.
     */
    YouTubePlayerView youTubePlayerView;
    /**
     * Null until the player view hands over a ready player through setYouTubePlayer.
     */
    YouTubePlayer youTubePlayer;

    protected CommonDataHolder dataHolder;
    protected BookingOverview overview;
    protected BookingSummary summary;

    /**
     * Cache for getConcierge; null until the record is first resolved.
     */
    private Concierge concierge;


    /**
     * Reads the concierge field directly rather than through getConcierge(), so the cache must
     * already be filled when this runs.
     */
    private void populateRows(View view){

        //Labels
        String confirmedForLabel = concierge.getLabelConfirmedFor();
        String confirmedByLabel = concierge.getLabelConfirmedBy();
        String paymentLabel = concierge.getLabelPayment();
        String cancellationPolicyLabel = concierge.getLabelCancellationPolicy();
        String descriptionLabel = concierge.getLabelDescription();
        String notesLabel = concierge.getLabelNotes();
        String priceLabel = concierge.getLabelPrice();

        //Simple rows
        DetailRow confirmedForRow = new DetailRow(2131820630, 2131296406, getConcierge().getConfirmedFor(), false,confirmedForLabel);
        DetailRow confirmedByRow = new DetailRow(2131820629, 2131296405, getConcierge().getConfirmedBy(), false,confirmedByLabel);
        DetailRow paymentRow = new DetailRow(2131820750, R.id.payment_calendar_view, getConcierge().getPayment(), false,paymentLabel);
        DetailRow cancellationPolicyRow = new DetailRow(2131820598, R.id.cancellation_policy_calendar_view, getConcierge().getCancellationPolicy(), false,cancellationPolicyLabel);

        //Checking for correct output for rows based on available data
        String richDescription=concierge.getRichDescription();
        String richNotes=concierge.getRichNotes();
        String notes=concierge.getNotes();
        String description=concierge.getDescription();

        String price = concierge.getBookingPrice();

        //Uses the rich description and rich notes when available, otherwise the plain description and notes.
        DetailRow detailRowDescription= new DetailRow(2131820640, R.id.description_calendar_view, richDescription, true,descriptionLabel);
        // Uses the rich description with the boolean set to true when it is non-null and
        // non-empty. Otherwise it falls back to the plain description with false. For example,
        // richDescription "" and description "Spa access" give a row showing "Spa access" with
        // false.
        detailRowDescription = richDescription == null || richDescription.isEmpty() ? new DetailRow(2131820640,R.id.description_calendar_view,description, false, descriptionLabel) : detailRowDescription;
        DetailRow detailRowPrice= new DetailRow(2131820756, R.id.price_calendar_view, price, true, priceLabel);
        // Both branches pass the same price text. Only the boolean differs: true when the price
        // has text, false when it is null or empty.
        detailRowPrice = price == null || price.isEmpty() ? new DetailRow(2131820756,R.id.price_calendar_view,price, false, priceLabel) : detailRowPrice;
        DetailRow detailRowNotes= new DetailRow(2131820739, R.id.notes_calendar_view, richNotes, true,notesLabel);
        // Notes follow the description rule: rich notes with true when present, otherwise plain
        // notes with false.
        detailRowNotes = richNotes == null || richNotes.isEmpty() ? new DetailRow(2131820739,R.id.notes_calendar_view,notes, false, notesLabel) : detailRowNotes;

        // The seven rows are passed in the order they appear on the page.
        DetailViewHelper.addDetailRows(getActivity(), view,
                confirmedForRow,confirmedByRow,paymentRow,cancellationPolicyRow,detailRowDescription,detailRowPrice,detailRowNotes);

    }

    /**
     * Asks the summary for its matching detail within the current itinerary and casts the result
     * to Concierge. Later calls return the cached value without a new lookup.
     */
    private Concierge getConcierge(){
        if(concierge == null){
            concierge = (Concierge) summary.getCorrespondingDetail(dataHolder.itinerary);
        }

        return concierge;
    }

    /**
     * Keeps the player that setUserVisibleHint pauses when the page is hidden.
     */
    private void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    private void bindHeader(View view) {
        DetailViewHelper.setupImagePager(getActivity(), view, summary.bookingImages);
        // getConcierge() is evaluated before concierge.getLabelConfirmationNumber() in this
        // argument list, so the cache is filled before the field is read.
        DetailViewHelper.setConfirmationNumber(view, getConcierge().getConfirmationNumber(), concierge.getLabelConfirmationNumber());
        DetailViewHelper.setTextOrHide(view, 2131296375, summary.getTitle());

        DetailViewHelper.setGeoLink(view, R.id.address, getConcierge().getAddress());
        DetailViewHelper.setTextOrHide(view, R.id.phone, getConcierge().getPhoneNumber());
        DetailViewHelper.setTextOrHide(view, R.id.website, getConcierge().getWebsite());

    }

    /**
     * Each label pairs a built-in string resource with the concierge's own label through
     * checkEmptyLabel.
     */
    private void bindTimes(View view) {
        //Labels
        String startTimeLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820769),concierge.getLabelStartTime());
        String endTimeLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820653),concierge.getLabelEndTime());
        String durationLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820649),concierge.getLabelMinutesDuration());
        String schedule = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820764),concierge.getLabelSchedule());

        //Schedule section with start time, end time and duration
        DetailViewHelper.populateSection(getActivity(), view, schedule, dataHolder,
                new DetailTime(getConcierge().getStartTime(), startTimeLabel),
                new DetailTime(getConcierge().getEndTime(),endTimeLabel),
                new DetailTime(getConcierge().getDuration(),durationLabel));

    }


    /**
     * The three objects go into the arguments bundle so the platform can recreate the fragment
     * with them. onCreate reads them back under the same keys.
     */
    public static ConciergeDetailFragment newInstance(CommonDataHolder dataHolder, BookingSummary bookingSummary, BookingOverview bookingOverview) {
        ConciergeDetailFragment fragment = new ConciergeDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data_holder", dataHolder);
        arguments.putSerializable("booking_summary", bookingSummary);
        arguments.putSerializable("booking_overview",bookingOverview);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void bindVideo(View view) {
        // YouTube video of the booking
        youTubePlayerView = view.findViewById(R.id.youtube_player);
        // The ready player arrives later through the callback, while loadVideo is handed the view
        // right away.
        youTubePlayerView.getYouTubePlayerWhenReady(this::setYouTubePlayer);
        DetailViewHelper.loadVideo(youTubePlayerView, summary.youtubeLink);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set by newInstance; the keys match the ones written there.
        dataHolder = (CommonDataHolder) getArguments().getSerializable("data_holder");
        summary = (BookingSummary) getArguments().getSerializable("booking_summary");
        overview = (BookingOverview) getArguments().getSerializable("booking_overview");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492904, container, false);

        // In dark mode the layout background is replaced by a fixed color resource before any
        // binder runs.
        if (CommonDataHolder.isDarkMode(view)) {
            view.setBackgroundColor(getResources().getColor(2131099682));
        }

        // Order matters here. bindHeader is the first to call getConcierge(), which fills the
        // field that bindTimes and populateRows read directly.
        bindHeader(view);
        bindTimes(view);
        populateRows(view);
        bindVideo(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hide transition is forwarded. youTubePlayer stays null until one is handed over
        // through setYouTubePlayer.
        if(!isVisibleToUser){
            if(youTubePlayer!=null){
                youTubePlayer.pause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The player's web view goes with the page's view; onCreateView makes a new one.
        youTubePlayerView.release();
        super.onDestroyView();
    }
}
