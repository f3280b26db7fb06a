/*
 * Shows one merchant statement: its number, time, amount and the single order it covers. initUI
 * reads the bill id from the intent, and initData asks the shop API for the statement detail with
 * the token and that id. On success showBiliInfo fills the text views from the statement and its
 * order info. A tap on the order row opens PaymentDetailActivity with the whole response. Only the
 * success callback is overridden here, so failures go to ApiCallback's default handling.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopStatement;
import com.galmevex.bean.shop.ShopStatementDetail;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.TimeUtil;

/**
 * 商家对账单详情
 */
public class ShopBillDetailActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.bill_num)
    TextView mBillNum;
    @Bind(R.id.time_text)
    TextView mTimeText;
    @Bind(R.id.order_num_text)
    TextView mOrderNumText;
    @Bind(R.id.bill_total_amount)
    TextView mBillTotalAmount;
    @Bind(R.id.order_num)
    TextView mOrderNum;
    @Bind(R.id.order_time_text)
    TextView mOrderTimeText;
    @Bind(R.id.order_amount_text)
    TextView mOrderAmountText;
    @Bind(R.id.order_info_container)
    LinearLayout mOrderInfoContainer;

    private int mBillId;

    public static void start(Context context, int billId) {
        Intent intent = new Intent(context, ShopBillDetailActivity.class);
        intent.putExtra("bill_id", billId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_bill_detail_activity;
    }

    @Override
    protected void initUI() {
        // Defaults to 0 when no "bill_id" extra was passed, and that 0 is then sent to the API as
        // the id.
        mBillId = getIntent().getIntExtra("bill_id", 0);
        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        // The id is turned into a string by concatenation, so 42 is sent as "42".
        ApiClient.getShopApi().getShopStatementInfo(ApiClient.toMap(
                new String[][]{{"token", getToken()}, {"id", mBillId + ""}}), new ApiCallback<ShopStatementDetail>() {
            @Override
            public void onApiSuccess(final ShopStatementDetail data) {
                showBiliInfo(data);
            }
        });
    }

    private void showBiliInfo(final ShopStatementDetail data) {
        ShopStatement statement = data.getStatement_info();
        mBillNum.setText(String.format("对账单编号：%s", statement.getId()));
        // add_time is in seconds, and the L suffix makes the multiply by 1000 run in long
        // arithmetic, so 1500000000 becomes 1500000000000 ms before it is formatted.
        mTimeText.setText(TimeUtil.transformLongTimeFormat(statement.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // The count is the constant 1, so this always reads "1单".
        mOrderNumText.setText(String.format("%s单", 1));
        mBillTotalAmount.setText(statement.getShop_money());
        mOrderNum.setText(String.format("单号：%s", data.getOrder_info().getOrder_sn()));
        mOrderTimeText.setText(TimeUtil.transformLongTimeFormat(data.getOrder_info().getAdd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // The order amount shows the statement's shop_money, the same value as the total above.
        mOrderAmountText.setText(statement.getShop_money());
        // The listener captures the final data parameter, so the detail screen gets the response
        // that was shown here.
        mOrderInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentDetailActivity.start(ShopBillDetailActivity.this, data);
            }
        });
    }
}
