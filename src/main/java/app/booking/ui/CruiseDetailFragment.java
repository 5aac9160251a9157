/*
 * Shows one cruise booking's details as a fragment page. newInstance stores the data holder,
 * summary and overview as arguments, and onCreate restores them. onCreateView inflates the layout,
 * finds the cruise profile button, then runs the header, times, rows and video binders in turn.
 * The Cruise record is looked up lazily from the summary and itinerary and cached in a field. The
 * rows step pairs each cabin category with its cabin number in one comma-separated value. It also
 * sets up a button that opens the cruise's detail URL when one is set.
 */
package app.booking.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetia.axus.R;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Cruise;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import styling.ViewStyler;
import helpers.Logger;

public class CruiseDetailFragment extends Fragment{

    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;

    protected CommonDataHolder dataHolder;
    protected BookingOverview overview;
    protected BookingSummary summary;

    /**
     * Looked up in onCreateView before populateRows styles it and sets its text, visibility and
     * click handler.
     */
    private TextView cruiseProfileButton;
    /**
     * Cache for getCruise; null until the record is first resolved.
     */
    private Cruise cruise;

    /**
     * Reads the cruise field directly, relying on bindHeader having already filled it through
     * getCruise().
     */
    private void populateRows(View view){

        //Labels
        String cabinLabel = cruise.getLabelCabinCategory();
        String cabinNumberLabel = cruise.getLabelCabinNumber();
        String numOfGuestsLabel = cruise.getLabelNumberOfGuests();
        String beddingLabel = cruise.getLabelBedding();
        String paymentLabel = cruise.getLabelPayment();
        String cancellationPolicyLabel = cruise.getLabelCancellationPolicy();
        String priceLabel = cruise.getLabelPrice();
        String notesLabel = cruise.getLabelNotes();

        //Functionality that places the cabin number and its corresponding category on the same row
        String[] cabinCategory=getCruise().getCabinCategory().split(",");
        String[] cabinNumber=getCruise().getCabinNumber().split(",");
        StringBuilder numberCategoryBuffer = new StringBuilder();
        for(int i =0;i<cabinCategory.length;i++){
            Logger.log("log","=="+cabinCategory[i]);
            numberCategoryBuffer.append(cabinCategory[i].trim());
            numberCategoryBuffer.append(",");
            if(i < cabinNumber.length){
                numberCategoryBuffer.append( cabinNumber[i].trim());}
            if(i!= cabinCategory.length-1){
                numberCategoryBuffer.append(",");}
        }

        //Simple rows
        DetailRow cabinRow = new DetailRow(2131820596, R.id.detail_status, numberCategoryBuffer.toString(),false, (cabinLabel+","+cabinNumberLabel));
        DetailRow guestsRow = new DetailRow(2131820740, R.id.num_of_guests, getCruise().getNumberOfGuests(), false, numOfGuestsLabel);
        DetailRow beddingRow = new DetailRow(2131820591, R.id.bedding, getCruise().getBedding(), false, beddingLabel);
        DetailRow paymentRow = new DetailRow(2131820750, R.id.payment_calendar_view, getCruise().getPayment(), false, paymentLabel);
        DetailRow cancellationRow = new DetailRow(2131820598, R.id.cancellation_policy_calendar_view, getCruise().getCancellationPolicy(), false, cancellationPolicyLabel);

        //Price row, and notes row using rich notes when available
        String notes = cruise.getNotes();
        String richNotes = cruise.getRichNotes();
        String price = cruise.getBookingPrice();
        DetailRow priceRow= new DetailRow(2131820756, R.id.price_calendar_view, price, true, priceLabel);
        // Both branches pass the same price text. Only the boolean differs: true when the price
        // has text, false when it is null or empty.
        priceRow = price == null || price.isEmpty() ? new DetailRow(2131820756,R.id.price_calendar_view,price, false, priceLabel) : priceRow;
        DetailRow notesRow = new DetailRow(2131820739, R.id.notes_calendar_view, richNotes, true, notesLabel);
        // Uses rich notes with true when they are non-null and non-empty, otherwise plain notes
        // with false.
        notesRow = richNotes == null || richNotes.isEmpty() ? new DetailRow(2131820739,R.id.notes_calendar_view,notes, false, notesLabel) : notesRow;

        DetailViewHelper.addDetailRows(getActivity(), view,
                cabinRow,guestsRow,beddingRow,paymentRow, cancellationRow, priceRow, notesRow);

        //Beginning of the set up of the Cruise Profile button
        cruiseProfileButton.setText(cruise.getLabelCruiseProfile());
        // Tints the button background with the organization's accent color before ViewStyler
        // applies the common styling.
        cruiseProfileButton.getBackground().setColorFilter(dataHolder.organization.getAccentColor(),PorterDuff.Mode.SRC_ATOP);
        ViewStyler.style(cruiseProfileButton);

        // An empty detail URL hides the button. The click listener is attached either way.
        if(cruise.getCruiseDetailUrl().isEmpty()){
            cruiseProfileButton.setVisibility(View.GONE);
        }else{
            cruiseProfileButton.setVisibility(View.VISIBLE);
        }

        cruiseProfileButton.setOnClickListener(this::openCruiseDetailUrl);

    }

