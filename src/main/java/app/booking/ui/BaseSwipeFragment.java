/*
 * Base for fragments with a pull-to-refresh indicator: after the activity is created it looks up
 * as many as two swipe layouts (ids srl and srl2), enables each per isSwipeEnabled, then calls the
 * subclass's loadContent. It is registered with the default EventBus from onCreate until
 * onDestroy.
 */
package app.booking.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvetia.axus.R;

import de.greenrobot.event.EventBus;

public abstract class BaseSwipeFragment extends Fragment {
    protected SwipeRefreshLayout swipeLayout;
    protected SwipeRefreshLayout secondarySwipeLayout;
    protected Handler handler = new Handler();

    protected String getScreenName() {
        return getActivity().getString(R.string.experience_booking);
    }

    protected abstract void loadContent();

    /**
     * Read once in onActivityCreated; returning false stops the user pulling either layout while
     * setRefreshing can still drive their indicators.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }

    protected void setRefreshing(boolean refreshing) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(refreshing);
        }
        if (secondarySwipeLayout != null) {
            secondarySwipeLayout.setRefreshing(refreshing);
        }
    }

    protected void setActivityTitle(String title) {
        getActivity().setTitle(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either layout may be absent from a subclass's view, so each lookup is null-checked here
        // and again in setRefreshing.
        swipeLayout = getView().findViewById(R.id.srl);
        if (swipeLayout != null) {
            swipeLayout.setEnabled(isSwipeEnabled());
        }

        secondarySwipeLayout = getView().findViewById(R.id.srl2);
        if (secondarySwipeLayout != null) {
            secondarySwipeLayout.setEnabled(isSwipeEnabled());
        }
        // Called last, so both layout fields are already resolved when the subclass starts loading
        // and calls setRefreshing.
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the call in onDestroy, which runs only while EventBus.getDefault().isRegistered(this) is true.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus 2 register fails for a class with no onEvent method; this catch-all keeps
     * registration working for subclasses that define none, and its Object parameter matches every
     * posted event.
     */
    public void onEvent(Object event) {
        //Do nothing in base class
    }
}
