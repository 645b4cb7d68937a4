/*
 * Turns each push message into an entry of the static notificationsList. It then reposts one
 * notification under a fixed id, so the newest message replaces the one shown before while the
 * inbox lines grow with the list. On Android 8 and later, the channel is created before every
 * post.
 */
package com.telverio.sportelos.gameon.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telverio.sportelos.gameon.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives push messages. Each message's text joins the unread list, which NotificationActivity
 * clears when it opens, and one notification lists all unread texts. New tokens are handled by MyFirebaseInstanceIDService, which this service
 * extends: the messaging library hands both to the one service declared for its MESSAGING_EVENT
 * action.
 */
public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService {

    /**
     * A single fixed id means each notify call replaces the notification already shown instead of
     * adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "gameon_updates";

    /**
     * Kept only in memory, so a new process starts with an empty list and its first notification
     * shows only its own text.
     */
    public static List<String> notificationsList = new ArrayList<>();

    /**
     * The server sends title and text in the data (the fields of NotificationModel); a message
     * with a notification part uses its title and body instead. A message without text shows
     * nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String text = data.get("text");
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // A field from the notification part wins only when it is non-null. For example, a
            // notification that has a title but no body keeps the text from the data.
            title = notification.getTitle() != null ? notification.getTitle() : title;
            text = notification.getBody() != null ? notification.getBody() : text;
        }
        // With no text, nothing is added to the list either.
        if (text == null) {
            return;
        }
        notificationsList.add(text);
        // Without any title, the app's name is used as the title.
        showNotification(title != null ? title : getString(R.string.app_name), text);
    }

    private void showNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values changes nothing, so
            // calling this on every message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        for (String line : notificationsList) {
            inbox.addLine(line);
        }
        // Example: after three messages the inbox shows three lines and the summary "3 new
        // notifications". A single message gets no summary.
        if (notificationsList.size() > 1) {
            inbox.setSummaryText(notificationsList.size() + " new notifications");
        }
        // Tapping it opens the app at its launcher screen.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK lets the launch start from outside an activity. CLEAR_TOP returns to the
        // launcher screen in an existing task rather than stacking another copy of it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT reuses one pending intent for request code 0. FLAG_IMMUTABLE exists only
        // from API 23, so it is added only there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(inbox)
                .setNumber(notificationsList.size())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, flags));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
