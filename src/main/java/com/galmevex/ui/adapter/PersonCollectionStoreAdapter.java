/*
 * Lists the user's collected shops in the same row layout as the shop search. Each row shows the
 * shop's picture, name and city, and a tap opens that shop's detail screen.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.shop.ShopCollect;
import com.galmevex.global.AppConfig;
import com.galmevex.ui.activity.shop.ShopDetailActivity;

import java.util.List;

/**
 * Rows of the collected shops; a row opens its shop.
 */
public class PersonCollectionStoreAdapter extends CommonAdapter<ShopCollect> {

    public PersonCollectionStoreAdapter(Context context, List<ShopCollect> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The shop_search_item layout is shared with ShopSearchAdapter. Here the description
            // field holds only the city text, without a goods count.
            convertView = layoutInflater.inflate(R.layout.shop_search_item, parent, false);
        }
        final ShopCollect shop = mList.get(position);
        // The stored picture path is first turned into a full address by AppConfig.getImageUrl and
        // then loaded by Glide into the row's image.
        Glide.with(mContext).load(AppConfig.getImageUrl(shop.getPic())).into((ImageView) findViewById(convertView, R.id.shop_img));
        ((TextView) findViewById(convertView, R.id.shop_name)).setText(shop.getShop_name());
        ((TextView) findViewById(convertView, R.id.shop_desc)).setText(shop.getCity_text());
        // The listener is reset on every call so that a recycled row opens the shop it currently
        // shows, identified by shop_id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.start(mContext, shop.getShop_id());
            }
        });
        return convertView;
    }
}
