package com.galmevex.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmevex.R;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.util.BaseUtils;

/**
 * Stock goods rows: picture, name, spec, stock with unit and cost price. A tap on the row reaches
 * the child click listener (item_layout).
 */
public class StockListAdapter extends BaseQuickAdapter<StockListBean.DataBean, BaseViewHolder> {

    public StockListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockListBean.DataBean item) {
        BaseUtils.glide(item.getGoods_img(), (ImageView) helper.getView(R.id.item_img));
        helper.setText(R.id.item_name, item.getGoods_name())
                .setText(R.id.item_stadard, "规格: " + item.getSpec())
                .setText(R.id.item_stock, "库存: " + item.getStock() + item.getUnit())
                .setText(R.id.item_purchase_price, "进货价: ¥" + item.getCost_price())
                .addOnClickListener(R.id.item_layout);
    }
}
