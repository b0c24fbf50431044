/*
 * Handles geofence broadcasts from Google Play services. On an ENTER transition, each triggering
 * geofence's request ID is checked against a JSON list of IDs already notified, kept under
 * Geo_List in the AlvifenData shared preferences. Only IDs not yet listed get a notification and
 * are added to the list. sendNotification splits each ID into five "^"-separated fields: title,
 * description, image name, bundled-image key and web link. From these it posts either a text
 * notification that opens a web page or MainActivity, or a big-picture notification whose image is
 * downloaded when online or taken from bundled resources when offline.
 */
package com.alvifen.dubai.app.gcm.ae.geofencing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.brandPage.WebViewActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class GeofenceReceiver extends BroadcastReceiver {
    protected static final String TAG = "location-settings";
    /**
     * Static so the reference outlives this receiver instance; each new picture download
     * overwrites it.
     */
    private static Target mPictureTarget;
    /**
     * Set first thing in onReceive; every other method reads the context from here, so they only
     * work after that assignment.
     */
    Context mContext;
    /**
     * Raw Geo_List JSON, or the sentinel "Empty" when nothing has been stored yet.
     */
    String mGeo;
    /**
     * Collects every ID handled by this receiver instance; it is saved as the whole Geo_List only
     * when no list was stored before.
     */
    private ArrayList<String> hit_geos = new ArrayList<String>();
    /**
     * Geo_List decoded from JSON, to which a new ID is appended.
     */
    ArrayList<String> retreive_user_geo=new ArrayList<>();
    /**
     * Kept in a field so the picture Target callback can add the bitmap after it arrives.
     */
    NotificationCompat.BigPictureStyle notiStyle;
    NotificationCompat.BigTextStyle notiStyletext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        // On error the readable message is only logged, and no geofence is processed for that
        // broadcast.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(context,
                    geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
        } else {
            handleEnterExit(intent);
        }
    }

    private void handleError(Intent intent) {

    }

    private void handleEnterExit(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(mContext,
                    geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
        } else {
            int geofenceTransition = geofencingEvent.getGeofenceTransition();


            // Only ENTER transitions are acted on; exit or dwell events fall through and nothing
            // is stored or posted.
            if (geofenceTransition ==  Geofence.GEOFENCE_TRANSITION_ENTER)
            {                        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                // Each geofence that fired is stored and notified on its own.
                for (Geofence triggering : triggeringGeofences) {

                // Get the transition details as a String.
                String geofenceTransitionDetails = getGeofenceTransitionDetails(
                        mContext,
                        geofenceTransition,
                        Collections.singletonList(triggering)
                );
                // The details string is the one geofence's request ID.
                hit_geos.add(geofenceTransitionDetails);
                // Serialized before the stored list is read; this JSON is used only in the
                // first-visit branch.
                Gson gson = new Gson();
                   String serializedMap = gson.toJson(hit_geos);

            //store user visiting geofence in shared prefrenecs ..............................
                Utils.sharedpreferences = mContext.getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
                // A missing key reads as "Empty", which marks the first geofence ever entered.
                mGeo =  Utils.sharedpreferences.getString("Geo_List", "Empty");
                // Gson needs a TypeToken to recover the generic List<String> element type.
                Type type = new TypeToken<List<String>>() {}.getType();
                if (mGeo.equals("Empty")) {
                    // The notification is sent before the list is saved, so if sendNotification
                    // throws, the ID is not recorded and is tried again on the next entry.
                    sendNotification(geofenceTransitionDetails);
                    SharedPreferences.Editor editor =Utils.sharedpreferences.edit();
                    editor.putString("Geo_List",serializedMap);
                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold the new list for the next lookup.
                    editor.apply();
                }
                else
                {
                    // Example: a stored ["A^..."] plus a new ID "B^..." becomes ["A^...","B^..."]
                    // once saved below.
                    retreive_user_geo= gson.fromJson(mGeo, type);
                    // Notify only once per geofence
                    if(!retreive_user_geo.contains(geofenceTransitionDetails))
                    {
                        if(!retreive_user_geo.contains(geofenceTransitionDetails))
                        {
                            retreive_user_geo.add(geofenceTransitionDetails);
                        }
                            // The whole updated list overwrites Geo_List, so IDs build up across
                            // broadcasts; re-entering a stored geofence hits the contains check
                            // and posts nothing.
                            String serializedMaps = gson.toJson(retreive_user_geo);
                            sendNotification(geofenceTransitionDetails);
                            SharedPreferences.Editor editor =Utils.sharedpreferences.edit();
                            editor.putString("Geo_List",serializedMaps);
                            editor.apply();
                        }
                    }
                }
                }
            }


        }


    private void logSecurityException(SecurityException securityException) {
        Log.e(TAG, "Invalid location permission. " +
                "You need to use ACCESS_FINE_LOCATION with geofences.", securityException);
    }

    /**
     * Returns the request IDs of the triggered geofences joined by commas.
     *
     * @param context               The app context.
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The joined request IDs.
     */
    private String getGeofenceTransitionDetails(
            Context context,
            int geofenceTransition,
            List<Geofence> triggeringGeofences) {

        // Request IDs are collected unchanged; for the one-element lists passed from
        // handleEnterExit, the result is that single ID with no ", " separator.
        ArrayList triggeringGeofencesIdsList = new ArrayList();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return triggeringGeofencesIdsString;
    }

    private String getTransitionString(int transitionType) {
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered";
            default:
                return "Unknown";
        }
    }

    /**
     * Posts a notification in the notification bar when a transition is detected.
     * The details hold title, description, image, default image and web link separated by "^".
     */
    private void sendNotification(String notificationDetails) {
        Log.i("geolink",notificationDetails);
        // The details must hold at least five "^"-separated fields. StringTokenizer skips empty
        // fields, so "a^^b" yields only two tokens, and any missing field makes nextToken throw
        // NoSuchElementException.
        StringTokenizer tokens=new StringTokenizer(notificationDetails,"^");
        String title=tokens.nextToken();
        String dec=tokens.nextToken();
        // Image file name for the download, or the literal text "null" for a text-only
        // notification.
        String link=tokens.nextToken();
        // Picks the bundled picture when offline: "dm" or "moe" choose their own images, and
        // anything else uses dcc.
        String default_link=tokens.nextToken();
        // Path under dashboard/geofencelinks/ on the host, or the literal text "null" when there
        // is no web page.
        String web_link=tokens.nextToken();

        Log.i("geolink",link);
        Log.i("geolink",  default_link);


        // A link of "null" gives a text notification; any other value gives a picture
        // notification.
        if(link.equals("null"))
        {
            notiStyletext = new NotificationCompat.BigTextStyle();
            // Read only in the MainActivity text branch, where it chooses notification ID 1
            // instead of 0.
            boolean startsWithTas = title.startsWith("Tas");
            if(!web_link.equals("null"))
            { Intent openUrlIntent = new Intent(mContext, WebViewActivity.class);
                openUrlIntent.putExtra("link",System.getProperty("alvifen.app_host", "https://app-host.example/") + "dashboard/geofencelinks/"+web_link);
                // Request code 0 with FLAG_UPDATE_CURRENT means pending intents to the same
                // activity share one slot, and their extras are replaced by the latest ones. Older
                // WebViewActivity notifications therefore open the most recent link.
                PendingIntent resultPendingIntent =PendingIntent.getActivity(mContext, 0, openUrlIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(mContext)
                                .setSmallIcon(getNotificationIcon())
                                .setLargeIcon(
                                        BitmapFactory.decodeResource
                                                (mContext.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle(title)
                                .setContentText(dec)
                                .setAutoCancel(true)
                                .setSound(defaultSound)
                                .setContentIntent(resultPendingIntent)
                                .setStyle(notiStyletext.bigText(dec));


                // Sets an ID for the notification
                int mNotificationId = 0;
                // Gets an instance of the NotificationManager service
                NotificationManager notificationManager =   (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // Builds the notification and issues it.
                notificationManager.notify(mNotificationId, notificationBuilder.build());
            }
            else
            {
                // notify replaces any shown notification with the same ID. Here titles starting
                // with "Tas" (e.g. "Tas offer") use 1 and others use 0, the same 0 used by the
                // web-link and offline picture notifications.
                int con=0;
                if(startsWithTas)
                {
                    con = 1;

                }
                Log.i("geolink con",con+"");

                // Opens MainActivity with no extras.
                Intent resultIntent = new Intent(mContext, MainActivity.class);
                PendingIntent resultPendingIntent =PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(mContext)
                                .setSmallIcon(getNotificationIcon())
                                .setLargeIcon(
                                        BitmapFactory.decodeResource
                                                (mContext.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle(title)
                                .setContentText(dec)
                                .setAutoCancel(true)
                                .setSound(defaultSound)
                                .setContentIntent(resultPendingIntent)
                                .setStyle(notiStyletext.bigText(dec));


                // Sets an ID for the notification
                int mNotificationId = con;
                // Gets an instance of the NotificationManager service
                NotificationManager notificationManager =   (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // Builds the notification and issues it.
                notificationManager.notify(mNotificationId, notificationBuilder.build());
            }


        }
        else
        {
            // Online, the picture is downloaded. Offline, a bundled picture is chosen by
            // default_link.
            if (Utils.isNetworkConnected(mContext)) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes the
                // activities above it, rather than starting another copy.
                Intent resultIntent = new Intent(mContext, MainActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent resultPendingIntent =PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Log.i("geolink","In else"+link);
                notiStyle = new NotificationCompat.BigPictureStyle();
                notiStyle.setBigContentTitle(title);
                notiStyle.setSummaryText(dec);
                // The notification is built only after the bitmap arrives, because BigPictureStyle
                // needs the bitmap first.
                // Picasso holds its targets weakly, so this one is kept until the picture comes.
                mPictureTarget = new Target() {


                    // Picasso calls this on the main thread once the image is decoded. The
                    // notification uses the fixed ID 2, so a newer picture notification replaces
                    // the previous one.
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        notiStyle.bigPicture(bitmap);
                        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(mContext)
                                        .setSmallIcon(getNotificationIcon())
                                        .setLargeIcon(
                                                BitmapFactory.decodeResource
                                                        (mContext.getResources(), R.mipmap.ic_launcher))
                                        .setContentTitle(title)
                                        .setContentText(dec)
                                        .setAutoCancel(true)

                                        .setSound(defaultSound)
                                        .setContentIntent(resultPendingIntent)
                                        .setStyle(notiStyle)
                                        .setColor(ContextCompat.getColor(mContext, R.color.ColorPrimaryDark));


                        // Sets an ID for the notification
                        int mNotificationId = 2;
                        // Gets an instance of the NotificationManager service
                        NotificationManager notificationManager =   (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Builds the notification and issues it.
                        notificationManager.notify(mNotificationId, notificationBuilder.build());
                    }

                    // Passing null as the source is fine because onBitmapLoaded never reads it.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // The notification is posted with a fallback picture instead.
                        onBitmapLoaded(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aaa), null);
                    }

                    // No placeholder is needed, since nothing is shown until the bitmap arrives.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                // Both caches are bypassed, so the picture is fetched fresh for every
                // notification; for example, link "p.jpg" loads Utils.mServerIP +
                // "AlvifenImages/geofence_images/p.jpg".
                Picasso.with(mContext).load(Utils.mServerIP+"AlvifenImages/geofence_images/"+link).networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(mPictureTarget);
            } else {

                Intent resultIntent = new Intent(mContext, MainActivity.class);

                PendingIntent resultPendingIntent =PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Log.i("geolink","In else esle"+link);
                notiStyle = new NotificationCompat.BigPictureStyle();
                notiStyle.setBigContentTitle(title);
                notiStyle.setSummaryText(dec);

                // Offline: use a bundled picture
                switch (default_link)
                {
                    case "dm":
                        notiStyle.bigPicture(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dm));
                        break;
                    case "moe":
                        notiStyle.bigPicture(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.moe));
                        break;
                    // Any other key, including the text "null", falls back to dcc.
                    default:
                        notiStyle.bigPicture(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dcc));
                        break;
                }

                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Same content as the online picture notification, but it is posted at once with
                // ID 0, which it shares with the text notifications.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(mContext)
                                .setSmallIcon(getNotificationIcon())
                                .setLargeIcon(
                                        BitmapFactory.decodeResource
                                                (mContext.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle(title)
                                .setContentText(dec)
                                .setAutoCancel(true)

                                .setSound(defaultSound)
                                .setContentIntent(resultPendingIntent)
                                .setStyle(notiStyle)
                                .setColor(mContext.getResources().getColor(R.color.ColorPrimaryDark))
                              ;


                // Sets an ID for the notification
                int mNotificationId = 0;
                // Gets an instance of the NotificationManager service
                NotificationManager notificationManager =   (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // Builds the notification and issues it.
                notificationManager.notify(mNotificationId, notificationBuilder.build());

            }



        }
    }

    /**
     * Gets an icon to use in the notification.
     */
    private int getNotificationIcon() {
        // Lollipop and later use the separate notification_icon drawable in the status bar; older
        // versions show the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.mipmap.ic_launcher;
    }
}
