/*
 * Checks how push messages are received and shown. The manifest must route the messaging event
 * action to MyFirebaseMessagingService, and no token is available in this environment. A
 * Robolectric-built service then gets two data messages after its static notification list is
 * cleared. The shadow NotificationManager must hold a single notification: its title comes from
 * the latest message, its lines are both texts in arrival order, and its content intent targets
 * the splash screen.
 */
package com.telverio.sportelos.gameon.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.core.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Push messages reach the app's messaging service, which shows the unread ones in one notification. */
public class PushMessageTest extends AppTestBase {

    /**
     * Builds a data-only message with the "title", "text" and "notificationType" keys that the
     * service reads.
     */
    private static RemoteMessage message(String title, String text) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("text", text);
        data.putString("notificationType", "TEAMINVITE");
        return new RemoteMessage(data);
    }

    @Test
    public void messagesAreListedInOneNotificationThatOpensTheApp() {
        // The messaging library hands its events to the service the manifest declares for them.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        // resolveService matches the action within this app's package and must name the messaging
        // service class.
        assertEquals(MyFirebaseMessagingService.class.getName(), app().getPackageManager().resolveService(event, 0).serviceInfo.name);
        // The login's token source is started from the manifest; this machine has no service that issues tokens.
        assertNull(FirebaseInstanceId.getInstance().getToken());

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // notificationsList is static and survives from earlier tests, so it is emptied first.
        // Otherwise old lines would join the expected two.
        MyFirebaseMessagingService.notificationsList.clear();
        service.onMessageReceived(message("Team invite", "Ann invited you to Lions"));
        service.onMessageReceived(message("Match", "Lions vs Tigers starts at 5"));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages post under NOTIFICATION_ID, so the second replaces the first and the
        // manager holds only one notification.
        Notification shown = Shadows.shadowOf(manager).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals(1, Shadows.shadowOf(manager).size());
        // The title is the title of the last message received.
        assertEquals("Match", shown.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(Arrays.asList("Ann invited you to Lions", "Lions vs Tigers starts at 5"),
                Arrays.asList(shown.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        // Tapping the notification fires a PendingIntent whose saved intent targets the splash
        // screen.
        assertEquals(SplashScreenActivity.class.getName(), Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
