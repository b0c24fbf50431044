/*
 * Holds only string constants, each valued as the camel-case form of its own name.
 */
package com.alvifen.dubai.app.gcm.ae.broadcast_notifications;

/**
 * Keys for GCM registration events.
 */
public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
