/*
 * Detail screen for a transportation booking. newInstance stores the data holder, booking summary
 * and overview as arguments, and onCreate reads them back before the view is built. onCreateView
 * fills the header, images, contact fields, the departure, arrival and duration section, the
 * labeled detail rows and the video player, all from the Transportation that getTransportation
 * resolves once and caches in a field that later direct reads rely on. When the fragment is hidden
 * the player is paused, once its ready callback has supplied one.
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
import com.evvetia.axus.models.Transportation;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class TransportDetailFragment extends Fragment {

	protected CommonDataHolder holder;
	protected BookingSummary summary;
	private Transportation transportation;
	protected BookingOverview overview;
	YouTubePlayer youTubePlayer;
	YouTubePlayerView youTubePlayerView;

	/**
	 * Receives the value handed to the callback in setupYoutubePlayer; until that callback fires,
	 * youTubePlayer stays null.
	 */
	private void setYouTubePlayer(YouTubePlayer youTubePlayer) {
		this.youTubePlayer = youTubePlayer;
	}

	/**
	 * The three objects travel as Serializable arguments, which the fragment keeps and can read
	 * back when it is recreated.
	 */
	public static TransportDetailFragment newInstance(
			CommonDataHolder holder,
			BookingSummary summary,
			BookingOverview overview) {
		Bundle arg = new Bundle();
		arg.putSerializable("data_holder", holder);
		arg.putSerializable("booking_summary", summary);
		arg.putSerializable("booking_overview", overview);
		TransportDetailFragment fragment = new TransportDetailFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	private void setupYoutubePlayer(View view) {
		// The layout must contain youtube_player_view; the video is loaded right after the ready
		// callback is registered, without waiting for it.
		youTubePlayerView = view.findViewById(R.id.youtube_player_view);
		// The callback stores its argument as youTubePlayer, which setUserVisibleHint uses later.
		youTubePlayerView.getYouTubePlayerWhenReady(player -> setYouTubePlayer(player));
		DetailViewHelper.loadVideo(youTubePlayerView, summary.youtubeLink);
	}

	/**
	 * Reads the transportation field directly, so it must run after getTransportation has filled
	 * it, as onCreateView does first.
	 */
	private void bindDetailRows(View view) {
		String labelDepartureLocation = transportation.getLabelDepartureLocation();
		String labelAddress = transportation.getLabelAddress();
		String labelArrivalLocation = transportation.getLabelArrivalLocation();
		String labelPickUpLocation = transportation.getLabelPickUpLocation();
		String labelDropOffLocation = transportation.getLabelDropOffLocation();
		String labelDropOffAddress = transportation.getLabelDropOffAddress();
		String labelDropOffPhoneNumber = transportation.getLabelDropOffPhoneNumber();
		String labelTrainType = transportation.getLabelTrainType();
		String labelTrainNumber = transportation.getLabelTrainNumber();
		String labelCoachNumber = transportation.getLabelCoachNumber();
		String labelServiceClass = transportation.getLabelServiceClass();
		String labelSeatAssignments = transportation.getLabelSeatAssignments();
		String labelPassengers = transportation.getLabelPassengers();
		String labelVehicle = transportation.getLabelVehicle();
		String labelPayment = transportation.getLabelPayment();
		String labelCancellationPolicy = transportation.getLabelCancellationPolicy();
		String labelNotes = transportation.getLabelNotes();
		String labelPrice = transportation.getLabelPrice();

		DetailRow rowDepartureLocation = new DetailRow(
				R.string.transport_detail_departure_location_label,
				R.id.departure_local_tv,
				getTransportation().getDepartureLocation(),
				false,
				labelDepartureLocation);
		DetailRow rowAddress = new DetailRow(
				R.string.transport_detail_address_label,
				R.id.address_tv,
				getTransportation().getAddress(),
				false,
				labelAddress);
		DetailRow rowArrivalLocation = new DetailRow(
				R.string.transport_detail_arrival_location_label,
				R.id.arrival_local_tv,
				getTransportation().getArrivalLocation(),
				false,
				labelArrivalLocation);
		DetailRow rowPickUpLocation = new DetailRow(
				R.string.transport_detail_pick_up_location_label,
				R.id.pickup_local_tv,
				getTransportation().getPickUpLocation(),
				false,
				labelPickUpLocation);
		DetailRow rowDropOffLocation = new DetailRow(
				R.string.transport_detail_drop_off_address_label,
				R.id.drop_off_address_tv,
				getTransportation().getDropOffLocation(),
				false,
				labelDropOffLocation);
		DetailRow rowDropOffAddress = new DetailRow(
				R.string.transport_detail_drop_off_location_label,
				R.id.drop_off_location_tv,
				getTransportation().getAlternateAddress(),
				false,
				labelDropOffAddress);
		// Wraps the number in a tel: anchor, so "555" becomes <a href='tel:555'>555</a>; an empty
		// number still yields an anchor, but the check below replaces that row.
		String phoneLink = null;
		if (getTransportation().getAlternatePhoneNumber() != null) {
			phoneLink = "<a href='tel:" + getTransportation().getAlternatePhoneNumber() + "'>"
					+ getTransportation().getAlternatePhoneNumber() + "</a>";
		}
		DetailRow rowTrainType = new DetailRow(
				R.string.transport_detail_train_type_label,
				R.id.train_type_tv,
				getTransportation().getTrainType(),
				false,
				labelTrainType);
		DetailRow rowTrainNumber = new DetailRow(
				R.string.transport_detail_train_number_label,
				R.id.train_number_tv,
				getTransportation().getTrainNumber(),
				false,
				labelTrainNumber);
		DetailRow rowCoachNumber = new DetailRow(
				R.string.transport_detail_coach_label,
				R.id.coach_tv,
				getTransportation().getCoachNumber(),
				false,
				labelCoachNumber);
		DetailRow rowServiceClass = new DetailRow(
				R.string.transport_detail_service_class_label,
				R.id.rv_booking_details_service_class,
				getTransportation().getServiceClass(),
				false,
				labelServiceClass);
		DetailRow rowSeatAssignments = new DetailRow(
				R.string.transport_detail_seat_assignments_label,
				R.id.seat_assignments_tv,
				getTransportation().getSeatAssignments(),
				false,
				labelSeatAssignments);
		DetailRow rowPassengers = new DetailRow(
				R.string.transport_detail_passengers_label,
				R.id.rv_booking_details_passengers,
				getTransportation().getPassengers(),
				false,
				labelPassengers);
		DetailRow rowVehicle = new DetailRow(
				R.string.transport_detail_vehicle_label,
				R.id.rv_booking_details_vehicle,
				getTransportation().getVehicle(),
				false,
				labelVehicle);
		DetailRow rowPayment = new DetailRow(
				R.string.transport_detail_payment_label,
				R.id.payment_tv,
				getTransportation().getPayment(),
				false,
				labelPayment);
		DetailRow rowCancellationPolicy = new DetailRow(
				R.string.booking_detail_cancellation_detail,
				R.id.rv_booking_details_cancellation_policy,
				getTransportation().getCancellationPolicy(),
				false,
				labelCancellationPolicy);
		String notes = getTransportation().getNotes();
		String price = getTransportation().getBookingPrice();
		String richNotes = getTransportation().getRichNotes();
		String phoneNumber = getTransportation().getAlternatePhoneNumber();

		// The price row is first built with the true flag and rebuilt with false when the price is
		// null or empty; its label and view id stay the same.
		DetailRow rowPrice = new DetailRow(
				R.string.booking_detail_price,
				R.id.tv_booking_detail_price,
				price,
				true,
				labelPrice);

		if (price == null || price.isEmpty()) {
			rowPrice = new DetailRow(
					R.string.booking_detail_price,
					R.id.tv_booking_detail_price,
					price,
					false,
					labelPrice);
		}

		// Notes prefer richNotes with the true flag; when that is null or empty the plain notes
		// are used with false, so richNotes "" and notes "Bring ID" show "Bring ID".
		DetailRow rowNotes = new DetailRow(
				R.string.booking_detail_notes,
				R.id.tv_booking_detail_comments,
				richNotes,
				true,
				labelNotes);
		if (richNotes == null || richNotes.isEmpty()) {
			rowNotes = new DetailRow(
					R.string.booking_detail_notes,
					R.id.tv_booking_detail_comments,
					notes,
					false,
					labelNotes);
		}

		DetailRow rowDropOffPhoneNumberLink = new DetailRow(
				R.string.transport_detail_drop_off_phone_label,
				R.id.drop_off_phone_tv,
				phoneLink,
				true,
				labelDropOffPhoneNumber);
		// Without a number the row gets no value and an empty label.
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			rowDropOffPhoneNumberLink = new DetailRow(
					R.string.transport_detail_drop_off_phone_label,
					R.id.drop_off_phone_tv,
					null,
					false,
					"");

		}
		// All 18 rows go to the helper in one call, in this order rather than the order they were
		// built in.
		DetailViewHelper.addDetailRows(
				getActivity(),
				view,
				rowDepartureLocation,
				rowAddress,
				rowPickUpLocation,
				rowDropOffLocation,
				rowDropOffAddress,
				rowArrivalLocation,
				rowDropOffPhoneNumberLink,
				rowTrainType,
				rowTrainNumber,
				rowCoachNumber,
				rowServiceClass,
				rowSeatAssignments,
				rowPassengers,
				rowVehicle,
				rowCancellationPolicy,
				rowPayment,
				rowPrice,
				rowNotes);
	}


	/**
	 * Resolves the detail from the summary against the holder's itinerary on first call and caches
	 * it; the cast throws ClassCastException if that detail is not a Transportation.
	 */
	protected Transportation getTransportation() {
		if (transportation == null) {
			transportation = (Transportation) summary.getCorrespondingDetail(holder.itinerary);
		}
		return transportation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate, so the fragment must be built through
		// newInstance or given the same three keys.
		holder = (CommonDataHolder) getArguments().getSerializable("data_holder");
		summary = (BookingSummary) getArguments().getSerializable("booking_summary");
		overview = (BookingOverview) getArguments().getSerializable("booking_overview");
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transport_detail_fragment, container, false);

		// Dark mode only changes the root background; everything else is filled the same way.
		if (CommonDataHolder.isDarkMode(view)) {
			view.setBackgroundColor(getResources().getColor(R.color.holo_black_primary_highlight));

		}

		DetailViewHelper.setupImagePager(getActivity(), view, summary.bookingImages);
		// The direct read of transportation in the last argument works because Java evaluates
		// arguments left to right, so getTransportation has already filled the field.
		DetailViewHelper.setConfirmationNumber(view, getTransportation().getConfirmationNumber(), transportation.getLabelConfirmationNumber());
		DetailViewHelper.setTextOrHide(view, R.id.rv_booking_details_title, summary.getTitle());

		DetailViewHelper.setGeoLink(view, R.id.address_tv, getTransportation().getAddress());
		DetailViewHelper.setTextOrHide(view, R.id.phone_tv, getTransportation().getPhoneNumber());
		DetailViewHelper.setTextOrHide(view, R.id.website_tv, getTransportation().getWebsite());
		String departureTimeLabel = CommonDataHolder.checkEmptyLabel(
				getActivity().getResources().getString(R.string.transport_detail_departure_label),
				transportation.getLabelDepartureTime());

		String endTimeLabel = CommonDataHolder.checkEmptyLabel(
				getActivity().getResources().getString(R.string.transport_detail_arrival_label),
				transportation.getLabelArrivalTime());

		String durationLabel = CommonDataHolder.checkEmptyLabel(
				getActivity().getResources().getString(R.string.transport_detail_durating_label),
				transportation.getLabelDuration());

		// Each DetailTime pairs a time from the transportation with its label, and the start and
		// end date headers title the section.
		DetailViewHelper.populateSectionWithTitle(getActivity(),
				view,
				getTransportation().getStartDateHeader(),
				getTransportation().getEndDateHeader(),
				holder,
				new DetailTime(
						getTransportation().getDepartureTime(),
						departureTimeLabel),
				new DetailTime(
						getTransportation().getDropOffTime(),
						endTimeLabel),
				new DetailTime(
						getTransportation().getDuration(),
						durationLabel)
		);

		// Rows come after the header, whose getTransportation calls have filled the field that
		// bindDetailRows reads directly.
		bindDetailRows(view);
		setupYoutubePlayer(view);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The player is paused only when the fragment becomes hidden, and only once the player
		// callback has supplied one.
		if (!isVisibleToUser && youTubePlayer != null) {
			youTubePlayer.pause();
		}
	}
}
