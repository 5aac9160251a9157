/*
 * Full-screen dialog that creates a booking or, when its arguments carry a booking id, edits an
 * existing one. onCreate reads the data holder and id and picks the existing booking; initForm,
 * which must run after the view fields are assigned, fills hints and date and time pickers, and in
 * edit mode the stored values and a quantity spinner. Save calls submitBooking, which validates,
 * locks the buttons, shows the refresh indicator and sends the request on an IO thread; the result
 * returns on the main thread to refresh the host's list and close the dialog. onDestroy cancels a
 * pending request and closes open pickers.
 */
package app.booking.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvetia.axus.R;
import com.evvetia.axus.activities.BookingListHost;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.CreateBookingResponse;
import com.evvetia.axus.models.OtherBooking;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import api.BookingRequestBuilder;
import api.ErrorLogger;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import utils.DateFormatter;
import validation.FieldValidator;

public class BookingFormDialog extends DialogFragment {
    protected EditText activityField;
    protected EditText dateField;
    protected EditText timeField;
    protected EditText notesField;
    protected EditText priceField;
    protected EditText websiteField;
    protected EditText addressField;
    protected TextView saveButton;
    protected TextView cancelButton;
    protected TextView titleLabel;
    protected TextView subtitleLabel;
    protected TextView extraLabel;
    protected Spinner quantitySpinner;
    protected RelativeLayout editSection;
    /**
     * Held so onDestroy can cancel a request still in flight.
     */
    private Subscription requestSubscription;
    private CommonDataHolder dataHolder;

    Handler handler = new Handler();

