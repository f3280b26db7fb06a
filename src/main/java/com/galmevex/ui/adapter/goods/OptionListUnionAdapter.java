/*
 * Shows the specs of a union goods item for quantity selection. It works like the plain option
 * list, but the step is fixed at 1 and the price text shows both the union price and the deposit.
 * Minus, plus and the quantity dialog update the row's TextView and the spec's quantity string
 * together. They then send the total deposit and total quantity of all specs to the handler.
 * Tapping a row loads the spec image, or the union goods picture when the spec has none, into the
 * ImageView passed to setGoodsImg.
 */
package com.galmevex.ui.adapter.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.GoodsSpecInfo;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.customctrls.dialog.ModifyGoodsNumDialog;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.BaseUtils;

public class OptionListUnionAdapter extends CommonAdapter {
    private Handler handler;
    private ImageView mGoodsImg;
    /**
     * Source of the spec list and of the fallback picture.
     */
    private UnionGoods mUnionGoods;
    public OptionListUnionAdapter(Context context, UnionGoods unionGoods, Handler handler) {
        super(context, unionGoods.getSpec_info());
        this.handler = handler;
        this.mUnionGoods = unionGoods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows get every text and listener set again on each bind so no earlier spec's
        // handlers remain.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gooddetail_item_layout, null);
        }
        final GoodsSpecInfo goodsSpecInfo = (GoodsSpecInfo) mList.get(position);
        TextView spec_name_tv = (TextView) findViewById(convertView, R.id.spec_value_tv);
        TextView rmb_mask = (TextView) findViewById(convertView, R.id.rmb_mask);
        final TextView spec_price = (TextView) findViewById(convertView, R.id.spec_price);
        LinearLayout spec_layout = (LinearLayout) findViewById(convertView, R.id.spec_layout);
        ImageButton btn_decrease = (ImageButton) findViewById(convertView, R.id.btn_minus);
        ImageButton btn_add = (ImageButton) findViewById(convertView, R.id.btn_plus);
        TextView buy_rule = (TextView) findViewById(convertView, R.id.buy_rule_info);
        final TextView total_amount_num = (TextView) findViewById(convertView, R.id.total_amount_num);

        // Building the spec name is delegated to BaseUtils instead of being joined inline.
        spec_name_tv.setText(BaseUtils.getGoodsSpecValue(goodsSpecInfo.getSpec1_value(), goodsSpecInfo.getSpec2_value()));
        spec_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goodsSpecInfo.getSpec_img())){
                    BaseUtils.glideGoodsImg(goodsSpecInfo.getSpec_img(), mGoodsImg);
                } else {
                    BaseUtils.glideGoodsImg(mUnionGoods.getGoods_pic(), mGoodsImg);
                }
            }
        });
        // The currency mark is hidden and the price text shrunk to 14dp because the price field
        // carries two labelled lines.
        rmb_mask.setVisibility(View.GONE);
        spec_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The first line is the union price and the second the deposit. Only the deposit feeds
        // getTotalPrice.
        spec_price.setText("联盟价：￥" + goodsSpecInfo.getUnion_price() + "\n预订金：￥" + goodsSpecInfo.getUnion_presell());
        total_amount_num.setText(goodsSpecInfo.getQuantity());
        // With a single spec, a quantity still at 0 starts at 1 and the totals are sent; a later
        // bind keeps the user's quantity.
        if (mList.size() == 1 && "0".equals(goodsSpecInfo.getQuantity())){
            // The starting quantity is fixed at 1 here, matching the fixed step.
            total_amount_num.setText("1");
            goodsSpecInfo.setQuantity(1 + "");
            // 10: total deposit, 12: total quantity
            handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
            handler.sendMessage(handler.obtainMessage(12, getTotalSum()));
        }
        btn_decrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each step is fixed at 1. The quantity is parsed from the TextView text, which
                // throws if the text is not an integer.
                int temp = BaseUtils.calculateCartMinus(Integer
                        .parseInt(total_amount_num.getText().toString()), 1);
                total_amount_num.setText(temp + "");
                goodsSpecInfo.setQuantity(temp + "");

                // Both totals are recomputed over every spec after each change.
                handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
                handler.sendMessage(handler.obtainMessage(12, getTotalSum()));
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = BaseUtils.calculateCartPlus(Integer
                        .parseInt(total_amount_num.getText().toString()), 1);
                total_amount_num.setText(temp + "");
                goodsSpecInfo.setQuantity(temp + "");
                handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
                handler.sendMessage(handler.obtainMessage(12, getTotalSum()));
            }
        });
        total_amount_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses a step of 1 and starts from the shown quantity. Its which
                // argument is the chosen quantity.
                new ModifyGoodsNumDialog.Builder(mContext)
                        .setTitle("修改购买数量")
                        .setIncrease(1)
                        .setNUM(Integer.parseInt(total_amount_num.getText().toString()))
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        total_amount_num.setText(which + "");
                                        goodsSpecInfo
                                                .setQuantity(which + "");
                                        handler.sendMessage(handler
                                                .obtainMessage(
                                                        10,
                                                        getTotalPrice()));
                                        handler.sendMessage(handler
                                                .obtainMessage(
                                                        12,getTotalSum()));
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("取消", null).create().show();
            }
        });
        return convertView;
    }
    /**
     * Adds up the parsed quantity of every spec. For example, "1" and "4" give 5. A quantity
     * string that is not an integer throws NumberFormatException.
     */
    private int getTotalSum() {
        int total = 0;
        for (int i = 0; i < mList.size(); i++) {
            GoodsSpecInfo spec_info = (GoodsSpecInfo) mList.get(i);

            total += Integer.valueOf(spec_info.getQuantity());
        }
        return total;
    }
    /**
     * Sums quantity times deposit, not quantity times union price. For example, 2 specs at a
     * deposit of "50" plus 1 at "20" give 120.0. The result is boxed for use as a Message obj.
     */
    private Double getTotalPrice() {
        double price = 0;
        for (int i = 0; i < mList.size(); i++) {
            GoodsSpecInfo spec_info = (GoodsSpecInfo) mList.get(i);
            price += Integer.valueOf(spec_info.getQuantity())
                    * Double.valueOf(spec_info.getUnion_presell());
        }
        return price;
    }

    /**
     * Until this is called, a row tap passes a null target to glideGoodsImg.
     */
    public void setGoodsImg(ImageView mGoodsImg) {
        this.mGoodsImg = mGoodsImg;
    }
}
