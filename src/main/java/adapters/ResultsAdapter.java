package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.evvetia.axus.models.Geocode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocode search results with a check mark per row. Tapping a row toggles its selection; the
 * selection survives filtering. The filter keeps names containing the query, ignoring case.
 */
public class ResultsAdapter extends BaseAdapter implements Filterable {

    /**
     * One geocode in the list and whether the user has picked it.
     */
    public static class ResultItem {
        public final String id;
        public final String name;
        boolean selected;

        ResultItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final LayoutInflater inflater;

    // Replaced as a whole and never changed in place, so the filter thread can read a snapshot.
    private volatile List<ResultItem> allItems = new ArrayList<>();
    private List<ResultItem> shownItems = new ArrayList<>();
    private CharSequence currentQuery;

    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ResultItem item = (ResultItem) view.getTag();
            item.selected = !item.selected;
            ((CheckedTextView) view).setChecked(item.selected);
        }
    };

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ResultItem> matches = filterItems(allItems, constraint);
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            currentQuery = constraint;
            shownItems = (List<ResultItem>) results.values;
            notifyDataSetChanged();
        }
    };

    public ResultsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list; earlier selections are dropped. The last query is applied to the new
     * list. A null list counts as empty.
     */
    public void setGeocodes(List<Geocode> geocodes) {
        ArrayList<ResultItem> items = new ArrayList<>();
        if (geocodes != null) {
            for (Geocode geocode : geocodes) {
                items.add(new ResultItem(geocode.id, geocode.name));
            }
        }
        allItems = items;
        shownItems = filterItems(items, currentQuery);
        notifyDataSetChanged();
    }

    /**
     * Selected items in list order, including those the current filter hides.
     */
    public List<ResultItem> getSelectedItems() {
        ArrayList<ResultItem> selected = new ArrayList<>();
        for (ResultItem item : allItems) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    private static List<ResultItem> filterItems(List<ResultItem> items, CharSequence query) {
        String needle = query == null ? "" : query.toString().trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return new ArrayList<>(items);
        }

        ArrayList<ResultItem> matches = new ArrayList<>();
        for (ResultItem item : items) {
            if (item.name != null && item.name.toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(item);
            }
        }
        return matches;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public ResultItem getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView
                ? (CheckedTextView) convertView
                : (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);

        ResultItem item = shownItems.get(position);
        row.setTag(item);
        row.setText(item.name);
        row.setChecked(item.selected);
        // The row handles its own taps, since the list view has no item click listener.
        row.setOnClickListener(rowClickListener);
        return row;
    }
}
