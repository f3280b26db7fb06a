/*
 * Binds each comment of a topic through BaseQuickAdapter, setting the nickname, time and content
 * text and loading the avatar image.
 */
package com.galmevex.ui.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmevex.R;
import com.galmevex.bean.TopicInfoResponse;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.DateUtils;

import java.util.List;

/**
 * The comments under a topic: avatar, nickname, time and text of each.
 */
public class TopicDetailAdapter2 extends BaseQuickAdapter<TopicInfoResponse.TopicInfo, BaseViewHolder> {

    public TopicDetailAdapter2(@LayoutRes int layoutResId, List<TopicInfoResponse.TopicInfo> data) {
        // The comment list is given at construction. Later changes go through the base adapter's
        // data methods.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicInfoResponse.TopicInfo item) {
        // add_time is passed unchanged to DateUtils.getDateByTimestamp, which produces the shown
        // date text.
        helper.setText(R.id.tv_nickname, item.getUser_nickname())
                .setText(R.id.tv_updatetime, DateUtils.getDateByTimestamp(item.getAdd_time()))
                .setText(R.id.tv_content, item.getContent());
        // The avatar goes through BaseUtils.glideAvatar rather than the plain glide helper used
        // for other images.
        BaseUtils.glideAvatar(item.getAvatar(), (ImageView) helper.getView(R.id.iv_header));
    }
}
