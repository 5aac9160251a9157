package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.Organization;
import com.evvetia.axus.views.BookingSummaryBaseView;
import com.evvetia.axus.views.BookingSummaryInflatedView;
import com.evvetia.axus.views.OrganizationDateBaseView;
import com.evvetia.axus.views.OrganizationDateInflatedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Bookings of an itinerary as one flat list of rows, one sticky date header per overview group.
 * The header id of a row is its group's date in milliseconds (the group's index when undated), so
 * a stored collapsed id keeps naming the same day when other days are added.
 */
public class ItineraryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;

    /**
     * Each booking summary mapped to its index among all bookings of the itinerary, counted
     * across the groups in order.
     */
    public final HashMap<Object, Integer> positionMap = new HashMap<>();

    private final ArrayList<BookingSummary> rows = new ArrayList<>();
    // Group index of every row, parallel to rows.
    private final ArrayList<Integer> rowGroups = new ArrayList<>();
    private final ArrayList<BookingOverview> groups = new ArrayList<>();
    // Row position of the first booking of every group, parallel to groups.
    private final ArrayList<Integer> groupStarts = new ArrayList<>();

    private Organization organization;
    // Kept by reference, so a live list (such as the list view's collapsed ids) stays current.
    private List<Long> collapsedIds = Collections.emptyList();

    public ItineraryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the rows from the overview groups. A null overview or a null group list counts as
     * empty. Call notifyDataSetChanged afterwards.
     */
    public void update(Organization org, ArrayList<BookingOverview> overview, List<Long> collapsedIds) {
        this.organization = org;
        this.collapsedIds = collapsedIds != null ? collapsedIds : Collections.<Long>emptyList();

        rows.clear();
        rowGroups.clear();
        groups.clear();
        groupStarts.clear();
        positionMap.clear();

        if (overview == null) {
            return;
        }

        for (int g = 0; g < overview.size(); g++) {
            BookingOverview group = overview.get(g);
            groups.add(group);
            groupStarts.add(rows.size());

            if (group == null || group.bookingsSummary == null) {
                continue;
            }

            for (BookingSummary summary : group.bookingsSummary) {
                positionMap.put(summary, rows.size());
                rows.add(summary);
                rowGroups.add(g);
            }
        }
    }

    /**
     * Row position of the first booking in the first group that lies after now, or -1 when there
     * is none. Groups without bookings have no row and are skipped.
     */
    public int getPendingPosition() {
        Date now = new Date();
        for (int g = 0; g < groups.size(); g++) {
            BookingOverview group = groups.get(g);
            boolean hasRows = group != null && group.bookingsSummary != null && !group.bookingsSummary.isEmpty();
            if (hasRows && group.isAfter(now)) {
                return groupStarts.get(g);
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public BookingSummary getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        BookingSummaryBaseView view = convertView instanceof BookingSummaryInflatedView
                ? (BookingSummaryBaseView) convertView
                : BookingSummaryInflatedView.create(context);
        view.setData(rows.get(i));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        int group = rowGroups.get(position);

        OrganizationDateBaseView header = convertView instanceof OrganizationDateInflatedView
                ? (OrganizationDateBaseView) convertView
                : OrganizationDateInflatedView.create(context);
        header.setOrganizationData(organization);
        header.bindDate(groups.get(group), true);
        // bindDate picks the expanded icon; a collapsed group shows the other one.
        header.setIcon(collapsedIds.contains(getHeaderId(position)) ? 1 : 0);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        int group = rowGroups.get(position);
        BookingOverview overview = groups.get(group);
        return overview != null && overview.date != null ? overview.date.getTime() : group;
    }
}
