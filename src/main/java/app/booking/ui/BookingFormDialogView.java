/*
 * Concrete form dialog that inflates booking_form_dialog and binds its views into the base class's
 * fields. onCreate makes its own notifier current and registers itself on it while the base
 * onCreate runs, then restores the previous notifier. Once the view exists, onViewCreated fires
 * that notifier, and onViewChanged looks up every field, wires Cancel to closeDialog and Save to
 * submitBooking, then calls initForm. onDestroyView drops the root and all view references.
 */
package app.booking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetia.axus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookingFormDialogView extends BookingFormDialog implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * The bundle is unused; registration goes to whichever notifier is current, which onCreate has
     * just set to viewInjector.
     */
    private void injectViews(Bundle b) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Lookups go through internalFindViewById, which returns null while rootView is unset,
        // leaving the field null.
        this.activityField = finder.internalFindViewById(R.id.et_booking_activity_name);
        this.dateField = finder.internalFindViewById(R.id.et_booking_date);
        this.timeField = finder.internalFindViewById(R.id.et_booking_time);
        this.notesField = finder.internalFindViewById(R.id.tv_booking_detail_comments);
        this.priceField = finder.internalFindViewById(R.id.tv_booking_detail_price);
        this.websiteField = finder.internalFindViewById(R.id.et_website_address);
        this.addressField = finder.internalFindViewById(R.id.et_booking_address);
        this.saveButton = finder.internalFindViewById(R.id.tv_booking_save);
        this.cancelButton = finder.internalFindViewById(R.id.tv_booking_cancel);
        this.titleLabel = finder.internalFindViewById(R.id.gia_location_title);
        this.subtitleLabel = finder.internalFindViewById(R.id.gia_location_subtitle);
        this.extraLabel = finder.internalFindViewById(R.id.et_other_bookings_label);
        this.quantitySpinner = finder.internalFindViewById(R.id.et_other_bookings_number_of_tickets);
        this.editSection = finder.internalFindViewById(R.id.rl_quantity_tickets);
        // Listeners are attached only to buttons that exist in the inflated layout.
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
        // initForm comes last because it reads the fields assigned above; any view missing from
        // the layout is null there.
        initForm();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this dialog's injector current while the base class is created, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence; otherwise the booking form layout is
        // inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.booking_form_dialog, container, false);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With rootView cleared, internalFindViewById returns null until the next onCreateView,
        // and the fields are reassigned on the next onViewChanged.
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
        // Runs after rootView is set, so internalFindViewById can resolve views.
        viewInjector.notifyViewChanged(this);
    }

}
