/*
 * Shows the title extra above a VideoView and starts playing the url extra as soon as the screen
 * is created, with no media controls attached.
 */
package com.norbeto.sxq.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbeto.sxq.R;

/**
 * 视频播放页（extras: url, title）
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Calling start() before preparation is allowed; VideoView plays once the media is ready.
        videoView.start();
    }
}
