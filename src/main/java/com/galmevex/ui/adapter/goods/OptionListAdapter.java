/*
 * Shows the specs of one goods item and lets the user pick a quantity for each. Each row shows the
 * spec name, price, quantity and step hint. The minus and plus buttons and a quantity dialog each
 * update both the row's TextView and the spec's quantity string. They then send the total price
 * and total quantity of all specs to the handler. Tapping a row loads that spec's image, or the
 * goods image when the spec has none, into the ImageView given through setGoodsImg. In shop mode
 * the buy controls are hidden.
 */
package com.galmevex.ui.adapter.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.GoodsSpecInfo;
import com.galmevex.customctrls.dialog.ModifyGoodsNumDialog;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.BaseUtils;

public class OptionListAdapter extends CommonAdapter {
    /**
     * Receives the total messages sent from getView and its click listeners.
     */
    private Handler handler;
    private boolean is_shop;
    /**
     * Set through setGoodsImg after construction; it stays null until then.
     */
    private ImageView mGoodsImg;
    private GoodsInfo mGoodsInfo;
    /**
     * The adapter's list is the goods item's spec list, so quantity changes land in those
     * GoodsSpecInfo objects.
     */
    public OptionListAdapter(Context context, GoodsInfo goodsInfo, Handler handler, boolean is_shop) {
        super(context, goodsInfo.getSpec_info());
        this.is_shop = is_shop;
        this.mGoodsInfo = goodsInfo;
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every text and listener below is set again on each bind to drop the
        // previous spec's values.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gooddetail_item_layout, null);
        }
        final GoodsSpecInfo goodsSpecInfo = (GoodsSpecInfo) mList.get(position);
        TextView spec_name_tv = (TextView) findViewById(convertView, R.id.spec_value_tv);
        final TextView spec_price = (TextView) findViewById(convertView, R.id.spec_price);
        LinearLayout spec_layout = (LinearLayout) findViewById(convertView, R.id.spec_layout);
        ImageButton btn_decrease = (ImageButton) findViewById(convertView, R.id.btn_minus);
        ImageButton btn_add = (ImageButton) findViewById(convertView, R.id.btn_plus);
        TextView buy_rule = (TextView) findViewById(convertView, R.id.buy_rule_info);
        final TextView total_amount_num = (TextView) findViewById(convertView, R.id.total_amount_num);

        // The joined name is replaced by spec1 alone when spec2 is empty. For example, "Red" and
        // "" show "Red" rather than "Red-".
        spec_name_tv.setText(goodsSpecInfo.getSpec1_value() + "-" + goodsSpecInfo.getSpec2_value());
        if (TextUtils.isEmpty(goodsSpecInfo.getSpec2_value())){
            spec_name_tv.setText(goodsSpecInfo.getSpec1_value());
        }
        spec_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goodsSpecInfo.getSpec_img())){
                    BaseUtils.glideGoodsImg(goodsSpecInfo.getSpec_img(), mGoodsImg);
                } else {
                    BaseUtils.glideGoodsImg(mGoodsInfo.getGoods_img(), mGoodsImg);
                }
            }
        });
        total_amount_num.setText(goodsSpecInfo.getQuantity());
        spec_price.setText(goodsSpecInfo.getPrice());
        // The step comes from the goods item, so it is the same for every spec row.
        final int increase = mGoodsInfo.getIncrease();
        if (increase != 1) {
            buy_rule.setText(String.format("%s倍添加", increase));
        } else {
            buy_rule.setText(String.format("%s倍添加", increase));

        }
        // With a single spec, a quantity still at 0 starts at one step and the totals are sent; a
        // later bind keeps the user's quantity.
        if (mList.size() == 1 && "0".equals(goodsSpecInfo.getQuantity())) {
            // For example, a step of 5 makes the lone spec start at "5" before the totals are
            // computed.
            total_amount_num.setText(increase + "");
            goodsSpecInfo.setQuantity(increase + "");
            // 10: total price, 12: total quantity
            handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
            handler.sendMessage(handler.obtainMessage(12, getTotalSum()));
        }
        // GONE in shop mode hides the quantity controls.
        findViewById(convertView,R.id.buy_action).setVisibility(is_shop ? View.GONE : View.VISIBLE);
        btn_decrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The current quantity is read from the TextView, not the model, so both must be
                // kept equal. Integer.parseInt throws if the text is not an integer.
                int temp = BaseUtils.calculateCartMinus(Integer
                        .parseInt(total_amount_num.getText().toString()), increase);
                total_amount_num.setText(temp + "");
                goodsSpecInfo.setQuantity(temp + "");

                // Both messages recompute over every spec in the list, not only this row.
                handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
                handler.sendMessage(handler.obtainMessage(12, getTotalSum()));
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = BaseUtils.calculateCartPlus(Integer
                        .parseInt(total_amount_num.getText().toString()), increase);
                total_amount_num.setText(temp + "");
                goodsSpecInfo.setQuantity(temp + "");
                handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
                handler.sendMessage(handler.obtainMessage(12, getTotalSum()));
            }
        });
        total_amount_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the shown quantity and uses the goods step. Its which
                // argument is the chosen quantity.
                new ModifyGoodsNumDialog.Builder(mContext)
                        .setTitle("修改购买数量")
                        .setIncrease(increase)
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
     * Adds up the parsed quantity of every spec. For example, "2" and "3" give 5. A quantity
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
     * Multiplies each spec's integer quantity by its price and sums the results. For example, 2 at
     * "9.90" plus 1 at "5" gives 24.8. The result is boxed so it can travel as a Message obj.
     */
    private Double getTotalPrice() {
        double price = 0;
        for (int i = 0; i < mList.size(); i++) {
            GoodsSpecInfo spec_info = (GoodsSpecInfo) mList.get(i);
            price += Integer.valueOf(spec_info.getQuantity())
                    * Double.valueOf(spec_info.getPrice());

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
