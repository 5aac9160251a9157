package app.booking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvetia.axus.R;

import java.util.HashMap;
import java.util.Map;

import m3.a_2;
import m3.b_2;
import m3.c_2;

/**
 * Binds the fields of BookingFormDialog to the booking_form_dialog layout and wires the save and
 * cancel buttons.
 */
public final class BookingFormDialogView extends BookingFormDialog implements a_2, b_2 {

    private View rootView;

    private final c_2 viewInjector = new c_2();

    private final Map<String, View> tags = new HashMap<>();

    private void injectViews(Bundle b) {
        c_2.b(this);
    }

    @Override
    public void a(a_2 finder) {
        // Lookups go through b, which returns null while rootView is unset, leaving the field
        // null.
        this.activityField = (EditText) finder.b(R.id.et_booking_activity_name);
        this.dateField = (EditText) finder.b(R.id.et_booking_date);
        this.timeField = (EditText) finder.b(R.id.et_booking_time);
        this.notesField = (EditText) finder.b(R.id.tv_booking_detail_comments);
        this.priceField = (EditText) finder.b(R.id.tv_booking_detail_price);
        this.websiteField = (EditText) finder.b(R.id.et_website_address);
        this.addressField = (EditText) finder.b(R.id.et_booking_address);
        this.saveButton = (TextView) finder.b(R.id.tv_booking_save);
        this.cancelButton = (TextView) finder.b(R.id.tv_booking_cancel);
        this.titleLabel = (TextView) finder.b(R.id.gia_location_title);
        this.subtitleLabel = (TextView) finder.b(R.id.gia_location_subtitle);
        this.extraLabel = (TextView) finder.b(R.id.et_other_bookings_label);
        this.quantitySpinner = (Spinner) finder.b(R.id.et_other_bookings_number_of_tickets);
        this.editSection = (RelativeLayout) finder.b(R.id.rl_quantity_tickets);
        // Listeners are attached only to buttons that were found.
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        }
        if (this.saveButton != null) {
            this.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitBooking();
                }
            });
        }
        // Must stay last, because initForm reads every field assigned above and a null field would
        // throw there.
        initForm();
    }

    @Override
    public View b(int id) {
        // Null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this dialog's injector current while the base class is created, then restore the previous one
        c_2 previousInjector = c_2.c(viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; booking_form_dialog is inflated only when the base
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.booking_form_dialog, container, false);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so no view of the destroyed hierarchy is kept past this point.
        rootView = null;
        activityField = null;
        dateField = null;
        timeField = null;
        notesField = null;
        priceField = null;
        websiteField = null;
        addressField = null;
        saveButton = null;
        cancelButton = null;
        titleLabel = null;
        subtitleLabel = null;
        extraLabel = null;
        quantitySpinner = null;
        editSection = null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView is set, so b can resolve views.
        viewInjector.a(this);
    }

}
