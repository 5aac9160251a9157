/*
 * Bind copies the messages before sorting so the holder's own list keeps its order, then shows
 * them in the platform two-line row.
 */
package app.booking.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Message;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Messages page: the itinerary's messages oldest first, each as "author: body" over its date.
 */
public class MessagesFragment extends ItineraryPageFragment {

    @Override
    protected void bind() {
        ArrayList<Message> messages = new ArrayList<>();
        // Null messages leave the copy empty, which makes the list show the empty text.
        if (holder.itinerary.messages != null) {
            messages.addAll(holder.itinerary.messages);
        }
        Collections.sort(messages, Message.COMPARATOR_BY_POSTED_AT);

        emptyText.setText(CommonDataHolder.checkEmptyLabel(getString(R.string.no_messages), holder.itinerary.labelNoMessagesToDisplay));
        listView.setEmptyView(emptyText);
        // Passing text1 as the field id lets ArrayAdapter find a TextView inside the two-line
        // layout, whose root is not one.
        listView.setAdapter(new ArrayAdapter<Message>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass inflates or reuses the row and fills text1 from toString; both
                // lines are then overwritten.
                View row = super.getView(position, convertView, parent);
                Message message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(message.authorName + ": " + message.body);
                ((TextView) row.findViewById(android.R.id.text2)).setText(message.formattedDate());
                return row;
            }
        });
    }
}
