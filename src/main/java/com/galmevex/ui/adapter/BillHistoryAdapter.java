package com.galmevex.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmevex.R;
import com.galmevex.enumerate.PayType;
import com.galmevex.ui.activity.jinxiaocun.bean.HistoryBean;
import com.galmevex.util.TimeUtil;

/**
 * Stock-out bill rows: customer, amount, time and number; the pay type (an arrear shows whether it
 * is repaid). Taps on the row (item_layout) and on the pay type (item_pay_type) reach the child
 * click listener.
 */
public class BillHistoryAdapter extends BaseQuickAdapter<HistoryBean.DataBean, BaseViewHolder> {

    public BillHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean.DataBean item) {
        String payType = PayType.getNameById(item.getPay_type());
        if (PayType.ARREAR.getValue().equals(item.getPay_type())) {
            payType += item.getIs_pay() == 1 ? "(已还)" : "(未还)";
        }
        helper.setText(R.id.item_name, item.getCustomer_name() + "  ¥ " + item.getAmount() + "\n"
                + TimeUtil.transformLongTimeFormat(item.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm") + "  " + item.getOrder_sn())
                .setText(R.id.item_pay_type, payType)
                .addOnClickListener(R.id.item_layout)
                .addOnClickListener(R.id.item_pay_type);
    }
}
