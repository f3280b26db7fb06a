/*
 * Builds one list row per Feedback entry showing its text, its formatted time and whether a reply
 * exists. A tap on the row opens the detail screen for that entry.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.Feedback;
import com.galmevex.ui.activity.feedback.MyFeedbackDetailActivity;
import com.galmevex.util.TimeUtil;

import java.util.List;

/**
 * My feedback rows: what I wrote, when, and whether it was answered; a tap opens the detail.
 */
public class MyFeedbackAdapter extends CommonAdapter<Feedback> {

    public MyFeedbackAdapter(Context context, List<Feedback> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_feedback_item, null);
        }
        // add_time is in seconds, so multiplying by 1000L turns it into milliseconds in long
        // arithmetic, e.g. 1600000000 becomes 1600000000000. A reply that is null or empty shows
        // the waiting state, and any other reply shows the answered state.
        final Feedback feedback = mList.get(position);
        ((TextView) findViewById(convertView, R.id.feedback_content)).setText(feedback.getContent());
        ((TextView) findViewById(convertView, R.id.feedback_time)).setText(
                TimeUtil.transformLongTimeFormat(feedback.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm"));
        ((TextView) findViewById(convertView, R.id.feedback_state)).setText(
                TextUtils.isEmpty(feedback.getReply()) ? "待回复" : "已回复");
        // The listener is replaced on every call, so a recycled row always opens the entry it
        // currently shows, never one from an earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFeedbackDetailActivity.start(mContext, feedback);
            }
        });
        return convertView;
    }
}
