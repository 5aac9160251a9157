/*
 * Feeds FCM data messages to AxusFirebaseMessagingService and checks which notifications are
 * posted and where they lead. push builds a message with the given itinerary key and type,
 * delivers it to a newly set-up service, calls idle, and returns all notifications posted so far,
 * so counts grow across calls within a test. target takes the last intent saved in a
 * notification's PendingIntent, the one that ends up on top.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.services.fcm.AxusFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationTest extends AppTestBase {

    private List<Notification> push(String itineraryKey, String type) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com").addData("message", "See you at the port");
        if (itineraryKey != null) message.addData("itineraryKey", itineraryKey);
        Robolectric.setupService(AxusFirebaseMessagingService.class).onMessageReceived(message.addData("notificationType", type).build());
        idle();
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent target(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void messagePushForAnItineraryWithMessagesOpensItsMessagesPage() {
        User.markAuthenticated(CODE);
        // A message_sent push for 101 posts one notification, titled from the type, with the
        // message as its text.
        List<Notification> posted = push("101", "message_sent");
        assertEquals(1, posted.size());
        assertEquals("New Message", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See you at the port", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // a later push does not change where this notification leads
        assertEquals(2, push("101", "booking_updated").size());

        // Building the first notification's target opens itinerary 101 on page 3, the messages
        // page.
        ItineraryDetailActivity detail = Robolectric.buildActivity(ItineraryDetailActivity.class, target(posted.get(0))).setup().get();
        idle();
        assertEquals(101, detail.dataHolder.itinerary.key);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void postsNothingWithoutMessagesCodeKeyOrKnownType() {
        User.markAuthenticated(CODE);
        // Nothing is posted for 102 with booking_added, for itinerary_deleted, for a push without
        // an itinerary key, or after invalidate.
        assertTrue(push("102", "booking_added").isEmpty());
        assertTrue(push("101", "itinerary_deleted").isEmpty());
        assertTrue(push(null, "message_sent").isEmpty());
        User.invalidate();
        assertTrue(push("101", "message_sent").isEmpty());
    }

    @Test
    public void withoutTheAppProcessTheNotificationCarriesNoHolder() {
        User.markAuthenticated(CODE);
        Context app = RuntimeEnvironment.getApplication();
        // With an empty running-process list the notification still posts, but its intent carries
        // no holder and position 0.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        List<Notification> posted = push("102", "booking_updated");
        assertEquals("Booking Updated", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNull(target(posted.get(0)).getSerializableExtra(CommonDataHolder.SERIALIZABLE_ID));
        assertEquals(0, target(posted.get(0)).getIntExtra("position", -1));
    }
}
