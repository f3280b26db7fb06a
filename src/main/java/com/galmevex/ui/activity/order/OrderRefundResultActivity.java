/*
 * Confirmation screen shown after a refund request is submitted. It sets fixed texts for the
 * message, the button and the title. Its exit paths call BaseApp.backHome and then either post a
 * sticky HomeTabEvent or open the refunding-orders list.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.event.HomeTabEvent;
import com.galmevex.global.BaseApp;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：订单申请退款
 */
public class OrderRefundResultActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.order_complete_image)
    ImageView mOrderCompleteImage;
    @Bind(R.id.order_complete_msg)
    TextView mOrderCompleteMsg;
    @Bind(R.id.see_return_single)
    Button mSeeReturn;

    /**
     * Starts with no extras, and nothing on this screen reads caller data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderRefundResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_result_activity;
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOrderCompleteMsg.setText("您已成功提交退款您申请");
        mSeeReturn.setText("查看退款单");
        mToolbar.setTitleText("退款申请成功");
        // Tapping the toolbar's left text goes home and posts a sticky HomeTabEvent carrying 4.
        // Because it is sticky, the event still reaches a subscriber that registers after the home
        // screen returns.
        mToolbar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApp.backHome();
                EventBus.getDefault().postSticky(new HomeTabEvent(4));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super.onKeyDown is skipped and the default back
        // handling does not run; the screen goes home instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApp.backHome();
            EventBus.getDefault().postSticky(new HomeTabEvent(4));
            return true;
        }
        // Any key other than back keeps the base activity's handling.
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.back_mainPage_layout, R.id.check_order_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_mainPage_layout: {
                // 返回主页
                BaseApp.backHome();
                // This button posts a HomeTabEvent carrying 0, unlike the 4 posted by the toolbar
                // and the back key.
                EventBus.getDefault().postSticky(new HomeTabEvent(0));
            }
            break;
            // Goes home, then opens RefundOrdersActivity with OrderStatus.REFUNDING, which there
            // selects the buyer-side getReundingOrder request.
            case R.id.check_order_layout: {
                BaseApp.backHome();
                RefundOrdersActivity.start(this, OrderStatus.REFUNDING);
            }
            break;
        }
    }
}
