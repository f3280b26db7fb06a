/*
 * Binds one spec row of the cart: its label, price, quantity and step hint, plus the minus, plus,
 * quantity-dialog and selection controls. A quantity change writes the new number into the
 * CartSpec, sends that spec to the server through updateNum, and posts a CartEditEvent carrying
 * the new quantity. After the server reports success, the item manager is refreshed and, for a
 * selected spec, a CartEditEvent(0) follows. The step size comes from the parent
 * CartGoodsGroupItem's goods and falls back to 1 when there is no such parent.
 */
package com.galmevex.ui.adapter.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.galmevex.R;
import com.galmevex.bean.cart.CartSpec;
import com.galmevex.customctrls.dialog.ModifyGoodsNumDialog;
import com.galmevex.event.CartEditEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartGoodsSpecItem extends TreeItem<CartSpec> {

    @Override
    protected int initLayoutId() {
        return R.layout.new_shopping_cart_activity_sku_item_layout;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder) {
        // A spec price id of 0 marks an item without specs, shown with the fixed default label.
        if (data.getSpecprice_id() == 0) {
            viewHolder.setText(R.id.goods_spec_value, "默认");
        } else {
            // An empty spec1 shows only spec2, an empty spec2 shows only spec1, and otherwise both
            // are joined. For example, "Red" and "L" become "Red-L" inside quotes after the
            // prefix. If both are empty, the first branch shows empty quotes.
            viewHolder.setText(R.id.goods_spec_value,
                    TextUtils.isEmpty(data.getSpec1()) ? "已选择\""
                            + data.getSpec2() + "\"" : TextUtils
                            .isEmpty(data.getSpec2()) ? "已选择\""
                            + data.getSpec1() + "\"" : "已选择\""
                            + data.getSpec1() + "-" + data.getSpec2()
                            + "\"");
        }
        viewHolder.setText(R.id.spec_price, data.getPrice());
        viewHolder.setText(R.id.spec_num, data.getNum()+"");

        // Stays 1 unless the parent group supplies its own step.
        int increase = 1;
        TreeItemGroup parentItem = getParentItem();
        if (parentItem instanceof CartGoodsGroupItem){
            CartGoodsGroupItem cartGoodsGroupItem = (CartGoodsGroupItem) parentItem;
            cartGoodsGroupItem.getData().getMin_sellnum();
            increase = cartGoodsGroupItem.getData().getIncrease();
        }
        if (increase != 1) {
            viewHolder.setText(R.id.buy_rule_info, String.format("%s倍添加", increase));
        } else {
            viewHolder.setText(R.id.buy_rule_info, String.format("%s倍添加", increase));
        }
        // The anonymous listeners below need an effectively final copy of the step.
        final int increase1 = increase;
        viewHolder.setOnClickListener(R.id.btn_minus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sum1 = BaseUtils.calculateCartMinus(data.getNum(), increase1);
                // never drop below one step
                sum1  = sum1==0?increase1:sum1;
                // The local quantity is set before the request, so the row shows the new value
                // right away.
                data.setNum(sum1);
                updateNum(data);
                EventBus.getDefault().post(new CartEditEvent(sum1));
            }
        }).setOnClickListener(R.id.btn_plus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sum = BaseUtils.calculateCartPlus(data.getNum(), increase1);
                data.setNum(sum);
                updateNum(data);
                EventBus.getDefault().post(new CartEditEvent(sum));
            }
        }).setOnClickListener(R.id.spec_num, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = viewHolder.itemView.getContext();
                if (context != null){
                    new ModifyGoodsNumDialog.Builder(context)
                            .setTitle("修改购买数量")
                            .setIncrease(increase1)
                            .setNUM(data.getNum())
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog hands the chosen quantity back in the
                                            // which argument, not a button index.
                                            data.setNum(which);
                                            updateNum(data);
                                            EventBus.getDefault().post(new CartEditEvent(which));
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("取消", null).create().show();
                }
            }
        });
        CheckBox cb_check = (CheckBox) viewHolder.getView(R.id.cb_ischeck);
        // Detaching the listener before setChecked stops a recycled view from firing the previous
        // binding's listener and changing another spec's selection.
        cb_check.setOnCheckedChangeListener(null);
        cb_check.setChecked(data.is_select());
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.setIs_select(isChecked);
                // Rebinding the items lets the bottom row recompute its selected total.
                getItemManager().notifyDataChanged();
                EventBus.getDefault().post(new CartEditEvent(0));
            }
        });
    }
    /**
     * The update API takes a JSON array, so the single spec is wrapped in a one-element list.
     */
    private void updateNum(CartSpec cartSpec) {
        List<CartSpec> list = new ArrayList<>();
        list.add(cartSpec);
        ApiClient.getCartApi().updateNum(BaseApp.getToken(), ApiClient.toJsonArray(list), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                getItemManager().notifyDataChanged();
                // Only selected specs count toward the total, so an unselected spec posts no event
                // here.
                if (cartSpec.is_select()){
                    EventBus.getDefault().post(new CartEditEvent(0));
                }
            }
        });
    }
}
