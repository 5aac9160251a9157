/*
 * Shows one hotel booking as a page: photos, contact lines, profile button, check-in and check-out
 * times, amenities and description, rooms, payment and notes, and a video. newInstance packs the
 * data holder, summary and overview into arguments. onCreate unpacks them and resolves the
 * Accommodation once. onCreateView inflates detail_hotel and fills each section through
 * DetailViewHelper, in a fixed order, from that accommodation. The video player is paused when the
 * page is hidden and released with the view.
 */
package app.booking.ui;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Accommodation;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Room;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class HotelDetailFragment extends Fragment {

    protected CommonDataHolder dataHolder;
    private Button hotelProfileButton;
    protected BookingSummary summary;
    protected BookingOverview overview;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;
    /**
     * Set once in onCreate; every init method and the profile click listener read it, so onCreate
     * must run before onCreateView.
     */
    private Accommodation accommodation;

    /**
     * Called from the player-ready callback in initYoutubePlayer.
     */
    private void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    /**
     * Opens the hotel profile URL in whatever app handles ACTION_VIEW; it is attached only when
     * that URL is non-empty.
     */
    private View.OnClickListener hotelProfileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(accommodation.getHotelProfileUrl()));
            startActivity(intent);
        }
    };

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static HotelDetailFragment newInstance(CommonDataHolder dataHolder, BookingSummary summary, BookingOverview overview) {

        Bundle arguments = new Bundle();
        HotelDetailFragment fragment = new HotelDetailFragment();
        arguments.putSerializable("data_holder", dataHolder);
        arguments.putSerializable("booking_summary", summary);
        arguments.putSerializable("booking_overview", overview);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The player handed to the callback is stored as youTubePlayer. Until that happens,
     * hiding the page has no effect on the player.
     */
    private void initYoutubePlayer(View v) {
        youTubePlayerView = v.findViewById(R.id.youtube_player);
        youTubePlayerView.getYouTubePlayerWhenReady(player -> {
            setYouTubePlayer(player);
        });
        // The video link comes from the summary, not from the accommodation.
        DetailViewHelper.loadVideo(youTubePlayerView, summary.youtubeLink);
    }

    /**
     * Prefers rich text and falls back to plain text. For example, if getRichAmenities() returns
     * "", the row is rebuilt from getAmenities() with the flag false; the same rule applies to the
     * description.
     */
    private void initAmenitiesAndDescription(View v) {

        String amenitiesHtml = accommodation.getRichAmenities();
        String descriptionHtml = accommodation.getRichDescription();

        String amenitiesLabel = accommodation.getLabelAmenities();
        String descriptionLabel = accommodation.getLabelDescription();

        DetailRow amenitiesRow = new DetailRow(R.string.amenities, R.id.mainSectionTwoRow, amenitiesHtml, true, amenitiesLabel);

        if (amenitiesHtml == null || amenitiesHtml.isEmpty()) {
            amenitiesRow = new DetailRow(R.string.amenities, R.id.mainSectionTwoRow, accommodation.getAmenities(), false, amenitiesLabel);
        }

        DetailRow descriptionRow = new DetailRow(R.string.description, R.id.mainSection, descriptionHtml, true, descriptionLabel);

        if (descriptionHtml == null || descriptionHtml.isEmpty()) {
            descriptionRow = new DetailRow(R.string.description, R.id.mainSection, accommodation.getDescription(), false, descriptionLabel);
        }

        // The description row is passed before the amenities row.
        DetailViewHelper.addDetailRows(getActivity(), v, descriptionRow, amenitiesRow);
    }

    private void initHotelProfile(View v) {
        hotelProfileButton = v.findViewById(R.id.hotelProfileButton);

        // Passes the built-in string and the booking's own label to checkEmptyLabel, which yields
        // the button text.
        String labelHotelProfile = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.hotel_profile), accommodation.getLabelHotelProfile());
        // The button is shown only for a non-null, non-empty profile URL; otherwise it is removed
        // from the layout.
        if (accommodation.getHotelProfileUrl() != null
                && !accommodation.getHotelProfileUrl().isEmpty()) {

            hotelProfileButton.setText(labelHotelProfile);
            hotelProfileButton.setOnClickListener(hotelProfileClickListener);
        } else {
            hotelProfileButton.setVisibility(View.GONE);
        }
    }

    private void initContactInfo(View v) {
        // The title comes from the summary; phone, address and website come from the
        // accommodation. The address goes through setGeoLink instead of setTextOrHide.
        DetailViewHelper.setTextOrHide(v, R.id.mainTitle, summary.getTitle());

        DetailViewHelper.setTextOrHide(v, R.id.mainContactSubtitle, accommodation.getPhoneNumber());
        DetailViewHelper.setGeoLink(v, R.id.mainAddressSubtitle, accommodation.getAddress());
        DetailViewHelper.setTextOrHide(v, R.id.mainWebSubtitle, accommodation.getWebsite());
    }

    /**
     * Builds three labelled times in the order check-in, check-out, nights stayed, under the local
     * check-in and check-out date headers. Each label passes through checkEmptyLabel with a
     * built-in string.
     */
    private void initCheckInOut(View v) {
        String labelCheckIn = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.hotel_check_in_time), accommodation.getLabelCheckInTime());
        String labelCheckOut = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.hotel_check_out_time), accommodation.getLabelCheckOutTime());
        String labelNightsStayed = CommonDataHolder.checkEmptyLabel(getActivity().getResources()
                .getString(R.string.nights), accommodation.getLabelNightsStayed());
        DetailViewHelper.populateSectionWithTitle(
                getActivity(),
                v,
                accommodation.getLocalCheckInDateHeader(),
                accommodation.getLocalCheckOutDateHeader(),
                dataHolder,
                new DetailTime(accommodation.getLocalCheckInTime(), labelCheckIn),
                new DetailTime(accommodation.getLocalCheckOutTime(), labelCheckOut),
                new DetailTime(accommodation.getNightsStayed(), labelNightsStayed));
    }

    private void initPaymentAndNotes(View v) {

        String labelPayment = accommodation.getLabelPayment();
        String labelCancellationPolicy = accommodation.getLabelCancellationPolicy();

        // Payment and cancellation policy are always passed as plain text.
        DetailRow paymentRow = new  DetailRow(R.string.payment, R.id.section2Left, accommodation.getPayment(), false, labelPayment);
        DetailRow cancellationPolicyRow = new DetailRow(R.string.cancellation_policy, R.id.section2Right, accommodation.getCancellationPolicy(), false, labelCancellationPolicy);

        String notesHtml = accommodation.getRichNotes();
        String priceHtml = accommodation.getBookingPrice();

        String notesLabel = accommodation.getLabelNotes();
        String priceLabel = accommodation.getLabelPrice();

        DetailRow priceRow = new DetailRow(R.string.price, R.id.section2Footer, priceHtml, true, priceLabel);

        // When the price is null or empty, the row keeps that same value with the flag false; no
        // plain-text field is swapped in.
        if (priceHtml == null || priceHtml.isEmpty()) {
            priceRow = new DetailRow(R.string.price, R.id.section2Footer, priceHtml, false, priceLabel);
        }

        DetailRow notesRow = new DetailRow(R.string.notes, R.id.sectionFooter, notesHtml, true, notesLabel);

        // Notes fall back to the plain getNotes() text when the rich version is null or empty.
        if (notesHtml == null || notesHtml.isEmpty()) {
            notesRow = new DetailRow(R.string.notes, R.id.sectionFooter, accommodation.getNotes(), false, notesLabel);
        }

        DetailViewHelper.addDetailRows(getActivity(), v,
                priceRow, notesRow, paymentRow, cancellationPolicyRow);
    }

    /**
     * A null room list adds no room rows. Labels are read once before the loop; each room then
     * adds eight rows, with the room's description and notes passed with the flag true.
     */
    private void initRooms(View v) {
        if(accommodation.getRooms() != null) {

            String labelRoomCategory = accommodation.getLabelRoomCategory();
            String labelConfirmationNumber = accommodation.getLabelConfirmationNumber();
            String labelRate = accommodation.getLabelRate();
            String labelBedding = accommodation.getLabelBedding();
            String labelGuestName = accommodation.getLabelGuestName();
            String labelNumberOfGuests = accommodation.getLabelNumberOfGuests();
            String labelRoomDescription = accommodation.getLabelRoomDescription();
            String labelRoomNotes = accommodation.getLabelRoomNotes();

            for(Room room: accommodation.getRooms()) {

                DetailRow roomCategoryRow = new DetailRow(R.string.room_category, R.id.room_category_value, room.getName(), false, labelRoomCategory);
                DetailRow confirmationNumberRow = new DetailRow(R.string.confirmation_number, R.id.room_confirmation_number_value, room.getConfirmationNumber(), false, labelConfirmationNumber);
                DetailRow roomRateRow = new DetailRow(R.string.room_rate, R.id.room_rate_value, room.getRoomRate(), false, labelRate);
                DetailRow beddingRow = new DetailRow(R.string.bedding, R.id.room_bedding_value, room.getBedding(), false, labelBedding);
                DetailRow guestNameRow = new DetailRow(R.string.guest_name, R.id.room_guest_name_value, room.getGuestName(), false, labelGuestName);
                DetailRow guestsRow = new DetailRow(R.string.number_of_guests, R.id.room_guests_value, room.getNumberOfGuests(), false, labelNumberOfGuests);
                DetailRow roomDescriptionRow = new DetailRow(R.string.room_description, R.id.room_description_value, room.getDescription(), true, labelRoomDescription);
                DetailRow roomNotesRow = new DetailRow(R.string.room_notes, R.id.room_notes_value, room.getNotes(), true, labelRoomNotes);

                DetailViewHelper.addDetailRows(getActivity(), v,
                        roomCategoryRow,
                        confirmationNumberRow,
                        roomRateRow,
                        beddingRow,
                        guestNameRow,
                        guestsRow,
                        roomDescriptionRow,
                        roomNotesRow);
            }

        }
    }

    protected Accommodation getAccommodation() {
        // The cast requires the detail matching this summary in the itinerary to be an
        // Accommodation.
        return (Accommodation)summary.getCorrespondingDetail(dataHolder.itinerary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        dataHolder = (CommonDataHolder)args.getSerializable("data_holder");
        summary = (BookingSummary)args.getSerializable("booking_summary");
        overview = (BookingOverview)args.getSerializable("booking_overview");
        // Resolved here so every init method in onCreateView can use it.
        accommodation = getAccommodation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.detail_hotel, container, false);

        // In dark mode the root gets the colorPrimaryMercury background.
        if (CommonDataHolder.isDarkMode(v)) {
            v.setBackgroundColor(getResources().getColor(R.color.colorPrimaryMercury));
        }

        DetailViewHelper.setupImagePager(getActivity(), v, summary.bookingImages);

        // Each init method fills its own part of the layout inflated above.
        initContactInfo(v);
        initHotelProfile(v);
        initCheckInOut(v);
        initAmenitiesAndDescription(v);
        initRooms(v);
        initPaymentAndNotes(v);
        // Player setup runs last, after all text sections are filled.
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
