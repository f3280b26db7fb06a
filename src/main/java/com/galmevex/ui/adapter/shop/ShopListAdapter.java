/*
 * Binds ShopInfo items to plain list rows with avatar, shop code, name, contact, address and an ad
 * picture. Tapping a row opens that shop's detail screen. The inflater, list, context and cached
 * findViewById come from CommonAdapter.
 */
package com.galmevex.ui.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.DensityUtil;

import java.util.List;

public class ShopListAdapter extends CommonAdapter {
    public ShopListAdapter(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed in. A recycled row is rebound in full
        // below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.shop_list_item_layout_2, null);
        }
        // The list must hold ShopInfo items for this cast.
        final ShopInfo shopInfo = (ShopInfo) mList.get(position);

        ImageView avatarIv = findViewById(convertView, R.id.avatar);
        TextView shopSnTv = findViewById(convertView, R.id.shop_sn);
        TextView shopNameTv = findViewById(convertView, R.id.shop_name);
        TextView shopContactTv = findViewById(convertView, R.id.shop_contact);
        TextView shopAddressTv = findViewById(convertView, R.id.shop_address);
        ImageView adPicIv = findViewById(convertView, R.id.ad_pic);

        BaseUtils.glide(shopInfo.getAvatar(),avatarIv);
        shopSnTv.setText(String.format("编号：%s",shopInfo.getShop_code()));
        shopNameTv.setText(String.format("名称：%s",shopInfo.getShop_name()));
        shopContactTv.setText(String.format("姓名：%s",shopInfo.getContact()));
        // City, area and street are joined with no separator between them.
        shopAddressTv.setText(String.format("地址：%s",(shopInfo.getCity_text()+shopInfo.getArea_text()+shopInfo.getAddress())));
        BaseUtils.setViewHeightRadio(mContext,adPicIv,1/4f,DensityUtil.dip2px(mContext,28f));

        BaseUtils.glide(shopInfo.getAd_pic(),adPicIv);
        // A fresh listener each bind captures this row's ShopInfo, so a recycled row opens the
        // shop it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.start(mContext,shopInfo.getId());
            }
        });

        return convertView;
    }
}
