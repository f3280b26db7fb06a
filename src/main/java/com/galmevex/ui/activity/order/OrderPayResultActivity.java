/*
 * Shows a "payment succeeded" screen whose buttons depend on the PayItemType passed in through
 * start. initUI reads that type once into mPayItemType, and onViewClicked reads it again to pick
 * the exit route: close the shop payment screens, go home, or open an order list. The toolbar's
 * left text and the hardware back key both return home and post a sticky HomeTabEvent with index
 * 4.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.core.ActivitysManager;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.enumerate.PayStatus;
import com.galmevex.event.HomeTabEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.mine.store.ApplyPlatformActivity;

import org.greenrobot.eventbus.EventBus;

public class OrderPayResultActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.order_complete_image)
    ImageView mOrderCompleteImage;
    @Bind(R.id.order_complete_msg)
    TextView mOrderCompleteMsg;
    @Bind(R.id.back_main_page_btn)
    Button mLeftBtn;
    @Bind(R.id.see_return_single)
    Button mRightBtn;
    @Bind(R.id.check_order_layout)
    LinearLayout mRightLayout;
    @Bind(R.id.back_mainPage_layout)
    LinearLayout mLeftLayout;

    private PayItemType mPayItemType;

    /**
     * The "item_type" key must match the one initUI reads; if the extra is missing, mPayItemType
     * is null and every non-SHOP, non-UNIONPRE branch applies.
     */
    public static void start(Context context, PayItemType payItemType){
        Intent intent = new Intent(context,OrderPayResultActivity.class);
        intent.putExtra("item_type",payItemType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_result_activity;
    }

    @Override
    protected void initUI() {
        mPayItemType = (PayItemType) getIntent().getSerializableExtra("item_type");
        mOrderCompleteMsg.setText("支付成功");
        // For SHOP payments the order-list entry is hidden and the left button relabelled, because
        // that button then unwinds the shop payment flow instead of going home.
        if (mPayItemType==PayItemType.SHOP){
            mRightLayout.setVisibility(View.GONE);
            mLeftBtn.setText("返回我的店铺");
        }
        mToolbar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApp.backHome();
                // Sticky posting means a subscriber that registers after this call still receives
                // tab index 4.
                EventBus.getDefault().postSticky(new HomeTabEvent(4));
            }
        });
    }

    @OnClick({R.id.back_mainPage_layout, R.id.check_order_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_mainPage_layout:
                if (mPayItemType==PayItemType.SHOP){
                    // Closes the payment and platform-application screens tracked by
                    // ActivitysManager, then this one, so the user lands on whatever screen lies
                    // below them.
                    ActivitysManager.getInstance().killActivity(OrderPayActivity.class);
                    ActivitysManager.getInstance().killActivity(OrderWalletPayActivity.class);
                    ActivitysManager.getInstance().killActivity(ApplyPlatformActivity.class);
                    finish();
                }else{
                    BaseApp.backHome();
                    // This route selects tab 0, while the toolbar and back key select tab 4.
                    EventBus.getDefault().postSticky(new HomeTabEvent(0));
                }
                break;
            case R.id.check_order_layout:
                // UNIONPRE payments open the list filtered to waiting-for-payment, pre-paid union
                // orders; every other type, null included, opens orders waiting for delivery.
                if (mPayItemType==PayItemType.UNIONPRE){
                    BaseApp.backHome();
                    MyOrdersActivity.start(this, OrderStatus.WAIT_PAY, PayStatus.PRE_PAY, OrderType.UNION);
                }else {
                    BaseApp.backHome();
                    MyOrdersActivity.start(this, OrderStatus.WAIT_DELIVER);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApp.backHome();
            EventBus.getDefault().postSticky(new HomeTabEvent(4));
            // Returning true consumes the back key, so the default finish does not run and the
            // user goes home instead.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
