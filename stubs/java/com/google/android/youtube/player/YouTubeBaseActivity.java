/*
 * Stand-in for the YouTube player API's YouTubeBaseActivity, which no registry here serves: a
 * plain Activity that hosts the stand-in YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
