/*
 * Stand-in for GCM's GoogleCloudMessaging, which no registry here serves; there is no push host
 * here, so it only holds the scope name that InstanceID tokens are asked for.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }
}
