/*
 * Covers sign-in and the itinerary list. With a known code, the list shows upcoming itineraries
 * and then past ones, and a tapped row opens the detail screen with that itinerary. An unknown
 * code leads back to sign-in with no code stored. Sign-in stores a trimmed code only when one is
 * entered.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.activities.ItineraryListActivity;
import com.evvetia.axus.activities.SignInActivity;
import com.evvetia.axus.views.PastItineraryListRowView;
import com.evvetia.axus.models.PastItinerary;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ItineraryListActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUpcomingAndPastItinerariesAndOpensTheTappedOne() {
        User.markAuthenticated(CODE);
        ItineraryListActivity activity = Robolectric.buildActivity(ItineraryListActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.itinerary_rows);
        List<String> rows = new ArrayList<>();
        // Rows are built straight from the adapter rather than from laid-out children, so every
        // row is checked even if it is off screen. Each row is labelled with its view class, so
        // the upcoming and past row types are verified too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row.getClass().getSimpleName() + ": " + text(row, R.id.title) + " | " + text(row, R.id.dateHeader));
        }
        System.out.println(String.join("\n", rows));
        assertEquals(List.of(
                "ItineraryListRowView: Mediterranean Discovery | Sep 10, 2037 - Sep 24, 2037",
                "ItineraryListRowView: Kyoto in Spring | Mar 28, 2038 - Apr 6, 2038",
                "PastItineraryListRowView: Iceland Ring Road | Jun 2, 2020 - Jun 12, 2020"), rows);
        // an ended trip shows no preview; its row, reused for one with a preview, shows it again
        PastItineraryListRowView past = (PastItineraryListRowView) list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, past.findViewById(R.id.icon).getVisibility());
        // With endDate null the past itinerary is no longer ended. Rebinding the same row view as
        // convertView must then show the icon again, so the row resets its visibility in both
        // directions.
        PastItinerary withPreview = activity.dataHolder.pastItineraries.get(0);
        withPreview.endDate = null;
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, past, list).findViewById(R.id.icon).getVisibility());

        // Position 1 is the Kyoto row. The started intent names the detail activity and carries a
        // holder whose itinerary is that row's.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItineraryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Kyoto in Spring", ((CommonDataHolder) opened.getSerializableExtra(CommonDataHolder.SERIALIZABLE_ID)).itinerary.name);
    }

    @Test
    public void unknownCodeEndsAtSignInWithNothingStored() {
        // ApiServer answers 401 to any other Authorization code. The list activity then starts
        // sign-in and clears the stored code.
        User.markAuthenticated("WRONG-CODE");
        ItineraryListActivity activity = Robolectric.buildActivity(ItineraryListActivity.class).setup().get();
        idle();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(User.getAuthCode());
    }

    @Test
    public void signInStoresTheCodeOnlyWhenOneIsEntered() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // With the field empty, tapping shows access_code_required, stores nothing and starts
        // nothing.
        activity.findViewById(R.id.sign_in).performClick();
        assertEquals(string(R.string.access_code_required), ((TextView) activity.findViewById(R.id.sign_in_error)).getText().toString());
        assertNull(User.getAuthCode());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.access_code)).setText(" " + CODE + " ");
        activity.findViewById(R.id.sign_in).performClick();
        assertEquals(CODE, User.getAuthCode());
        assertEquals(ItineraryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
