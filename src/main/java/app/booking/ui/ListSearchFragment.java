package app.booking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.evvetia.axus.R;

import java.util.HashMap;
import java.util.Map;

import m3.a_2;
import m3.b_2;
import m3.c_2;

public final class ListSearchFragment extends GeocodeSearchFragment implements a_2, b_2 {

    private View rootView;

    private final c_2 viewInjector = new c_2();

    private final Map<String, View> tags = new HashMap<>();

    private void injectViews(Bundle b) {
        c_2.b(this);
    }

    @Override
    public void a(a_2 finder) {
        this.listView = (ListView) finder.b(R.id.listView);
        this.searchView = (SearchView) finder.b(R.id.searchView);
    }

    @Override
    public View b(int id) {
        // Returns null before onCreateView assigns rootView and after onDestroyView clears it, so
        // any lookup outside that window finds nothing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's injector current while the base class is created, then restore the previous one
        c_2 previousInjector = c_2.c(viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; this fragment's own layout is inflated only when the
        // base returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.list_search_fragment, container, false);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps no view of the destroyed hierarchy alive until the next
        // onCreateView.
        rootView = null;
        listView = null;
        searchView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after rootView is set, so lookups through b can reach the inflated views.
        viewInjector.a(this);

    }


}
