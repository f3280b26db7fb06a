/*
 * Shows a topic's media in a grid. When the topic's video URL is non-empty, one extra leading cell
 * shows the video thumbnail and plays the video on tap. Every other cell maps back to a picture
 * index, and tapping it opens the picture browser at that index.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmevex.R;
import com.galmevex.bean.TopicListBean;
import com.galmevex.ui.activity.VideoPlayerActivity;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.util.BaseUtils;

import java.util.Arrays;
import java.util.List;

/**
 * A topic's pictures in a grid, led by its video's thumbnail when it has a video. Tapping a
 * picture opens the picture browser, tapping the thumbnail plays the video.
 */
public class TopicImgAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mPics;
    /**
     * The topic must not be null, because every count and position mapping reads its video URL.
     */
    private TopicListBean.DataBean mTopic;

    public TopicImgAdapter(Context context, String[] pics, TopicListBean.DataBean topic) {
        this(context, Arrays.asList(pics), topic);
    }

    public TopicImgAdapter(Context context, List<String> pics, TopicListBean.DataBean topic) {
        mContext = context;
        // A null list becomes an empty one, so the count is then just the video cell, if any.
        mPics = pics == null ? Arrays.<String>asList() : pics;
        mTopic = topic;
    }

    /**
     * This is 1 only when the video URL is non-empty. Every position is shifted by this value.
     */
    private int videoCount() {
        return TextUtils.isEmpty(mTopic.getVideo_url()) ? 0 : 1;
    }

    @Override
    public int getCount() {
        // For example, a topic with a video and three pictures gives 4 cells, while the same
        // pictures without a video give 3.
        return videoCount() + mPics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the cell takes its sizing from the grid.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.picker_photo_item, null, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        // The picker_photo_item layout has a delete button that is hidden here, on every call,
        // since shown media can't be removed.
        convertView.findViewById(R.id.delete).setVisibility(View.GONE);
        // Only position 0 can be the video cell, and only when a video exists.
        if (position < videoCount()) {
            BaseUtils.glide(mTopic.getVideo_thumbnail(), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerActivity.start(mContext, mTopic.getVideo_thumbnail(), mTopic.getVideo_url());
                }
            });
        } else {
            // Subtracting the video count maps the cell to its picture. With a video, position 3
            // shows picture index 2; without one, it shows index 3.
            BaseUtils.glide(mPics.get(position - videoCount()), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The browser receives the full picture list and the same shifted index, so it
                    // opens on the tapped picture.
                    MyUtils.imageBrower(mContext, position - videoCount(), mPics);
                }
            });
        }
        return convertView;
    }
}
