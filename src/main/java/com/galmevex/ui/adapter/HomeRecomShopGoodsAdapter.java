/*
 * Binds rows of RecomShopGoods into the item_home_pictures layout: a banner showing the shop's
 * first picture, which opens the shop detail screen, and up to four goods tiles, each opening its
 * goods detail screen. The shop header strip and the category strip in that layout are hidden, and
 * the banner's top margin is cleared. Views are recycled, so every bind first sets all four tiles
 * to INVISIBLE and then fills only as many as the row has goods. This way a reused row never shows
 * goods left over from an earlier row.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.RecomShopGoods;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * mList, mContext, layoutInflater, findViewById and miSelectPosition come from CommonAdapter.
 * Every item in the list must be a RecomShopGoods, or the cast in getView throws
 * ClassCastException.
 */
public class HomeRecomShopGoodsAdapter extends CommonAdapter {

    public HomeRecomShopGoodsAdapter(Context mContext, List<?> list) {
        super(mContext, list);
    }

    /**
     * Stores the index and redraws every row. getView in this class never reads miSelectPosition,
     * so the call changes nothing that is shown here.
     */
    @Override
    public void setSelectPosition(int miSelectPosition) {
        this.miSelectPosition = miSelectPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled view is bound again in place. Every visibility, text and listener below has
        // to be set on each call, not only on the first inflate.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_home_pictures, null);
        }

        final RecomShopGoods data = (RecomShopGoods) mList.get(position);


        LinearLayout shop_layout = (LinearLayout) findViewById(view, R.id.shop_layout);
        ImageView img_shop_vip = (ImageView) findViewById(view, R.id.img_shop_vip);
        TextView tv_shop_name = (TextView) findViewById(view, R.id.tv_shop_name);
        // The shop header stays hidden even though its name text is still filled in.
        shop_layout.setVisibility(View.GONE);
        tv_shop_name.setText(data.getShop_info().getShop_name());

