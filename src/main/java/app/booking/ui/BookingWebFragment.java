package app.booking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.toolbox.NetworkImageView;
import com.evvetia.axus.R;

import java.util.HashMap;
import java.util.Map;

import injection.Injectable;
import injection.InjectionRegistry;
import injection.ViewFinder;

public final class BookingWebFragment extends BookingWebFragmentBase implements ViewFinder, Injectable {
    private final InjectionRegistry binder = new InjectionRegistry();
    private final Map extras = new HashMap();

    private View rootView;

    private void injectMembers(Bundle savedInstanceState) {
        InjectionRegistry.inject(this);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        webView = (WebView)finder.findViewById(R.id.booking_web_view);
        headerImage = (NetworkImageView)finder.findViewById(R.id.image_container);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InjectionRegistry registry = InjectionRegistry.swap(binder);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionRegistry.swap(registry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.booking_web_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        webView = null;
        headerImage = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binder.register(this);
    }

}
