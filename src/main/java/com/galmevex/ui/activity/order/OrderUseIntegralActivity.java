/*
 * Lets the user choose how many points to spend on an order and returns that count with its money
 * value to the caller. It reads the shop name and order price from the launch intent. It then
 * fetches the user's point balance and, only after that succeeds, the conversion rule; together
 * they set the most points allowed for this order. The next button puts the typed number and its
 * price into the result and finishes.
 */
package com.galmevex.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.user.IntegralRule;
import com.galmevex.bean.user.SignInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.view.FaunaEditText;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.CommonUtil;
import com.galmevex.util.StringUtil;

import java.math.BigDecimal;

public class OrderUseIntegralActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.integral_text)
    TextView mIntegralText;
    @Bind(R.id.rule_text)
    TextView mRuleText;
    @Bind(R.id.shop_text)
    TextView mShopText;
    @Bind(R.id.integral_num)
    FaunaEditText mIntegralNum;

    private String shopName;
    /**
     * Defaults to 0.0 when the launcher passed no price, which makes the cap computed in showRule
     * 0.
     */
    private double orderPrice;
    private IntegralRule mData;
    private SignInfo mSignInfo;

    /**
     * The caller gets the outcome in onActivityResult under request code 4116.
     */
    public static void start(Activity activity, String shopName, double orderPrice) {
        Intent intent = new Intent(activity, OrderUseIntegralActivity.class);
        intent.putExtra("shop_name", shopName);
        intent.putExtra("price", orderPrice);
        activity.startActivityForResult(intent, 4116);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_use_integral_activity;
    }

    @Override
    protected void initUI() {
        shopName = getIntent().getStringExtra("shop_name");
        orderPrice = getIntent().getDoubleExtra("price", 0.0);

        mToolbar.setLeftTextClickListener(this);
        mToolbar.setSearchLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        ApiClient.getIntegralApi()
                .getMyIntegral(getToken(), new ApiCallback<SignInfo>() {
                    @Override
                    public void onApiSuccess(SignInfo data) {
                        mSignInfo = data;
                        showUserIntegral(data);

                        // The rule request sits inside the balance callback, so mSignInfo is
                        // already set when showRule reads it.
                        ApiClient.getIntegralApi()
                                .getRule(getToken(), new ApiCallback<IntegralRule>() {
                                    @Override
                                    public void onApiSuccess(IntegralRule data) {
                                        mData = data;
                                        showRule(mData);
                                    }
                                });
                    }
                });
    }

    private void showUserIntegral(SignInfo data) {
        mIntegralText.setText(data.getIntegral() + "");     // 我的积分
    }

    private void showRule(IntegralRule data) {
        mRuleText.setText(String.format("%s积分 = 1.0元", data.getIntegral_rate()));
        mShopText.setText(String.format("在店铺:%s使用积分", shopName));

        // 根据率算出最大积分
        BigDecimal bigDecimal = StringUtil.formatProgress(orderPrice, 2);       // 格式化订单金额
        // Max points = formatted order price × points per yuan, e.g. a price of 12.5 with rate 100
        // gives 1250.
        BigDecimal maxBigDecimal = bigDecimal.multiply(new BigDecimal(data.getIntegral_rate()));

        int integral = mSignInfo.getIntegral();     // 用户的总积分
        int maxPrice = maxBigDecimal.intValue();    // 格式化最大积分
        // The user's balance is capped by the order maximum: 2000 points against a cap of 1250
        // offers 1250, while 800 points offers 800. intValue drops any fraction, so a cap of
        // 1250.7 becomes 1250.
        if (integral > maxBigDecimal.intValue()) {
            integral = maxPrice;
        }

        mIntegralNum.setHint(String.format("最多使用%s积分", integral));     // 可用积分
        // The input watcher is given the same limit as the hint.
        mIntegralNum.addTextChangedListener(new CommonUtil.LimitNumTextWatcher(mIntegralNum,
                integral, 0));
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        String trim = mIntegralNum.getText().toString().trim();
        // An empty field reports RESULT_CANCELED with no data.
        if (TextUtils.isEmpty(trim)) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            // Until the rule has loaded, the tap is ignored and the screen stays open, because the
            // rate is needed to price the points.
            if (mData == null) {
                return;
            }
            int integral = Integer.valueOf(trim);
            Intent intent = new Intent();
            intent.putExtra("num", integral);
            double integralRate = Double.valueOf(mData.getIntegral_rate());
            // Money value = points ÷ rate, passed through formatProgress with scale 2, e.g. 1250
            // points at rate 100 give 12.5.
            double price = StringUtil.formatProgress(integral / integralRate, 2).doubleValue();
            intent.putExtra("price", price);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
