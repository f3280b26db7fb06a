/*
 * Binds RecomGoodsInfo rows into the item_home_pictures layout. Each row has a category banner
 * that opens CarLifeActivity with the item's id, name and picture, a type label tinted with the
 * item's main colour, and up to four goods tiles that open goods detail. All four tiles are reset
 * to INVISIBLE on every bind, and only as many as the goods list holds are filled. This keeps
 * recycled rows from showing stale tiles, and goods past the fourth are dropped.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.RecomGoodsInfo;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.ui.activity.goods.CarLifeActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * Relies on CommonAdapter for mList, mContext, layoutInflater and findViewById. Each list item
 * must be a RecomGoodsInfo, or the cast in getView fails.
 */
public class HomeRecommendAdapter extends CommonAdapter {

    public HomeRecommendAdapter(Context mContext, List<?> list) {
        super(mContext, list);
    }

    /**
     * Saves the index and redraws all rows. The getView below does not use it.
     */
    @Override
    public void setSelectPosition(int miSelectPosition) {
        this.miSelectPosition = miSelectPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Views are reused, so everything below is set again on each call instead of only after
        // inflation.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_home_pictures, null);
        }
        final RecomGoodsInfo data = (RecomGoodsInfo) mList.get(position);
        ImageView advImage = (ImageView) findViewById(view, R.id.iv_pic1);
        BaseUtils.setViewHeightRadio(mContext, advImage, BaseUtils.getBannerRadio());
        // The anonymous listener captures this row's final data. Rebinding a recycled view swaps
        // in a listener for the new item.
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarLifeActivity.start(mContext, data.getId(), data.getName(), data.getPic());
            }
        });
        TextView tvType = (TextView) findViewById(view, R.id.tv_type);
        tvType.setText(data.getName());
        // The colour is applied only when it starts with "#", for example "#FF5500". A null value
        // or a name like "red" leaves the background as it is. Color.parseColor throws
        // IllegalArgumentException for a malformed hex string such as "#12".
        String mainColor = data.getMain_color();
        if (mainColor != null && mainColor.startsWith("#")) {
            // The cast needs tv_type's background to be a GradientDrawable. mutate() gives this
            // view its own copy of the drawable state, so setColor does not tint other views built
            // from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) tvType.getBackground();
            if (gradientDrawable != null) {
                ((GradientDrawable) gradientDrawable.mutate()).setColor(Color.parseColor(mainColor));
            }
        }
        BaseUtils.glideAdImage(data.getPic(), advImage);
        List<SimpleGoodsInfo> goodsList = data.getGoods_list();
        // goods_list must not be null, or size() throws NullPointerException.
        int count = goodsList.size();

        //创建4个内容显示的view
        LinearLayout gvItem1 = (LinearLayout) findViewById(view, R.id.ll_content1);
        LinearLayout gvItem2 = (LinearLayout) findViewById(view, R.id.ll_content2);
        LinearLayout gvItem3 = (LinearLayout) findViewById(view, R.id.ll_content3);
        LinearLayout gvItem4 = (LinearLayout) findViewById(view, R.id.ll_content4);
        // Using INVISIBLE keeps each slot's space, so a row with one goods still lays out four
        // columns, and slots 2 to 4 are blank.
        gvItem1.setVisibility(View.INVISIBLE);
        gvItem2.setVisibility(View.INVISIBLE);
        gvItem3.setVisibility(View.INVISIBLE);
        gvItem4.setVisibility(View.INVISIBLE);
        // A count of zero collapses the goods container. Any positive count shows it again, which
        // matters when a recycled view had it GONE.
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

        // Each later slot is filled only when the list reaches that index. A list of three fills
        // slots 1 to 3 and leaves slot 4 invisible.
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
     * Holds the goods id taken when the slot was bound and opens GoodsDetailActivity for that id.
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