        ImageView advImage = (ImageView) findViewById(view, R.id.iv_pic1);
        BaseUtils.setViewHeightRadio(mContext, advImage, BaseUtils.getBannerRadio());
        // The pic field can hold several URLs joined by commas, and only the first is shown:
        // "a.jpg,b.jpg" gives "a.jpg". A value with no comma passes through whole, and null goes
        // to glideAdImage as it is.
        String shopPic = data.getShop_info().getPic();
        if (shopPic!=null){
            String[] split = shopPic.split(",");
            shopPic = split[0];
        }
        BaseUtils.glideAdImage(shopPic, advImage);
        // The listener captures this row's final data, so each bind replaces the listener with one
        // that opens this row's shop id.
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.start(mContext, data.getShop_info().getId());
            }
        });
        // The cast works only if advImage's parent gives it MarginLayoutParams. Setting topMargin
        // to 0 pulls the banner up to the top of the row.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) advImage.getLayoutParams();
        layoutParams.topMargin=0;
        findViewById(view, R.id.ll_cat).setVisibility(View.GONE);

        //创建4个内容显示的view
        LinearLayout gvItem1 = (LinearLayout) findViewById(view, R.id.ll_content1);
        LinearLayout gvItem2 = (LinearLayout) findViewById(view, R.id.ll_content2);
        LinearLayout gvItem3 = (LinearLayout) findViewById(view, R.id.ll_content3);
        LinearLayout gvItem4 = (LinearLayout) findViewById(view, R.id.ll_content4);
        // INVISIBLE rather than GONE keeps all four slots in the layout, so tiles don't shift.
        // With two goods, slots 3 and 4 stay as blank space.
        gvItem1.setVisibility(View.INVISIBLE);
        gvItem2.setVisibility(View.INVISIBLE);
        gvItem3.setVisibility(View.INVISIBLE);
        gvItem4.setVisibility(View.INVISIBLE);

        List<SimpleGoodsInfo> goodsList = data.getGoods_list();
        // goods_list must not be null, or size() throws NullPointerException.
        int count = goodsList.size();

        // With no goods the whole container is collapsed. With at least one, it is made VISIBLE
        // again, because a recycled view may still have it GONE.
        if (count > 0) {
            findViewById(view, R.id.goods_container).setVisibility(View.VISIBLE);
            SimpleGoodsInfo goodsInfo1 = goodsList.get(0);
            ImageView itemImg1 = (ImageView) findViewById(view, R.id.iv_picture1);
            TextView itemName1 = (TextView) findViewById(view, R.id.tv_goodsname1);
            TextView itemPrice1 = (TextView) findViewById(view, R.id.tv_goodsprice1);
            itemPrice1.setText(goodsInfo1.getPrice());
            BaseUtils.glideGoodsImg(goodsInfo1.getGoods_img(), itemImg1);
            itemName1.setText(goodsInfo1.getGoods_name());
            gvItem1.setVisibility(View.VISIBLE);
            gvItem1.setOnClickListener(new GoodsClickListener(goodsInfo1.getId()));
        } else {
            findViewById(view, R.id.goods_container).setVisibility(View.GONE);
        }

        // Each slot is checked on its own against count, and goods past the fourth are never
        // shown. With count 6, only indices 0 to 3 appear.
        if (count > 1) {

            SimpleGoodsInfo goodsInfo2 = goodsList.get(1);
            ImageView itemImg2 = (ImageView) findViewById(view, R.id.iv_picture2);
            TextView itemName2 = (TextView) findViewById(view, R.id.tv_goodsname2);
            TextView itemPrice2 = (TextView) findViewById(view, R.id.tv_goodsprice2);

            itemPrice2.setText(goodsInfo2.getPrice());
            BaseUtils.glideGoodsImg(goodsInfo2.getGoods_img(), itemImg2);
            itemName2.setText(goodsInfo2.getGoods_name());
            gvItem2.setVisibility(View.VISIBLE);
            gvItem2.setOnClickListener(new GoodsClickListener(goodsInfo2.getId()));
        }

        if (count > 2) {
            SimpleGoodsInfo goodsInfo3 = goodsList.get(2);
            ImageView itemImg3 = (ImageView) findViewById(view, R.id.iv_picture3);
            TextView itemName3 = (TextView) findViewById(view, R.id.tv_goodsname3);
            TextView itemPrice3 = (TextView) findViewById(view, R.id.tv_goodsprice3);

            itemPrice3.setText(goodsInfo3.getPrice());
            BaseUtils.glideGoodsImg(goodsInfo3.getGoods_img(), itemImg3);
            itemName3.setText(goodsInfo3.getGoods_name());
            gvItem3.setVisibility(View.VISIBLE);
            gvItem3.setOnClickListener(new GoodsClickListener(goodsInfo3.getId()));
        }

        if (count > 3) {
            SimpleGoodsInfo goodsInfo4 = goodsList.get(3);

            ImageView itemImg4 = (ImageView) findViewById(view, R.id.iv_picture4);
            TextView itemName4 = (TextView) findViewById(view, R.id.tv_goodsname4);
            TextView itemPrice4 = (TextView) findViewById(view, R.id.tv_goodsprice4);
            itemPrice4.setText(goodsInfo4.getPrice());
            BaseUtils.glideGoodsImg(goodsInfo4.getGoods_img(), itemImg4);
            itemName4.setText(goodsInfo4.getGoods_name());
            gvItem4.setVisibility(View.VISIBLE);
            gvItem4.setOnClickListener(new GoodsClickListener(goodsInfo4.getId()));
        }

        return view;
    }

    /**
     * Keeps the goods id copied at bind time, so a click opens the goods that was in the slot when
     * the row was last bound.
     */
    private class GoodsClickListener implements View.OnClickListener {
        private int id;

        public GoodsClickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            GoodsDetailActivity.start(mContext, id);
        }
    }
}
