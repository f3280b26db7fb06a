package com.galmevex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galmevex.global.AppConfig;

/**
 * Plays a goods or topic video full screen with the system player controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public static void start(Context context, String thumbUrl, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("thumb", thumbUrl);
        intent.putExtra("url", videoUrl);
        context.startActivity(intent);
    }

    /** From the upload screens (the video just picked); their flag changes nothing here. */
    public static void start(Context context, String thumbUrl, String videoUrl, boolean isLocal) {
        start(context, thumbUrl, videoUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(AppConfig.getImageUrl(getIntent().getStringExtra("url"))));
        video.start();
    }
}
