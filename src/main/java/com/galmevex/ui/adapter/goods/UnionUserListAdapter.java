/*
 * Shows the users who joined a union goods item, one row each, in a layout the caller supplies.
 * Each row shows the avatar, the nickname joined with the ordered amount, and the date.
 */
package com.galmevex.ui.adapter.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.global.AppConfig;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.DateUtils;

import java.util.List;

/**
 * Rows of the users who joined a union item: avatar, name with the amount ordered, when.
 */
public class UnionUserListAdapter extends CommonAdapter<UnionGoods.UnionUser> {
    /**
     * The layout must contain iv_header, tv_nickname and time_text, since each is looked up on
     * every row.
     */
    private final int mLayoutId;

    public UnionUserListAdapter(Context context, List<UnionGoods.UnionUser> list, int layoutId) {
        super(context, list);
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(mLayoutId, parent, false);
        }
        UnionGoods.UnionUser user = mList.get(position);
        // The avatar path is turned into a full address by AppConfig.getImageUrl. The name line
        // joins the nickname, a fixed label and the number ordered, and the date comes from
        // DateUtils.getDateByTimestamp.
        Glide.with(mContext).load(AppConfig.getImageUrl(user.getAvatar())).into((ImageView) findViewById(convertView, R.id.iv_header));
        ((TextView) findViewById(convertView, R.id.tv_nickname)).setText(user.getUser_nickname() + " 订购 " + user.getNum());
        ((TextView) findViewById(convertView, R.id.time_text)).setText(DateUtils.getDateByTimestamp(user.getAdd_time()));
        return convertView;
    }
}
