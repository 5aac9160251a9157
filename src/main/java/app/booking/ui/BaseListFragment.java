package app.booking.ui;

import android.os.Bundle;
import android.view.View;

import com.evvetia.axus.R;
import com.evvetia.axus.models.utils.CommonDataHolder;

/**
 * Base of the list pages of an itinerary. It reads the holder from the "data_holder" argument,
 * sets the list up once the view exists, then loads it; a pull on the list is handed to the host.
 */
public abstract class BaseListFragment extends BaseSwipeFragment {
    protected CommonDataHolder dataHolder;
    protected View emptyView;
    private Bundle savedState;

    protected abstract void setupViews();

    protected abstract void loadData(Bundle savedInstanceState);

    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Tells the host that the list started or stopped refreshing.
     */
    protected void onRefreshingChanged(boolean refreshing) {
    }

    /**
     * A pull on the list asks the host to reload.
     */
    protected void onRefreshRequested(boolean isRefresh) {
    }

    @Override
    protected boolean isSwipeEnabled() {
        return isRefreshEnabled();
    }

    @Override
    protected void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        onRefreshingChanged(refreshing);
    }

    @Override
    protected void loadContent() {
        emptyView = getView().findViewById(R.id.empty);
        setupViews();
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(() -> {
                setRefreshing(true);
                onRefreshRequested(true);
            });
        }
        loadData(savedState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHolder = (CommonDataHolder) getArguments().getSerializable(CommonDataHolder.SERIALIZABLE_ID);
    }
}
