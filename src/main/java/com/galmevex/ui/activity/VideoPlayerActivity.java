/*
 * Plays a video full screen on a layout built in code: a black FrameLayout holding a centred
 * VideoView with system media controls, plus an optional delete label in the top end corner. The
 * "url" extra is turned into a full address by AppConfig.getImageUrl, and playback starts as soon
 * as the screen is created.
 */
package com.galmevex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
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

    /**
     * From the upload screens (the video just picked), for request 4119: with canDelete, "删除" takes the
     * video away (RESULT_OK).
     */
    public static void start(Context context, String thumbUrl, String videoUrl, boolean canDelete) {
        // The context is cast to Activity, so this overload needs an Activity; any other context
        // throws ClassCastException. Request code 4119 identifies the result in the caller.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("thumb", thumbUrl);
        intent.putExtra("url", videoUrl);
        intent.putExtra("canDelete", canDelete);
        ((Activity) context).startActivityForResult(intent, 4119);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The delete label is added only when canDelete is true, so the first overload never shows
        // it.
        if (getIntent().getBooleanExtra("canDelete", false)) {
            TextView delete = new TextView(this);
            delete.setText("删除");
            delete.setTextColor(0xFFFFFFFF);
            delete.setPadding(40, 40, 40, 40);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports RESULT_OK with no data, so the caller reads only the result code.
                    // Leaving with back instead leaves the default RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            root.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
        video.setMediaController(new MediaController(this));
        // The stored path is expanded by the same helper used for image addresses before being
        // parsed into a Uri.
        video.setVideoURI(Uri.parse(AppConfig.getImageUrl(getIntent().getStringExtra("url"))));
        video.start();
    }
}
