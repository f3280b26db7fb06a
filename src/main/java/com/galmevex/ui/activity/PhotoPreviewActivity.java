/*
 * Previews a list of picture paths passed in as extras. It reuses an edit layout by hiding its
 * text and confirm views and turning its pick button into a delete button. mPosition and mPics are
 * the shared state: a tap advances the position, delete removes an entry and clamps the position,
 * and show redraws both the counter and the image. Back always returns the current list.
 */
package com.galmevex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;

/**
 * Shows the goods photos one at a time (tap: next); with delete allowed, the shown one can be
 * removed. Leaving returns what is left as extra "pics" (RESULT_OK, request 4118).
 */
public class PhotoPreviewActivity extends BaseActivity {

    private ArrayList<String> mPics;
    private int mPosition;
    private ImageView mImage;
    private TextView mCount;

    /**
     * Request code 4118 lets the caller recognise this result in onActivityResult, and the
     * starting position selects the first picture shown.
     */
    public static void start(Activity activity, ArrayList<String> pics, int position, boolean canDelete) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra("pics", pics);
        intent.putExtra("position", position);
        intent.putExtra("canDelete", canDelete);
        activity.startActivityForResult(intent, 4118);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_edit_activity;
    }

    @Override
    protected void initUI() {
        mPics = getIntent().getStringArrayListExtra("pics");
        mPosition = getIntent().getIntExtra("position", 0);
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("图片预览");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.edit_msg).setVisibility(View.GONE);
        findViewById(R.id.confirm_btn).setVisibility(View.GONE);
        mImage = (ImageView) findViewById(R.id.image);
        mImage.setVisibility(View.VISIBLE);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with 3 pictures, a tap at position 2 goes back to 0.
                mPosition = (mPosition + 1) % mPics.size();
                show();
            }
        });
        mCount = (TextView) findViewById(R.id.tv_count);
        mCount.setVisibility(View.VISIBLE);
        Button delete = (Button) findViewById(R.id.pick_btn);
        delete.setText("删除");
        // The delete button stays hidden unless the caller passed canDelete as true; it defaults
        // to false.
        delete.setVisibility(getIntent().getBooleanExtra("canDelete", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from the same list that onBackPressed returns, so the deletion
                // reaches the caller.
                mPics.remove(mPosition);
                // Deleting the last remaining picture leaves nothing to show, so the screen closes
                // at once and returns an empty list.
                if (mPics.isEmpty()) {
                    onBackPressed();
                    return;
                }
                // Keeps the position in range. With 3 pictures, deleting index 2 leaves 2 and
                // moves the position to 1. Deleting index 0 keeps position 0, which now shows the
                // former second picture.
                mPosition = Math.min(mPosition, mPics.size() - 1);
                show();
            }
        });
        show();
    }

    private void show() {
        // The counter is 1-based, so position 0 of 3 reads "1/3".
        mCount.setText((mPosition + 1) + "/" + mPics.size());
        BaseUtils.glide(mPics.get(mPosition), mImage);
    }

    @Override
    public void onBackPressed() {
        // Every exit through back or the title bar reports RESULT_OK with the list, even when
        // nothing was deleted, so the caller always receives the full remaining list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("pics", mPics));
        finish();
    }
}
