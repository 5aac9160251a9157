/*
 * Wraps NotificationCompat.Builder so callers can chain the title, text, icon, auto-cancel flag
 * and tap intent, then call build(). On Android 8.0 and later, build() first registers the channel
 * with default importance, and the channel id doubles as its visible name. The wrapper keeps the
 * context and channel id only for that registration step.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds local notifications on a named channel.
 */
public final class Notifications {

    private Notifications() {
    }

    /**
     * Thin wrapper over NotificationCompat.Builder that also creates the channel (named after its
     * id) on Android 8.0 and later, where a notification needs one.
     */
    public static class Builder {
        private final Context context;
        private final String channelId;
        private final NotificationCompat.Builder builder;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            this.builder = new NotificationCompat.Builder(context, channelId);
        }

        public Builder setTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int iconResId) {
            builder.setSmallIcon(iconResId);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            // Channel APIs exist only from API 26, so older versions skip registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // getSystemService may return null; then no channel is registered, but the
                // notification is still built.
                if (manager != null) {
                    // Creating a channel that already exists with the same values does nothing, so
                    // build() can be called repeatedly on the same channel id.
                    manager.createNotificationChannel(new NotificationChannel(
                            channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            return builder.build();
        }
    }
}
