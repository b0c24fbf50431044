package com.alvifen.dubai.app.gcm.ae.broadcast_notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Manages the notifications by extending GCMListener service.
 * It takes messages from the GCM server and displays them in the notification bar,
 * either as big text style (messages containing "~") or as big picture style.
 *
 * Notifications open
 * @link NotificationActivity
 */
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     *
     * @param from SenderID
     * @param data Message data as key/value pairs
     *
     * message title and message
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Every payload is expected to carry both keys. The message is used directly in the
        // equals() and contains() checks below, with no null check.
        String title = data.getString("title");
        String message = data.getString("message");     // Notification message

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Message: " + message);

        // Check if message is the check alvifen notification
        if (message.equals("Check out what's happening on Alvifen.")) {
            // Remove the geo list written on device
            Utils.sharedpreferences = getApplicationContext().getSharedPreferences("AlvifenData", MODE_PRIVATE);
            // A broadcast with exactly this text drops the cached "Geo_List" from the AlvifenData
            // preferences. commit() writes synchronously, so the key is gone before the
            // notification is shown.
            Utils.sharedpreferences.edit().remove("Geo_List").commit();
        }
        sendNotification(title, message);
    }
    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title contains title of the message
     * @param message GCM message received.
     */
    static final String GROUP_KEY_EMAILS = "group_key_emails";
    NotificationCompat.BigPictureStyle notiStyle;       // For Notification Big Image View
    String mImageName;      // notification image name
    private void sendNotification(String title, String message) {
        Intent intent;

        // Any "~" in the message selects the big-text style. The expanded text has every "~"
        // stripped, but the collapsed content text still shows the raw message, e.g. "Sale~Today"
        // expands to "SaleToday".
        if(message.contains("~")){  // for new notification for big text style
            // Utils.title is only set while Utils.count is 0. This class never changes count, so
            // the title keeps its first value for as long as count stays 0.
            if(Utils.count == 0){
                Utils.title = title;
            }
            String mFilterMessage = message.replace("~" , "");
            intent = new Intent(this, NotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            /**
             * A PendingIntent is a token that you give to a foreign application
             * is basically a reference to a token maintained by the system which describes the original data used to retrieve it.
             * FLAG_ONE_SHOT: This PendingIntent can be used only once.
             */
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(mFilterMessage))
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            Notification mSummaryNotification = mBuilder.build();
            // Both branches post with id 0, so each new message replaces the previous notification
            // instead of adding another.
            mNotifyMgr.notify(0, mSummaryNotification);
        } else {
            /**
             * Display the notification in the Notification Bar.
             */
            Bitmap remote_picture = null;

            intent = new Intent(this, NotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            /**
             * A PendingIntent is a token that you give to a foreign application
             * is basically a reference to a token maintained by the system which describes the original data used to retrieve it.
             * FLAG_ONE_SHOT: This PendingIntent can be used only once.
             */
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            // Set Big picture style and summary text
            notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setBigContentTitle(title);
            notiStyle.setSummaryText(message);

            /**
             * For image in notification Bar
             */
            // The picture URL comes from Utils.mNotifications, not from the message data, so
            // every picture notification shows whatever that field holds right now. On
            // IOException the bitmap stays null, and bigPicture(null) is passed on.
            try (InputStream picture = (InputStream) new URL(Utils.mNotifications).getContent()) {
                remote_picture = BitmapFactory.decodeStream(picture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            notiStyle.bigPicture(remote_picture);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(notiStyle)
                    .setColor(getApplicationContext().getResources().getColor(R.color.ColorPrimaryDark));

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    private int getNotificationIcon() {
        // From Lollipop on, the system draws small icons as a white silhouette, so a separate icon
        // is used there. Older versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon: R.mipmap.ic_launcher;
    }
}
