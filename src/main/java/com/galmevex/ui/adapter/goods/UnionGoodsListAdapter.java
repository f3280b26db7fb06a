/*
 * Binds each member-goods row: it casts the list item to UnionGoods, fills the image, name,
 * struck-through market price, price, and the joined and reserved counts, then starts a countdown
 * to the item's expire time. The remaining time is split in two parts. getDiffDay gives the whole
 * days, shown as "N天". getDiffTime gives the leftover part under one day, which the TimeTextView
 * receives in seconds. Tapping a row opens the detail screen with both the item's id and its goods
 * id.
 */
package com.galmevex.ui.adapter.goods;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.customctrls.TimeTextView;
import com.galmevex.ui.activity.goods.UnionGoodsDetailActivity;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * 会员商品列表
 */

public class UnionGoodsListAdapter extends CommonAdapter {

    public UnionGoodsListAdapter(Context mContext, List<?> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // The row view is inflated once and then reused, so every field below is set again on
            // each bind.
            convertView = layoutInflater.inflate(R.layout.union_goods_item_layout,null);
        }
        // Every list element must be a UnionGoods; any other type makes this cast throw.
        final UnionGoods unionGoods = (UnionGoods) mList.get(position);
        ImageView img = findViewById(convertView,R.id.item_img);
        TextView goodsPro = findViewById(convertView,R.id.goods_pro);
        TextView price_original = findViewById(convertView,R.id.goods_price_original);
        TextView price_integer = findViewById(convertView,R.id.item_price_integer);
        TextView has_user_num = findViewById(convertView,R.id.has_user_num);                // 联盟人数
        TextView has_goods_num = findViewById(convertView,R.id.has_goods_num);              // 预定件数
        TextView day_text = findViewById(convertView,R.id.day_text);                        // 剩余天数
        TimeTextView time_counter = findViewById(convertView,R.id.time_counter);            // 时间显示
        BaseUtils.glideGoodsImg(unionGoods.getGoods_pic(),img);
        goodsPro.setText(unionGoods.getGoods_name());
        TextPaint paint = price_original.getPaint();                                      // 删除线
        // setFlags replaces the paint's whole flag set with the strike-through flag alone.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);          // 设置中划线
        price_original.setText("市场价：￥" + unionGoods.getMarket_price());
        price_integer.setText(unionGoods.getPrice());
        has_user_num.setText(String.format("%s人已联盟",unionGoods.getOrder_num()));
        has_goods_num.setText(String.format("已预定%s%s",unionGoods.getSign_num(),"件"));

        time_counter.setTextColor(ContextCompat.getColor(mContext, R.color.white),ContextCompat.getColor(mContext, R.color.red_1));
        time_counter.setTextSize(10);                         // 设置时间的显示字体大小
        // getDiffTime returns milliseconds, so dividing by 1000 gives the seconds the counter
        // takes; for example, 3,600,000 ms becomes 3600.
        time_counter.setTimes(getDiffTime(unionGoods) / 1000);
        day_text.setText(getDiffDay(unionGoods) + "天");

        // A reused row's counter may already be running, so run is called only when it is not.
        if(!time_counter.isRun()) {
            time_counter.run();  // 开始倒计时
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnionGoodsDetailActivity.start(mContext,unionGoods.getId(),unionGoods.getGoods_id());
            }
        });
        return convertView;
    }

    /**
     * 计算 剩余时间 - 时分秒
     */
    private int getDiffTime(UnionGoods unionGoods) {
        // expire_time is treated as seconds and scaled to milliseconds before the current time is
        // subtracted.
        long l = unionGoods.getExpire_time() * 1000L - System.currentTimeMillis();  // 得到时间差（毫秒）
        if(l >= 0) {
            // Counts whole days left: for l = 90,000,000 ms (25 hours), the long divisions give
            // 1041, dividing by 1000F gives 1.041, and floor yields 1.
            double v = Math.floor(l / 24 / 60 / 60 / 1000F);
            // With v = 1 the result is 90,000,000 - 86,400,000 = 3,600,000 ms, the part under a
            // full day; with less than a day left, l is returned unchanged.
            return v > 0 ? (int)(l - (v * 1000 * 60 * 60 * 24)) : (int)l;
        } else {
            return 0;
        }
    }

    /**
     * 计算 剩余天数
     */
    private int getDiffDay(UnionGoods unionGoods) {
        long l = unionGoods.getExpire_time() * 1000L - System.currentTimeMillis();  // 得到时间差（毫秒）
        if(l >= 0) {
            double v = Math.floor(l / 24 / 60 / 60 / 1000F);
            // Uses the same day formula as getDiffTime, so 25 hours left shows 1 day here and one
            // hour on the counter.
            return v > 0 ? (int)(v) : 0;
        } else {
            return 0;
        }
    }
}
