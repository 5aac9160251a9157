package app.booking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills listView and emptyText from rootView through an OnViewChangedNotifier once the view exists.
 */
public final class BindableDocumentListFragment extends DocumentListFragment implements HasViews, OnViewChangedListener {

    // region View binding
    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.listView = finder.internalFindViewById(2131296497);

        this.emptyText = finder.internalFindViewById(2131296445);
    }
    // endregion

    // region HasViews implementation

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {

        // No root view before onCreateView or after onDestroyView.
        if (rootView == null) {
            return null;
        }

        return rootView.findViewById(id);
    }
    // endregion

    // region Lifecycle

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewBinder the current registry so registerOnViewChangedListener(this) in injectFields lands on this
        // fragment's binder. The previous registry is restored after super.onCreate.
        final OnViewChangedNotifier previousBackup = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectFields(savedInstanceState);

        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousBackup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the base class layout when it returns one, otherwise this fragment's own.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {

            rootView = inflater.inflate(2131492929, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views keeps nothing from the destroyed hierarchy. They
        // are bound again on the next onViewCreated.
        this.rootView = null;


        this.listView = null;

        this.emptyText = null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is already set by onCreateView, so internalFindViewById lookups during notifyViewChanged resolve.
        super.onViewCreated(view, savedInstanceState);

        // Let the registered listeners look up their views.
        viewBinder.notifyViewChanged(this);

    }
    // endregion
}
