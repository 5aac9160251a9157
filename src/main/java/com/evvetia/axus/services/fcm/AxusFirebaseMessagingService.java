/*
 * Receives Firebase Cloud Messaging data messages about bookings and chat messages and turns them
 * into system notifications that open ItineraryDetailActivity. A message counts only when a user
 * auth code is stored, the data has an itineraryKey, and notificationType matches one of three
 * known types. If a process with the given name is running, the organization and all itineraries
 * are fetched in parallel, the notified itinerary is picked out, itinerary events are posted on
 * the EventBus and the notification carries that data. Otherwise a plain notification without data
 * is shown.
 */
package com.evvetia.axus.services.fcm;

import de.greenrobot.event.EventBus;

import api.ErrorLogger;
import api.ItineraryRequest;
import api.OrganizationRequest;

import helpers.Logger;
import helpers.Utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evvetia.axus.R;
import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.Organization;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import events.ItineraryEvent;
import events.ItineraryListEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notification.Notifications;

import rx.Subscriber;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;


public class AxusFirebaseMessagingService extends FirebaseMessagingService {
  private static String TAG = "AxusFirebaseMessagingService";

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Logger.log(TAG, "From: " + message.getFrom());

    Map data = message.getData();

    Log.e("onMessageReceived", " data= " + data);
    if (isValidNotification(data)) {
      Log.e("onMessageReceived", " isValidArgs=true");
      // The name is compared exactly against the running process list; when no process matches,
      // the notification opens the detail screen with no data holder.
      if (isProcessRunning(this, "com.evvetia.riverOaksTravel")) {
        fetchItineraryAndNotify(data);
      } else {
        showNotification(
                (String) data.get("notificationType"),
                (String) data.get("message"), null);
      }
    } else {
      Logger.log(TAG, "Message data payload: " + data);
      Log.e("onMessageReceived", " isValidArgs=false ");
    }
  }

  /**
   * Returns true when any running process reported by ActivityManager has exactly this name; a
   * null process list gives false.
   */
  public static boolean isProcessRunning(Context context, String processName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
    if(procInfos != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
        if (processInfo.processName.equals(processName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Requires a stored auth code and an itineraryKey entry, and notificationType must pass
   * Utils.containsAny against booking_updated, message_sent or booking_added.
   */
  private boolean isValidNotification(Map data) {
    return User.getAuthCode() != null
        && data.containsKey("itineraryKey")
        && Utils.containsAny(
            (String) data.get("notificationType"),
            "booking_updated",
            "message_sent",
            "booking_added");
  }

  private void fetchItineraryAndNotify(Map data) {
    // fetch the organization and all itineraries, pick the notified itinerary
    // and alert only when it has messages

    final String authCode = User.getAuthCode();
    // A non-numeric itineraryKey makes parseInt throw NumberFormatException out of
    // onMessageReceived before any request starts.
    final int itineraryKey = Integer.parseInt((String) data.get("itineraryKey"));
    final String notificationType = (String) data.get("notificationType");
    final String message = (String) data.get("message");

    // zip waits for both requests and combines their results into one holder. The work is
    // subscribed on an IO thread and delivered on the main thread, where the EventBus posts and
    // the notification happen. An error from either request reaches onError and is only logged, so
    // no notification is shown.
    Observable.zip(
        new OrganizationRequest(getString(R.string.global_id)).fetch(authCode, false),
        new ItineraryRequest(getString(R.string.global_id)).fetch(authCode, true),
        new Func2<Organization, ArrayList<Itinerary>, CommonDataHolder>() {
          @Override
          public CommonDataHolder call(Organization org, ArrayList<Itinerary> itineraries) {
            CommonDataHolder holder = new CommonDataHolder(authCode, org);
            holder.itineraries = itineraries;
            // Utils.findPair searches the list with the itinerary-by-key matcher, and the pair's
            // second element becomes the selected itinerary.
            holder.itinerary = Utils.findPair(itineraries, Itinerary.itineraryByKey(itineraryKey)).second;
            return holder;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CommonDataHolder>() {
          @Override
          public void onCompleted() {}

          @Override
          public void onError(Throwable e) {
            ErrorLogger.getInstance().log(e);
          }

          @Override
          public void onNext(CommonDataHolder commonDataHolder) {
            handleHolder(commonDataHolder);
          }

          public void handleHolder(CommonDataHolder commonDataHolder) {
            // Events are posted and the notification is shown only when the selected itinerary has
            // at least one message; a null itinerary or an empty message list drops the push
            // without any notice.
            if (CommonDataHolder.getLastMessageFromItinerary(commonDataHolder.itinerary) != null) {
              // post the itinerary event:
              EventBus.getDefault()
                      .post(new ItineraryEvent(commonDataHolder.itinerary));
              EventBus.getDefault()
                      .post(new ItineraryListEvent(commonDataHolder.itineraries));
              showNotification(notificationType, message, commonDataHolder);
            }
          }
        });
  }

  /**
   * Builds the detail-screen intent, picks a title and a tab position from notificationType, and
   * posts the notification only when both a title and a message exist, so an unknown type shows
   * nothing. A given holder is copied through CommonDataHolder.from with only its itinerary set,
   * so the itinerary lists never go into the intent.
   */
  private void showNotification(String notificationType, String message, CommonDataHolder commonDataHolder) {
    Intent intent = new Intent(this, ItineraryDetailActivity.class);
    if (commonDataHolder != null) {
      CommonDataHolder intentHolder = CommonDataHolder.from(commonDataHolder);
      intentHolder.itinerary = commonDataHolder.itinerary;
      intent.putExtra(CommonDataHolder.SERIALIZABLE_ID, intentHolder);
    }

    String title = null;
    switch (notificationType) {
      case "message_sent":
        // message_sent gets position 3, while both booking types get position 0.
        intent.putExtra("position", 3);
        title = "New Message";
        break;
      case "booking_updated":
        intent.putExtra("position", 0);
        title = "Booking Updated";
        break;
      case "booking_added":
        intent.putExtra("position", 0);
        title = "Booking Added";
        break;
    }

    if (title != null && message != null) {
      PendingIntent contentIntent;
      TaskStackBuilder stackBuilder;
      // Sets an ID for the notification; it is also the request code of its own PendingIntent.
      int mNotificationId = (int) DateTime.now().getMillis();

      // Android 12 and later require an explicit mutability flag on PendingIntents, so
      // FLAG_IMMUTABLE is added there; older versions get only FLAG_UPDATE_CURRENT. Both branches
      // build the same parent back stack for the intent.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
        stackBuilder = TaskStackBuilder.create(this).addNextIntentWithParentStack(intent);
        // Each notification's own request code keeps its PendingIntent, and so its extras, apart
        // from the others.
        contentIntent = stackBuilder.getPendingIntent(mNotificationId, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      }else{
        stackBuilder = TaskStackBuilder.create(this).addNextIntentWithParentStack(intent);
        contentIntent =  stackBuilder.getPendingIntent(mNotificationId, PendingIntent.FLAG_UPDATE_CURRENT);
      }

      // The id above is the current time in millis cast to int, so successive posts get different
      // ids and show as separate notifications.
      final Notifications.Builder builder =
          new Notifications.Builder(this, notificationType)
              .setTitle(title)
              .setSmallIcon(R.drawable.ic_stat_notifications)
              .setAutoCancel(true)
              .setText(message)
              .setContentIntent(contentIntent);

      // Gets an instance of the NotificationManager service
      NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // Builds the notification and issues it
      mNotifyMgr.notify(mNotificationId, builder.build());
    }
  }

  /**
   * Apart from the base call, the refreshed token is only logged here.
   */
  @Override
  public void onNewToken(String refreshedToken) {
    super.onNewToken(refreshedToken);
    Logger.log(TAG, "Refreshed token: " + refreshedToken);
  }
}
