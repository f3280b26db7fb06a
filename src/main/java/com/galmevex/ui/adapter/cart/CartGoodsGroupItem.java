/*
 * Acts as the tree node for one cart goods entry, showing its picture and name. Each of its chosen
 * specs becomes a child row.
 */
package com.galmevex.ui.adapter.cart;

import android.widget.ImageView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.cart.CartGoods;
import com.galmevex.bean.cart.CartSpec;
import com.galmevex.global.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods item of the cart (picture and name); its chosen specs are the child rows.
 */
public class CartGoodsGroupItem extends TreeItemGroup<CartGoods> {

    @Override
    protected List<TreeItem> initChildList(CartGoods data) {
        List<TreeItem> specs = new ArrayList<>();
        for (CartSpec spec : data.getList()) {
            CartGoodsSpecItem item = new CartGoodsSpecItem();
            item.setData(spec);
            specs.add(item);
        }
        return specs;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.cart_goods_group_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.goods_name, data.getGoods_name());
        ImageView img = holder.getView(R.id.goods_img);
        // The picture path is turned into a full address by AppConfig.getImageUrl and loaded with
        // the image view's own context.
        Glide.with(img.getContext()).load(AppConfig.getImageUrl(data.getGoods_img())).into(img);
    }
}
