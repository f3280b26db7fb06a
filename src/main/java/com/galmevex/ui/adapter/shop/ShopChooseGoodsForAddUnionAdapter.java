/*
 * List adapter for a shop's goods that reuses the my_orders_goods_item layout. It fills the
 * layout's slots with picture, name, a sales-or-views line, price and unit.
 */
package com.galmevex.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * Rows of a shop's goods: picture, name, sales and price.
 */
public class ShopChooseGoodsForAddUnionAdapter extends BaseAdapter {

    /**
     * Inflater taken once from the constructor's context; the list is kept as passed in and read
     * on every call.
     */
    private final LayoutInflater mInflater;
    private final List<SimpleGoodsInfo> mList;

    public ShopChooseGoodsForAddUnionAdapter(Context context, List<SimpleGoodsInfo> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full, so no old goods data stays visible.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_orders_goods_item, parent, false);
        }
        SimpleGoodsInfo goods = mList.get(position);
        // The picture loads through glideGoodsImg. The style slot holds the sales-or-views text
        // and the quantity slot holds the unit, so price 12.5 with unit kg reads ￥12.5 and /kg.
        BaseUtils.glideGoodsImg(goods.getGoods_img(), (ImageView) convertView.findViewById(R.id.goods_img));
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.getGoods_name());
        ((TextView) convertView.findViewById(R.id.tv_goods_style)).setText(
                BaseUtils.getSalesOrViewString(goods.getSell_count(), goods.getView_num(), goods.getUnit()));
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + goods.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_goods_num)).setText("/" + goods.getUnit());
        return convertView;
    }
}
