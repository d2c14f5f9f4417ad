/*
 * Plays the video addressed by extra "ArVideoUrl" in a VideoView with a standard MediaController,
 * starting at once. A missing or blank address shows a toast and closes the screen.
 */
package com.vellafen.freela.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.vellafen.freela.R;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

/**
 * ARVideoActivity 播放AR视频
 */
public class ARVideoActivity extends BaseActivity {

    private VideoView ar_video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_video);
        ar_video_view = $(R.id.ar_video_view);
        String videoUrl = getIntent().getStringExtra("ArVideoUrl");
        if (StringUtils.isBlank(videoUrl)) {
            ToastUtils.show(this, "视频不存在");
            finish();
            // finish does not end onCreate, so this return keeps an empty address from reaching
            // the player.
            return;
        }
        ar_video_view.setMediaController(new MediaController(this));
        ar_video_view.setVideoURI(Uri.parse(videoUrl));
        ar_video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the screen is not in front.
        ar_video_view.pause();
    }
}
