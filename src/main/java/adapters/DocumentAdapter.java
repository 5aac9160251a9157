/*
 * Turns each Document in the ArrayAdapter into a row view, reusing the passed-in row only when it
 * is already a DocumentInflatedView and otherwise creating a new one.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvetia.axus.models.Document;
import com.evvetia.axus.views.DocumentBaseView;
import com.evvetia.axus.views.DocumentInflatedView;

/**
 * Supporting documents of an itinerary, one DocumentInflatedView row each.
 */
public class DocumentAdapter extends ArrayAdapter<Document> {

    public DocumentAdapter(Context context) {
        // Resource id 0 is passed because getView builds every row itself and never asks
        // ArrayAdapter to inflate a layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentBaseView view = convertView instanceof DocumentInflatedView
                ? (DocumentBaseView) convertView
                : DocumentInflatedView.create(getContext());
        view.setData(getItem(position));
        return view;
    }
}
