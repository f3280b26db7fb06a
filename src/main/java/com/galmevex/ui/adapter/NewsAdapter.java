/*
 * Builds one list row per NewsData item, with its thumbnail loaded through BaseUtils.glide, its
 * title and its day. A tap passes the item's content and title to the detail screen.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.news.NewsData;
import com.galmevex.ui.activity.NewsDetailActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.TimeUtil;

import java.util.List;

/**
 * News rows: picture, title and date; a tap opens the item in NewsDetailActivity.
 */
public class NewsAdapter extends CommonAdapter<NewsData> {

    public NewsAdapter(Context context, List<NewsData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.news_item, null);
        }
        // add_time is in seconds and is multiplied by 1000L to get milliseconds. The date pattern
        // has no time part, so items from the same day show the same text.
        final NewsData news = mList.get(position);
        BaseUtils.glide(news.getThumb(), (ImageView) findViewById(convertView, R.id.news_img));
        ((TextView) findViewById(convertView, R.id.news_title)).setText(news.getTitle());
        ((TextView) findViewById(convertView, R.id.news_time)).setText(
                TimeUtil.transformLongTimeFormat(news.getAdd_time() * 1000L, "yyyy-MM-dd"));
        // The listener is set again on each call so that a recycled row opens its current item.
        // The detail screen receives the body text itself, not an id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.start(mContext, news.getContent(), news.getTitle());
            }
        });
        return convertView;
    }
}