    private String bookingId = null;
    /**
     * Set in onCreate when a booking id argument is present; it decides whether initForm fills the
     * edit-only fields and whether a quantity is sent.
     */
    private boolean editMode = false;

    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    private OtherBooking existingBooking = null;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Builds a 12-hour picker (last argument false) opened at the hour and minute of time; the
     * pick is combined with time's own year, month and day in the default zone, but only its
     * formatted time is written into field.
     */
    private TimePickerDialog createTimePicker(
            final DateTime time,
            final EditText field) {
        return new TimePickerDialog(
                getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime temp = new DateTime(
                                time.year().get(),
                                time.monthOfYear().get(),
                                time.dayOfMonth().get(),
                                hourOfDay,
                                minute,
                                DateTimeZone.forTimeZone(TimeZone.getDefault()));
                        field.setText(DateFormatter.formatTime(temp));
                    }
                },
                time.hourOfDay().get(),
                time.minuteOfHour().get(),
                false);
    }

    private void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A missing window or input service is printed and swallowed, so submitBooking still goes on
     * to send the request.
     */
    private void hideKeyboard() {
        try {
            View view = getDialog().getWindow().getDecorView().getRootView();
            InputMethodManager imm =
                    (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap shows the same dialog again; the button colors are set after show() because
     * AlertDialog creates its buttons only then, and getButton returns null before that.
     */
    private void showDialogOnClick(EditText editText, final AlertDialog dialog) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.action_color_text));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.action_color_text));
            }
        });
    }

    private void setButtonsClickable(boolean clickable) {
        saveButton.setClickable(clickable);
        cancelButton.setClickable(clickable);
    }

    /**
     * Joda months run 1 to 12 while DatePickerDialog and Calendar use 0 to 11, so the initial
     * month is shifted down by one and the callback's month goes to Calendar unchanged: March is 3
     * in Joda and opens the picker on 2.
     */
    protected DatePickerDialog createDatePicker(
            final DateTime date,
            final EditText field) {
        return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar temp = Calendar.getInstance();
                // set(year, month, day) leaves the time of day from getInstance in place; only the
                // formatted date reaches the field.
                temp.set(year, monthOfYear, dayOfMonth);
                DateTime newDate = new DateTime(temp.getTime());
                field.setText(DateFormatter.formatDate(newDate));

            }
        }, date.year().get(), date.monthOfYear().get() - 1, date.dayOfMonth().get());
    }

    protected void closeDialog() {
        getDialog().dismiss();
    }

    protected void initForm() {
        // In dark mode the holder's accent color is set to white before the form is filled.
        if (CommonDataHolder.isDarkMode(activityField)) {
            dataHolder.organization.accentColor = "#FFFFFF";
        }
        // TYPE_NULL keeps the soft keyboard from opening on these fields, so a tap only opens the
        // picker wired below.
        dateField.setInputType(InputType.TYPE_NULL);
        timeField.setInputType(InputType.TYPE_NULL);
        // Both pickers start from this one instant, captured when the form is built; the date
        // field shows today while the time field stays empty until a time is picked.
        final DateTime now = DateTime.now().withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        dateField.setText(DateFormatter.formatDate(now));
        datePickerDialog = createDatePicker(now, dateField);
        showDialogOnClick(dateField, datePickerDialog);
        timePickerDialog = createTimePicker(now, timeField);
        showDialogOnClick(timeField, timePickerDialog);
        String hintActivity = CommonDataHolder.checkEmptyLabel(this.getString(R.string.booking_activity_hint), dataHolder.itinerary.labelActivity);
        activityField.setHint(hintActivity);
        String hintTime = CommonDataHolder.checkEmptyLabel(this.getString(R.string.booking_time_hint), dataHolder.itinerary.labelTime);
        timeField.setHint(hintTime);
        String hintPrice = CommonDataHolder.checkEmptyLabel(this.getString(R.string.booking_detail_price), dataHolder.itinerary.labelPrice);
        priceField.setHint(hintPrice);
        String hintWebsite = CommonDataHolder.checkEmptyLabel(this.getString(R.string.experience_detail_website_address), dataHolder.itinerary.labelWebsite);
        websiteField.setHint(hintWebsite);
        String hintNotes = CommonDataHolder.checkEmptyLabel(this.getString(R.string.booking_detail_notes), dataHolder.itinerary.labelNotes);
        notesField.setHint(hintNotes);
        String hintAddress = CommonDataHolder.checkEmptyLabel(this.getString(R.string.booking_address_hint), dataHolder.itinerary.labelAddress);
        addressField.setHint(hintAddress);
        String hintSave = CommonDataHolder.checkEmptyLabel(this.getString(R.string.booking_save), dataHolder.itinerary.labelSave);
        saveButton.setText(hintSave);

        if (editMode) {
            websiteField.setText(existingBooking.website);
            addressField.setText(existingBooking.address);
            activityField.setText(existingBooking.title);
            // Tags are stripped by dropping everything from a < to the next >, so "<p>Hi
            // <b>there</b></p>" becomes "Hi there".
            notesField.setText(existingBooking.richNotes.replaceAll("\\<[^>]*>", ""));
            dateField.setText(existingBooking.startDate);
            timeField.setText(existingBooking.startTime);

            titleLabel.setText(R.string.booking_edit_title);
            subtitleLabel.setText(R.string.booking_quantity_label);
            int quantity = 0;
            int selection = -1;
            // Position of the booking inside its own overview group; -1 when not found
            outer:
            for (BookingOverview o : dataHolder.itinerary.overview) {
                int position = -1;
                for (BookingSummary b : o.bookingsSummary) {
                    position++;
                    if (bookingId.equals(b.id)) {
                        quantity = o.bookingsSummary.size();
                        selection = position;
                        // Leaving both loops keeps the first matching group, whose size becomes
                        // the number of spinner options.
                        break outer;
                    }
                }
            }
            // Builds the options 1 to quantity: a group of three bookings gives 1, 2, 3, and a
            // booking at position 1 selects option 2.
            ArrayList<Integer> data = new ArrayList<>();
            for (int i = 0; i < quantity; i++) {
                data.add(i);
            }
            Integer[] quantityOptions = new Integer[data.size()];
            for (int i = 0; i < data.size(); i++) {
                quantityOptions[i] = data.get(i) + 1;
            }
            ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(),
                    android.R.layout.simple_spinner_item, quantityOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            quantitySpinner.setAdapter(adapter);
            quantitySpinner.setSelection(selection);
        } else {
            // Create mode hides the quantity section and its label; the spinner is never filled.
            editSection.setVisibility(View.GONE);
            extraLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The change is posted to the handler, made with the fragment, rather than applied directly;
     * without an srl layout nothing happens.
     */
    protected void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    protected void submitBooking() {
        String quantity = "";
        if (editMode) {
            // Read before validation. Only edit mode sends a quantity; create mode, and an edit
            // whose booking is in no overview group (an empty spinner), send "".
            quantity = quantitySpinner.getSelectedItem() == null ? "" : quantitySpinner.getSelectedItem().toString();

        }
        // On invalid input nothing is sent and the buttons stay enabled.
        if (isFormValid()) {
            hideKeyboard();
            // The buttons stay locked while the request runs; only the success callback closes the
            // dialog, and a failure unlocks them so the user can retry or cancel.
            setButtonsClickable(false);
            setRefreshing(true);
            // The request gets the booking resource string and editMode, then the current field
            // texts, the auth code, the itinerary key, bookingId (null when creating) and
            // quantity.
            requestSubscription = new BookingRequestBuilder(
                    getString(R.string.experience_booking),
                    editMode)
                    .createBooking(
                            dataHolder.authCode,
                            activityField.getText().toString(),
                            dateField.getText().toString(),
                            timeField.getText().toString(),
                            websiteField.getText().toString(),
                            notesField.getText().toString(),
                            addressField.getText().toString(),
                            dataHolder.itinerary.key,
                            bookingId,
                            quantity
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CreateBookingResponse>() {
                        @Override
                        public void onError(Throwable t) {
                            // The dialog stays open with the user's input; the error is only
                            // logged.
                            setRefreshing(false);
                            setButtonsClickable(true);
                            ErrorLogger.getInstance().log(t);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(CreateBookingResponse response) {
                            String hintRequestForBooking = CommonDataHolder.checkEmptyLabel(
                                    getString(R.string.booking_request_for_booking),
                                    dataHolder.itinerary.labelRequestForBooking);
                            // The host activity is cast to BookingListHost next, so it must
                            // extend that class or the cast throws.
                            Toast.makeText(getActivity(), hintRequestForBooking, Toast.LENGTH_LONG).show();
                            ((BookingListHost) getActivity()).refreshBookings(true);
                            setRefreshing(false);
                            getDialog().dismiss();
                        }
                    });
        }
    }

    /**
     * All three validators always run: the activity and date results are stored first and
     * checkWebsite is the left operand, so none is skipped by short-circuiting.
     */
    protected boolean isFormValid() {
        boolean activityValid = FieldValidator.checkRequired(activityField);
        boolean dateValid = FieldValidator.checkDate(dateField, true);
        boolean formValid = dateValid && activityValid;
        return FieldValidator.checkWebsite(websiteField) && formValid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Disabled so the user cannot pull it; it serves only as the progress indicator driven by
        // setRefreshing.
        refreshLayout = getView().findViewById(R.id.srl);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a serialized holder under data_holder; a non-null booking_id
        // switches to edit mode.
        dataHolder = (CommonDataHolder) getArguments().getSerializable("data_holder");
        bookingId = getArguments().getString("booking_id");
        if (bookingId != null) {
            editMode = true;
            int bookingIndex = 0;
            // Compares ids with Objects.equals, so a booking with a null bookingId does not throw.
            for (int i = 0; i < dataHolder.itinerary.otherBookings.size(); i++) {
                if (Objects.equals(bookingId, dataHolder.itinerary.otherBookings.get(i).bookingId)) {
                    bookingIndex = i;
                    break;
                }
            }
            existingBooking = dataHolder.itinerary.otherBookings.get(bookingIndex);
        }
    }

    @Override
    public void onDestroy() {
        // Only a request that was actually started is unsubscribed.
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        // Pickers still showing are closed so they do not outlive the fragment; the helper skips
        // any that initForm never built.
        dismissDialog(timePickerDialog);
        dismissDialog(datePickerDialog);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the window setup is
        // skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // ADJUST_RESIZE shrinks the window for the keyboard instead of covering the fields,
            // and MATCH_PARENT on both axes makes the dialog fill the screen.
            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
