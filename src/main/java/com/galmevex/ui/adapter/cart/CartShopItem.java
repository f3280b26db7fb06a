/*
 * A leaf tree row that shows only the shop's name, using the cart_shop_item layout.
 */
package com.galmevex.ui.adapter.cart;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.galmevex.R;
import com.galmevex.bean.cart.CartShop;

/**
 * The shop heading above its goods in the cart.
 */
public class CartShopItem extends TreeItem<CartShop> {

    @Override
    protected int initLayoutId() {
        return R.layout.cart_shop_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.shop_name, data.getShop_name());
    }
}
