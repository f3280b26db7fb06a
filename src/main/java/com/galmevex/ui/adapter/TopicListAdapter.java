/*
 * Binds each topic of a category through BaseQuickAdapter, setting its texts and counts, the like
 * icon and a nested picture grid. Taps on the row and on the like area are registered as child
 * clicks, which the host handles.
 */
package com.galmevex.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmevex.R;
import com.galmevex.bean.TopicListBean;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.util.DateUtils;

/**
 * Topics of one category: author, time, title, text, pictures, counts and the like button.
 * Taps on the row and on the like button reach the host's child click listener.
 */
public class TopicListAdapter extends BaseQuickAdapter<TopicListBean.DataBean, BaseViewHolder> {

    public TopicListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicListBean.DataBean bean) {
        // The counts are joined with "" into strings, because a plain int passed to setText would
        // be taken as a resource id. An is_praise value of 1 shows the highlighted icon, and any
        // other value shows the plain one.
        helper.setText(R.id.tv_nickname, bean.getUser_nickname())
                .setText(R.id.tv_updatetime, DateUtils.getDateByTimestamp(bean.getAdd_time()))
                .setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_content, bean.getContent())
                .setText(R.id.tv_type, bean.getCategory_name())
                .setText(R.id.tv_liulan, bean.getView_num() + "")
                .setText(R.id.tv_huifu, bean.getReply_num() + "")
                .setText(R.id.applaud_num, bean.getPraise_num() + "")
                .setImageResource(R.id.applaud_img, bean.getIs_praise() == 1 ? R.drawable.ico_dianzan_hl : R.drawable.ico_dianzan)
                .addOnClickListener(R.id.item_root_view)
                .addOnClickListener(R.id.applaud_layout);
        // The nested grid's focus is turned off so the grid doesn't take focus from the row that
        // holds it.
        NoScrollGridView gridView = helper.getView(R.id.my_gridView);
        gridView.setFocusable(false);
        String pics = bean.getPics();
        // A new picture adapter is built on every bind. An empty or null pics string gives no
        // pictures, while "a.jpg,b.jpg" splits into two.
        gridView.setAdapter(new TopicImgAdapter(mContext, TextUtils.isEmpty(pics) ? new String[0] : pics.split(","), bean));
    }
}
