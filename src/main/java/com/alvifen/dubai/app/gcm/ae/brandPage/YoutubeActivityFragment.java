/*
 * Plays one YouTube video in a full activity. onCreate reads the id from the launching intent's
 * "youtube_video_id" extra and starts the player view's initialize call, with this activity as the
 * listener. On success the same string is loaded into the player; on failure only a toast is
 * shown.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alvifen.dubai.app.gcm.ae.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivityFragment extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    private String youtube_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_youtube);

        Intent data = getIntent();
        if (data != null) {
            // Without this extra, youtube_video stays null, and that null is what both initialize
            // and loadVideo receive.
            youtube_video = data.getStringExtra("youtube_video_id");
        }
        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_player);

        youTubeView.initialize(youtube_video, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Failured to Initialize!", Toast.LENGTH_LONG).show();

    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // With this flag the player handles system UI visibility itself when it goes full screen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.loadVideo(youtube_video);

    }
}
