/*
 * Marquee factory that turns each list of union users into one scrolling TextView, writing every
 * user as nickname, 订购 and count, with four spaces between users.
 */
package com.galmevex.ui.adapter.goods;

import android.content.Context;
import android.widget.TextView;

import com.galmevex.bean.goods.UnionGoods;
import com.gongwen.marqueen.MarqueeFactory;

import java.util.List;

/**
 * One marquee line per group of joined users: "name 订购 n" for each of them.
 */
public class UnionUserMF extends MarqueeFactory<TextView, List<UnionGoods.UnionUser>> {

    public UnionUserMF(Context context) {
        super(context);
    }

    @Override
    protected TextView generateMarqueeItemView(List<UnionGoods.UnionUser> users) {
        StringBuilder line = new StringBuilder();
        for (UnionGoods.UnionUser user : users) {
            // Spacing goes only between users, so two users give "A 订购 2    B 订购 1" and an empty
            // list gives blank text.
            if (line.length() > 0) {
                line.append("    ");
            }
            line.append(user.getUser_nickname()).append(" 订购 ").append(user.getNum());
        }
        TextView view = new TextView(mContext);
        view.setText(line);
        return view;
    }
}
