package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.global.AppConfig;

import java.util.List;

/**
 * Goods rows of the search results and of the collected goods: picture, name, price, shop.
 */
public class GoodsSearchAdapter extends CommonAdapter<SimpleGoodsInfo> {

    public GoodsSearchAdapter(Context context, List<SimpleGoodsInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.goods_search_item, parent, false);
        }
        SimpleGoodsInfo goods = mList.get(position);
        Glide.with(mContext).load(AppConfig.getImageUrl(goods.getGoods_img())).into((ImageView) findViewById(convertView, R.id.goods_img));
        ((TextView) findViewById(convertView, R.id.goods_name)).setText(goods.getGoods_name());
        ((TextView) findViewById(convertView, R.id.goods_price)).setText("¥" + goods.getPrice());
        ((TextView) findViewById(convertView, R.id.shop_name)).setText(goods.getShop_name());
        return convertView;
    }
}
