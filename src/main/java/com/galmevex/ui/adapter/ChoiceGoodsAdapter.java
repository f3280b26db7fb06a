/*
 * Lists stock items for selection, each row with a checkbox and an editable amount, and reports
 * the price of the checked rows to the owning ChoiceGoodsActivity through setTotalPrice. Each
 * position's row view is inflated once and cached in map. getTotalPrice walks mChecked and reads
 * each checked row's amount back from its cached view, so a checked position counts only if its
 * view was built first. mChecked runs parallel to mList, one flag per position. Prices come from
 * getItemPrice, which chooses one of three price fields by customerType.
 */
package com.galmevex.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.ui.activity.jinxiaocun.ChoiceGoodsActivity;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoiceGoodsAdapter extends BaseAdapter{
    ChoiceGoodsActivity mContext;
    List<StockListBean.DataBean> mList;
    // Item views are kept per position so the entered amounts can be read back when totalling
    public HashMap<Integer, View> map = new HashMap<>();
    /**
     * Selection flag per position, index-aligned with mList. It is read by getView to restore the
     * checkbox and by getTotalPrice to pick which rows count.
     */
    public List<Boolean> mChecked;
    /**
     * Chooses the price field getItemPrice returns: 0, 1 or 2. Any other value yields an empty
     * price string.
     */
    private int customerType;

    public ChoiceGoodsAdapter(ChoiceGoodsActivity context, List<StockListBean.DataBean> list, int customerType) {
        this.customerType = customerType;
        this.mContext = context;
        this.mList = list;
        this.mChecked = new ArrayList<Boolean>();
        // Filling every slot with false lets set(position, …) and get(position) work for each row
        // without an index error, as long as the list does not grow later.
        for(int i = 0;i<list.size();i++){
            mChecked.add(i, false);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        final StockListBean.DataBean dataBean = mList.get(position);
        // convertView is not used. The first call for a position inflates and caches a view, and
        // later calls return that same view. So the listeners attached below are added once per
        // position, and the EditText keeps whatever was typed.
        if (map.get(position) == null) {
            view = View.inflate(mContext,R.layout.choice_goods_item_layout,null);
            holder = new ViewHolder(view);
            map.put(position, view);
            holder.ckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox ck = (CheckBox) v;
                    // The new state is stored before totalling, because getTotalPrice decides from
                    // mChecked which rows count.
                    mChecked.set(position, ck.isChecked());
                    String amountStr = holder.totalAmountNum.getText().toString();
                    int totalAmountNum = Integer.valueOf(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
                    double price = Double.valueOf(getItemPrice(dataBean));
                    if (ck.isChecked()) {
                        // Both branches recompute the whole total from scratch, so checking and
                        // unchecking end up handled the same way.
                        mContext.setTotalPrice(getTotalPrice());
                    }else {
                        mContext.setTotalPrice(getTotalPrice());
                    }
                }
            });
            holder.totalAmountNum.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change to the amount retotals, including the setText calls from plus
                    // and minus. It does so whether or not this row is checked, since unchecked
                    // rows add nothing.
                    mContext.setTotalPrice(getTotalPrice());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            view.setTag(holder);
        } else {
            view = map.get(position);
            holder = (ViewHolder) view.getTag();
        }

        if (mChecked.size() > 0 ){
            // Re-applies the stored flag on each bind so the checkbox matches mChecked.
            holder.ckSelect.setChecked(mChecked.get(position));
        }

        BaseUtils.glide(dataBean.getGoods_img(),holder.itemImg);
        holder.itemName.setText(dataBean.getGoods_name());
        holder.itemStockName.setText(dataBean.getStock()+"");
        holder.itemStadardName.setText(dataBean.getSpec());
        String price = getItemPrice(dataBean);
        // Prefixes the yuan sign to the chosen price string. With an unmatched customerType only
        // the sign shows.
        holder.itemPurchasePriceName.setText(String.format("￥%s", price));

        // Plus and minus listeners are set again on every bind. Because the view belongs to a
        // single position, each new listener just replaces the old one.
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double price = Double.valueOf(getItemPrice(dataBean));
                String amountStr = holder.totalAmountNum.getText().toString();
                int itemAmount = Integer.valueOf(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
                // The amount is capped at the item's stock. For example, with stock 5 an amount of
                // 3 becomes 4, while 5 stays 5. An empty field reads as 0, so the first press
                // shows 1.
                if (itemAmount < dataBean.getStock()) {
                    itemAmount++;
                    holder.totalAmountNum.setText(itemAmount+"");
                }
                // setText has already fired the TextWatcher. This call adds one more recomputation
                // for checked rows.
                if (holder.ckSelect.isChecked()) mContext.setTotalPrice(getTotalPrice());
            }
        });

        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountStr = holder.totalAmountNum.getText().toString();
                int itemAmount = Integer.valueOf(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
                double price = Double.valueOf(getItemPrice(dataBean));
                // Minus stops at 1: an amount of 1, or an empty field read as 0, is left as it is,
                // so this button cannot bring it to 0.
                if (itemAmount <=1) {
                    return;
                }else {
                    itemAmount--;
                    holder.totalAmountNum.setText(itemAmount+"");
                    if (holder.ckSelect.isChecked()) mContext.setTotalPrice(getTotalPrice());
                }
            }
        });

        return view;
    }

    static class ViewHolder {
        @Bind(R.id.corner_label)
        ImageView cornerLabel;
        @Bind(R.id.ck_select)
        CheckBox ckSelect;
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
        EditText totalAmountNum;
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
     * Sums price times amount over the checked positions, reading each amount from the cached
     * row's EditText. A row with an empty amount adds nothing. Example: two checked rows, 2.5 × 4
     * and 10 × 1, give 20.0. Each checked position needs a view in map, and its price must parse
     * as a double.
     */
    private double getTotalPrice(){
        double price = 0;
        for (int position = 0;position<mChecked.size();position++) {
            if (mChecked.get(position)) {
                StockListBean.DataBean dataBean = mList.get(position);
                View view = map.get(position);
                TextView totalNum = (TextView) view.findViewById(R.id.total_amount_num);
                String numStr = totalNum.getText().toString();
                if (!TextUtils.isEmpty(numStr)) {
                    int num = Integer.valueOf(numStr);
                    double dPrice = Double.valueOf(getItemPrice(dataBean));
                    price += dPrice * num;
                }
            }
        }
        return price;
    }

    /**
     * Returns the price string that matches customerType, or an empty string when none matches.
     * Callers parse it with Double.valueOf.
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
