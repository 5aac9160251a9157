/*
 * Concrete search fragment that inflates list_search_fragment and binds its list and search views
 * into the inherited fields. onCreate registers this fragment on its own notifier while the base
 * onCreate runs, then restores the previous notifier; onViewCreated later fires that notifier so
 * onViewChanged can look up both views. onDestroyView clears the root and both references.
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

public final class ListSearchFragment extends GeocodeSearchFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * The bundle is unused; the listener lands on viewInjector because onCreate makes it current
     * first.
     */
    private void injectViews(Bundle b) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.listView = finder.internalFindViewById(R.id.listView);
        this.searchView = finder.internalFindViewById(R.id.searchView);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's injector current while the base class is created, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is kept; the layout is inflated only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.list_search_fragment, container, false);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With rootView cleared, lookups return null until a new view is created.
        rootView = null;
        listView = null;
        searchView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after rootView is set, so lookups through internalFindViewById can reach the inflated views.
        viewInjector.notifyViewChanged(this);

    }


}
