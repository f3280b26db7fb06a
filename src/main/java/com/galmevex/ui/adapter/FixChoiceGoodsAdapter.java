/*
 * Lists stock items for selection like ChoiceGoodsAdapter, but keeps the row state on each
 * StockListBean.DataBean (the is_select flag and goods_num), so recycled views simply redraw from
 * their bean. The selection toggle, the plus and minus buttons, and a tap on the amount that opens
 * ModifyGoodsNumDialog each write to the bean. They then push getTotalPrice to the
 * ChoiceGoodsActivity. Totals are computed from the beans alone, not from views, so rows that were
 * never displayed still count.
 */
package com.galmevex.ui.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.dialog.ModifyGoodsNumDialog;
import com.galmevex.ui.activity.jinxiaocun.ChoiceGoodsActivity;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.util.BaseUtils;

import java.util.List;

public class FixChoiceGoodsAdapter extends CommonAdapter{
    private ChoiceGoodsActivity mContext;
    private int customerType;

    public FixChoiceGoodsAdapter(ChoiceGoodsActivity context, List<?> list, int customerType) {
        super(context, list);
        this.customerType = customerType;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final StockListBean.DataBean dataBean;
        final ImageView ckSelect;
        final TextView totalAmountNum;
        if (convertView == null) {
            convertView = View.inflate(mContext,R.layout.choice_goods_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
         // mList comes from the CommonAdapter superclass and holds DataBean elements cast per row.
         dataBean = (StockListBean.DataBean) mList.get(position);

        BaseUtils.glide(dataBean.getGoods_img(), holder.itemImg);
        holder.itemName.setText(dataBean.getGoods_name());
        holder.itemStockName.setText(dataBean.getStock()+"");
        holder.itemStadardName.setText(dataBean.getSpec());
        String price = getItemPrice(dataBean);
        holder.itemPurchasePriceName.setText(String.format("￥%s", price));

        // A goods_num of zero or less is displayed as 1. The bean keeps its own value until plus,
        // minus or the dialog stores one.
        holder.totalAmountNum.setText((dataBean.getGoods_num()<=0)?"1":(dataBean.getGoods_num()+""));
        ckSelect = holder.ckSelect;
        // The selection mark is an image chosen from the bean's flag rather than a CheckBox state,
        // so it is redrawn correctly on recycled views.
        holder.ckSelect.setImageResource(dataBean.isIs_select()? R.drawable.icon_zhifu : R.drawable.icon_zhifu_weixuanzhong);
        holder.ckSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the bean first so that getTotalPrice, which reads beans,
                // sees the new state.
                dataBean.setIs_select(!dataBean.isIs_select());
                ckSelect.setImageResource(dataBean.isIs_select()? R.drawable.icon_zhifu : R.drawable.icon_zhifu_weixuanzhong);
                mContext.setTotalPrice(getTotalPrice());
            }
        });

        totalAmountNum = holder.totalAmountNum;
        final String num = totalAmountNum.getText().toString();
        totalAmountNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyGoodsNumDialog.Builder builder = new ModifyGoodsNumDialog.Builder(mContext);
                builder.setTitle("修改数量").setNUM(TextUtils.isEmpty(num)? 0 : Integer.parseInt(num)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog passes the chosen number in which. Zero or negative is raised
                        // to 1, and unlike the plus button there is no cap at stock.
                        int goods_num = which<=0? 1 : which;
                        totalAmountNum.setText(goods_num+"");
                        // The amount is parsed back from the field just set, so the bean and the
                        // displayed text hold the same number.
                        dataBean.setGoods_num(Integer.valueOf(totalAmountNum.getText().toString().trim()));
                        mContext.setTotalPrice(getTotalPrice());
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消",null).create().show();
            }
        });

        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = totalAmountNum.getText().toString();
                int itemAmount = Integer.valueOf(TextUtils.isEmpty(string)? "0" : string);
                // Capped at stock. For example, with stock 4 an amount of 2 becomes 3, while 4
                // stays 4. An empty field reads as 0 and becomes 1.
                if (itemAmount < dataBean.getStock()) {
                    itemAmount++;
                    totalAmountNum.setText(itemAmount+"");
                }
                // goods_num is written even when the cap blocked the increase, which syncs the
                // bean with the shown amount.
                dataBean.setGoods_num(itemAmount);
                if (dataBean.isIs_select()) mContext.setTotalPrice(getTotalPrice());
            }
        });

        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = totalAmountNum.getText().toString();
                int itemAmount = Integer.valueOf(TextUtils.isEmpty(string)? "0" : string);
                // Minus stops at 1. An amount of 1, or an empty field, returns without writing the
                // bean or retotalling.
                if (itemAmount <=1) {
                    return;
                }else {
                    itemAmount--;
                    totalAmountNum.setText(itemAmount+"");
                    dataBean.setGoods_num(itemAmount);
                    if (dataBean.isIs_select()) mContext.setTotalPrice(getTotalPrice());
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.corner_label)
        ImageView cornerLabel;
        @Bind(R.id.ck_select)
        ImageView ckSelect;
        @Bind(R.id.item_img)
        ImageView itemImg;
        @Bind(R.id.item_img_layout)
        RelativeLayout itemImgLayout;
        @Bind(R.id.item_name)
        TextView itemName;
        @Bind(R.id.item_stock)
        TextView itemStock;
        @Bind(R.id.item_stock_name)
        TextView itemStockName;
        @Bind(R.id.item_stadard)
        TextView itemStadard;
        @Bind(R.id.item_stadard_name)
        TextView itemStadardName;
        @Bind(R.id.item_purchase_price)
        TextView itemPurchasePrice;
        @Bind(R.id.item_purchase_price_name)
        TextView itemPurchasePriceName;
        @Bind(R.id.item_num)
        TextView itemNum;
        @Bind(R.id.item_buy_limit)
        TextView itemBuyLimit;
        @Bind(R.id.btn_minus)
        ImageButton btnMinus;
        @Bind(R.id.total_amount_num)
        TextView totalAmountNum;
        @Bind(R.id.btn_plus)
        ImageButton btnPlus;
        @Bind(R.id.amount_num_layout)
        LinearLayout amountNumLayout;
        @Bind(R.id.item_layout)
        LinearLayout itemLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adds price times goods_num for every selected bean. Example: 3.0 × 2 plus 1.5 × 4 gives
     * 12.0. Each selected bean's price string must parse as a double.
     */
    private double getTotalPrice(){
        double totalPrice = 0;
        for (int position = 0;position<mList.size();position++) {
            StockListBean.DataBean bean = (StockListBean.DataBean) mList.get(position);
            if (bean.isIs_select()) {
                double itemPrice = Double.valueOf(getItemPrice(bean));
                totalPrice += itemPrice * bean.getGoods_num();
            }
        }
        return totalPrice;
    }

    /**
     * Returns the price field matching customerType 0, 1 or 2, or an empty string otherwise.
     */
    public String getItemPrice(StockListBean.DataBean dataBean) {
        String price = "";
        if (customerType == 0) {
            price = dataBean.getPrice_1();
        } else if (customerType == 1) {
            price = dataBean.getPrice_2();
        } else if (customerType == 2) {
            price = dataBean.getPrice_3();
        }
        return price;
    }
}
