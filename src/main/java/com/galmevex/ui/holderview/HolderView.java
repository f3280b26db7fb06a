/*
 * Supplies the banner's page views: each page is one center-cropped ImageView whose picture Glide
 * loads from the stored string.
 */
package com.galmevex.ui.holderview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.galmevex.global.AppConfig;

/**
 * A banner page: one picture loaded from its URL.
 */
public class HolderView implements Holder<String> {

    /**
     * Set in createView, so createView must run before UpdateUI on the same holder.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The string is passed through AppConfig.getImageUrl before Glide loads it into this
        // page's view.
        Glide.with(context).load(AppConfig.getImageUrl(data)).into(mImageView);
    }
}
