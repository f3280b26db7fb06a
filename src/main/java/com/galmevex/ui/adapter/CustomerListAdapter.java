package com.galmevex.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmevex.R;
import com.galmevex.ui.activity.jinxiaocun.bean.CustomerListBean;

/**
 * Customer rows: name, phone and type (小/中/大客户 for 0/1/2). A tap on the row (item_layout)
 * reaches the child click listener.
 */
public class CustomerListAdapter extends BaseQuickAdapter<CustomerListBean.DataBean, BaseViewHolder> {

    private static final String[] TYPES = {"小客户", "中客户", "大客户"};

    public CustomerListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerListBean.DataBean item) {
        String type = item.getType() >= 0 && item.getType() < TYPES.length ? TYPES[item.getType()] : "";
        helper.setText(R.id.item_name, item.getName() + "  " + item.getMobile() + "  " + type)
                .addOnClickListener(R.id.item_layout);
    }
}
