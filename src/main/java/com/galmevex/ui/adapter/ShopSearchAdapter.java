/*
 * Shows shop search results in the shop_search_item layout, each with the shop's picture, name,
 * and a line joining the city and the goods count. The rows set no click listener here.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.global.AppConfig;

import java.util.List;

/**
 * Shop rows of the shop search: picture, name, city and goods count.
 */
public class ShopSearchAdapter extends CommonAdapter<ShopInfo> {

    public ShopSearchAdapter(Context context, List<ShopInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.shop_search_item, parent, false);
        }
        // The description joins the city text, two spaces, a fixed label and the goods count. For
        // example, city "X" with 12 goods gives "X", two spaces, the label, a space and 12.
        ShopInfo shop = mList.get(position);
        // The picture path is turned into a full address by AppConfig.getImageUrl before Glide
        // loads it.
        Glide.with(mContext).load(AppConfig.getImageUrl(shop.getPic())).into((ImageView) findViewById(convertView, R.id.shop_img));
        ((TextView) findViewById(convertView, R.id.shop_name)).setText(shop.getShop_name());
        ((TextView) findViewById(convertView, R.id.shop_desc)).setText(shop.getCity_text() + "  商品 " + shop.getGoods_num());
        return convertView;
    }
}
