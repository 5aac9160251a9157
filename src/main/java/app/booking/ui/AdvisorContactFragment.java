/*
 * Finds the contact dialog's action button once the view exists, on top of ContactDetailFragment.
 * onCreate swaps in viewInjector so that the registration in injectMembers lands on it, then puts
 * the earlier notifier back. onCreateView keeps the parent's view or inflates advisor_contact and
 * stores it as rootView. onViewCreated then fires viewInjector, and its callback, onViewChanged,
 * looks up cta_button through rootView. onDestroyView drops both references.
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

public final class AdvisorContactFragment extends ContactDetailFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private View rootView;

    private void injectMembers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        actionButton = finder.internalFindViewById(R.id.cta_button);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while rootView is unset.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectMembers registers with whichever notifier is current, so the swap must wrap that
        // call and be undone afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent class returns no view of its own unless a subclass supplies one, so this
        // layout is the normal path.
        if (rootView == null) rootView = inflater.inflate(R.layout.advisor_contact, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared along with rootView so no view is held after the page's view is gone.
        actionButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView was set in onCreateView, so internalFindViewById can resolve views by this point.
        viewInjector.notifyViewChanged(this);
    }
}
