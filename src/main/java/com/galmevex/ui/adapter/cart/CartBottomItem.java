/*
 * Computes the cart's selected total for the bottom row. It walks the sibling items held in data
 * and, inside every goods group, sums price times quantity of each selected spec. The sum is shown
 * with two decimals.
 */
package com.galmevex.ui.adapter.cart;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.galmevex.R;
import com.galmevex.bean.cart.CartGoods;
import com.galmevex.bean.cart.CartSpec;

import java.text.DecimalFormat;
import java.util.List;

public class CartBottomItem extends TreeItem<List<TreeItem>> {
    @Override
    protected int initLayoutId() {
        return R.layout.new_shopping_cart_activity_spu_item_bottom_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.total, getShopSelectGoodsPrice());
    }
    /**
     * Example: selected specs at price "12.5" × 2 and "3" × 1 give 28.0, returned as "28.00".
     * Unselected specs and items that are not groups add nothing, and an empty data list gives
     * "0.00".
     */
    public String getShopSelectGoodsPrice() {
        DecimalFormat format = new DecimalFormat("0.00");
        Double total = 0.00;
        for (int i = 0; i < data.size(); i++) {
            TreeItem i1 = data.get(i);
            if(i1 instanceof CartGoodsGroupItem){
                CartGoodsGroupItem cartGoodsGroupItem = (CartGoodsGroupItem) i1;
                cartGoodsGroupItem.getChilds();
                CartGoods cartGoods = cartGoodsGroupItem.getData();
                for (int j = 0; j < cartGoods.getList().size(); j++) {
                    // Each element of the goods list is cast to CartSpec, so the list must hold
                    // only specs.
                    CartSpec cartSpec = (CartSpec) cartGoods.getList().get(j);
                    if(cartSpec.is_select()){
                        // Double.valueOf throws on a price string that is not a number.
                        total = total + Double.valueOf(cartSpec.getPrice()) * cartSpec.getNum();
                    }
                }
            }
        }
        return format.format(total);
    }
}
