/*
 * Binds the booking web screen's views for BookingWebFragmentBase. During onCreate it swaps in its
 * own notifier so the listener registered there belongs to this fragment. It inflates the layout
 * if the superclass returns no view. Once the view exists, it looks up the web view and header
 * image by id, and it clears those references in onDestroyView.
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

public final class BookingWebFragment extends BookingWebFragmentBase implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    private View rootView;

    private void injectMembers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        webView = finder.internalFindViewById(R.id.booking_web_view);
        headerImage = finder.internalFindViewById(R.id.image_container);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView has run and again after onDestroyView, so lookups in those
        // windows return null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, and restoring it after super.onCreate
        // confines the registration made in injectMembers to this fragment's binder.
        OnViewChangedNotifier registry = OnViewChangedNotifier.replaceNotifier(binder);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(registry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The third argument false leaves attaching to the fragment machinery, while container
            // still supplies layout params for the inflated root.
            rootView = inflater.inflate(R.layout.booking_web_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy be collected while the
        // fragment itself lives on.
        rootView = null;
        webView = null;
        headerImage = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which fills webView and headerImage; this runs in onViewCreated,
        // before onActivityCreated, where the base class first uses them.
        binder.notifyViewChanged(this);
    }

}
