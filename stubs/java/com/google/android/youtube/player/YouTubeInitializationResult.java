/*
 * Stand-in for the YouTube player API's YouTubeInitializationResult, which no registry here serves.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
