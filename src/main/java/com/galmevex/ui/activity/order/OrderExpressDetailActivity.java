/*
 * Shows shipment tracking for one order. start puts the order id in the intent, initUI reads it
 * back and hooks the toolbar, and initData asks the order API for the logistics status. The reply
 * fills the tracking number, carrier and status texts, and adds one row per tracking entry.
 * initData depends on initUI having already set mOrderId. Either a null reply or an API error
 * replaces the content with the same no-logistics message through showErrorView.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.order.LogisticsStatus;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.order.ExpressDetailAdapter;

public class OrderExpressDetailActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.express_img)
    ImageView mExpressImg;
    @Bind(R.id.express_status)
    TextView mExpressStatus;
    @Bind(R.id.tv_express)
    TextView mTvExpress;
    @Bind(R.id.express_id)
    TextView mExpressId;
    @Bind(R.id.express_status_list)
    LinearLayout mExpressList;


    /**
     * Taken from the "order_id" extra. It is 0 when the extra is absent, and it is sent to the
     * server unchanged.
     */
    private int mOrderId;


    public static void start(Context context, int orderId) {
        Intent starter = new Intent(context, OrderExpressDetailActivity.class);
        starter.putExtra("order_id", orderId);
        context.startActivity(starter);
    }

    @Override
    protected void initUI() {
        // Must run before initData, which sends this id.
        mOrderId = getIntent().getIntExtra("order_id", 0);
        mToolbar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        // Parameters are passed as pairs of strings, so the id is turned into text; for example,
        // 42 becomes "42".
        ApiClient.getOrderApi().getOrderLogistics(ApiClient.toMap(new String[][]{{"token", getToken()}, {"order_id",
                        mOrderId + ""}}), new ApiCallback<LogisticsStatus>() {
                    @Override
                    public void onApiSuccess(LogisticsStatus status) {
                        // Skips all UI updates when the reply arrives after the activity has
                        // started finishing.
                        if (isFinishing()) return;
                        if (status == null) {
                            showErrorView("暂无物流信息");
                            return;
                        }
                        // An empty tracking number leaves the layout's own text in place instead
                        // of blanking it.
                        if (!TextUtils.isEmpty(status.getNumber())) {
                            mExpressId.setText(status.getNumber());
                        }
                        mTvExpress.setText(status.getLogistics());
                        // Any code other than "1", "2" or "3" leaves statusText empty, which
                        // clears the status view.
                        String statusText = "";
                        if ("1".equals(status.getDeliverystatus())) { //物流状态：1.运输中2.派送中3.已签收
                            statusText = "运输中";
                        } else if ("2".equals(status.getDeliverystatus())) {
                            statusText = "派送中";
                        } else if ("3".equals(status.getDeliverystatus())) {
                            statusText = "已签收";
                        }
                        mExpressStatus.setText(statusText);
                        // The adapter serves only as a row factory. Each row is built by getView
                        // with no recycled view and no parent, then added to the LinearLayout, so
                        // every entry is inflated at once; three tracking entries give three child
                        // views.
                        ExpressDetailAdapter adapter = new ExpressDetailAdapter(OrderExpressDetailActivity.this, status.getList());
                        for (int i = 0; i < status.getList().size(); i++) {
                            View view = adapter.getView(i, null, null);
                            mExpressList.addView(view);
                        }
                    }

                    @Override
                    public void onApiError(Result result) {
                        // An API error shows the same message as a null reply, so the user cannot
                        // tell the two cases apart.
                        showErrorView("暂无物流信息");
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.order_express_detial_activity;
    }
}
