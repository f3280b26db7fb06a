/*
 * Shows a shop's details as one multi-line text block, built from a ShopInfo kept in the
 * arguments. The info can arrive after creation through setShopInfo, which stores it and also
 * redraws the view if one already exists.
 */
package com.galmevex.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.shop.ShopBrand;
import com.galmevex.bean.shop.ShopCarType;
import com.galmevex.bean.shop.ShopInfo;

/**
 * A shop's base information: number, name, contact, address, scores, brands and car types.
 */
public class ShopBaseInfoFragment extends BaseFragment {

    public static ShopBaseInfoFragment newInstance(ShopInfo shopInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("shop_info", shopInfo);
        ShopBaseInfoFragment fragment = new ShopBaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_base_info_fragment, container, false);
        // A null shop_info leaves the text as the layout defines it until setShopInfo supplies
        // one.
        showShopInfo(view, (ShopInfo) getArguments().getParcelable("shop_info"));
        return view;
    }

    /**
     * Hands over the shop once its info has come: the page may be on screen before that.
     */
    public void setShopInfo(ShopInfo shopInfo) {
        // Stored back into the existing arguments so that a rebuilt view shows the newer info. The
        // arguments must already exist, which newInstance ensures.
        getArguments().putParcelable("shop_info", shopInfo);
        if (getView() != null) {
            showShopInfo(getView(), shopInfo);
        }
    }

    private void showShopInfo(View view, ShopInfo shop) {
        if (shop == null) {
            return;
        }
        // Each name gets a trailing space, and trim() removes the last one: brands A and B give "A
        // B".
        StringBuilder brands = new StringBuilder();
        for (ShopBrand brand : shop.getBrand_infos()) {
            brands.append(brand.getBrand_name()).append(" ");
        }
        // Car type names are joined the same way. The address below runs province, city, area and
        // street together with no separators.
        StringBuilder cars = new StringBuilder();
        for (ShopCarType car : shop.getCar_infos()) {
            cars.append(car.getCar_typename()).append(" ");
        }
        ((TextView) view.findViewById(R.id.shop_info_text)).setText("店铺编号：" + shop.getShop_code()
                + "\n店铺名称：" + shop.getShop_name()
                + "\n联系人：" + shop.getContact()
                + "\n联系电话：" + shop.getMobile()
                + "\n店铺地址：" + shop.getProvince_text() + shop.getCity_text() + shop.getArea_text() + shop.getAddress()
                + "\n商品数量：" + shop.getGoods_num()
                + "\n描述相符：" + shop.getDesc_score() + "  物流服务：" + shop.getLogistics_score()
                + "  服务态度：" + shop.getService_score()
                + "\n经营品牌：" + brands.toString().trim()
                + "\n经营车型：" + cars.toString().trim());
    }
}
