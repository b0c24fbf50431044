/*
 * Obtains a push-messaging registration token for the app, but only when Google Play services
 * report success on the device. The constructor stores the context in a static field that
 * GCMRegister and checkPlayServices both read, so an instance must be created before registering.
 */
package com.alvifen.dubai.app.gcm.ae.Utils;

import android.content.Context;

import com.alvifen.dubai.app.gcm.ae.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public final class GCMHelper {

    static GoogleCloudMessaging gcm = null;
    /**
     * Shared by all instances; each construction overwrites it with the latest context.
     */
    static Context context = null;

    public GCMHelper(Context context)
    {
        GCMHelper.context = context;
    }

    /**
     * Returns the InstanceID token, or throws when Play services are unavailable. getToken
     * performs blocking network I/O, so this method must not run on the main thread.
     */
    public String GCMRegister(String SENDER_ID) throws Exception
    {
        String token = "";

        if (GCMHelper.checkPlayServices())
        {
            if (GCMHelper.gcm == null)
            {
                // Created lazily and then kept for the life of the process.
                GCMHelper.gcm = GoogleCloudMessaging.getInstance(GCMHelper.context);
            }


            InstanceID instanceID = InstanceID.getInstance(GCMHelper.context);
            // The sender for the token is taken from the project_id string resource.
            token = instanceID.getToken(GCMHelper.context.getString(R.string.project_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

        }
        else
        {
            throw new Exception("Google Play Services not supported. Please install and configure Google Play Store.");
        }
        return token;
    }

    /**
     * Checks PlayServices
     *
     * @return true when Google Play services are available
     */
    private static boolean checkPlayServices()
    {
        // Any status other than SUCCESS yields false, including statuses the user could resolve by
        // updating Play services.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            return false;
        }
        return true;
    }
}
