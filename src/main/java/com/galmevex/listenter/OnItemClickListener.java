package com.galmevex.listenter;

import com.galmevex.bean.goods.GoodsCategory;

/**
 * Clicks in the two-level goods category list.
 */
public interface OnItemClickListener {
    void onGroupItemClickListener(GoodsCategory groupItem);

    void onSubItemClickListener(GoodsCategory subItem);
}