    /**
     * Asks the summary for its matching detail in the current itinerary and casts it to Cruise.
     * Later calls reuse the cached value.
     */
    private Cruise getCruise() {
        if(cruise == null){
            cruise = (Cruise) summary.getCorrespondingDetail(dataHolder.itinerary);
        }

        return cruise;
    }

    /**
     * Hands the detail URL to whichever app handles ACTION_VIEW for that URI.
     */
    private void openCruiseDetailUrl(View view) {
        Uri uri = Uri.parse(cruise.getCruiseDetailUrl());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    private void bindHeader(View v){
        DetailViewHelper.setupImagePager(getActivity(), v, summary.bookingImages);
        DetailViewHelper.setTextOrHide(v, 2131296375, summary.getTitle());

        // Departure and arrival cities are joined into one text as "departure - arrival".
        DetailViewHelper.setTextOrHide(v, R.id.departure_arrival_port, getCruise().getDeparturePortCity() + " - "+ getCruise().getArrivalPortCity());
        DetailViewHelper.setTextOrHide(v, R.id.phone, getCruise().getPhoneNumber());
        DetailViewHelper.setTextOrHide(v, R.id.website, getCruise().getWebsite());
        DetailViewHelper.setConfirmationNumber(v, getCruise().getConfirmationNumber(), cruise.getLabelConfirmationNumber());

    }

    private void bindTimes(View v) {
        //Labels
        String cabinLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820595),cruise.getLabelCabinNumber());
        String embarkationTimeLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820652),cruise.getLabelEmbarkationTime());
        String disembarkationTimeLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820643),cruise.getLabelDisembarkationTime());
        String nightsStayedLabel = CommonDataHolder.checkEmptyLabel(getActivity().getResources().getString(2131820732),cruise.getLabelNightsStayed());

        //Embarkation and disembarkation section with their date headers
        DetailViewHelper.populateSectionWithTitle(getActivity(), v, getCruise().getEmbarkationDateHeader(), getCruise().getDisembarkationDateHeader(), dataHolder,
            new DetailTime(getCruise().getCabinNumber(), cabinLabel),
            new DetailTime(getCruise().getEmbarkationTime(), embarkationTimeLabel),
            new DetailTime(getCruise().getDisembarkationTime(), disembarkationTimeLabel),
            new DetailTime(getCruise().getNightsStayed(),nightsStayedLabel));

    }


    /**
     * The three objects go into the arguments bundle so a recreated fragment gets them back.
     * onCreate reads them under the same keys.
     */
    public static CruiseDetailFragment newInstance(CommonDataHolder dataHolder, BookingSummary bookingSummary, BookingOverview bookingOverview) {
        CruiseDetailFragment fragment = new CruiseDetailFragment();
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
        // The ready player arrives later through the callback and is only stored, while loadVideo
        // is handed the view at once.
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
        // In dark mode the layout background is replaced by a fixed color resource before binding.
        View view = inflater.inflate(2131492906, container, false);
        cruiseProfileButton = view.findViewById(R.id.cruise_profile_btn);

        if (CommonDataHolder.isDarkMode(view)) {
            view.setBackgroundColor(getResources().getColor(2131099682));
        }

        // bindHeader must come first, since its getCruise() call fills the field that bindTimes
        // and populateRows read directly.
        bindHeader(view);
        bindTimes(view);
        populateRows(view);
        bindVideo(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The player's web view goes with the page's view; onCreateView makes a new one.
        youTubePlayerView.release();
        super.onDestroyView();
    }
}
