/*
 * Collects payment for a topic membership plan whose key and price arrive as intent extras from
 * MemberChooseActivity. onCreate shows the plan title and amount, and the user picks one of four
 * payment methods, which sets payType and checks only that box. Tapping pay asks the server to
 * create a pay record, and the returned pay_sn drives a balance, Alipay or WeChat Pay flow chosen
 * by payType. Each flow that succeeds sets RESULT_OK and finishes, which lets the choosing screen
 * close as well.
 */
package com.galmevex.ui.activity.topic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.CommonBean;
import com.galmevex.bean.MemberPayBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.InputPassDialog;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.pay.alipay.AliPay;
import com.galmevex.pay.wxpay.WxPay;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberPayActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar toolbar;
    @Bind(R.id.tv_pay_money1)
    TextView tvPayMoney1;
    @Bind(R.id.cb_pay_blance)
    CheckBox cbPayBlance;
    @Bind(R.id.cb_pay_alipay)
    CheckBox cbPayAlipay;
    @Bind(R.id.cb_pay_wxpay)
    CheckBox cbPayWxpay;
    @Bind(R.id.cb_pay_unionpay)
    CheckBox cbPayUnionpay;
    @Bind(R.id.tv_pay_money2)
    TextView tvPayMoney2;
    @Bind(R.id.tv_pay)
    TextView tvPay;
    /**
     * The order of this list must match the indexes onViewClicked passes to changeUI: 0 balance, 1
     * Alipay, 2 WeChat, 3 bank pay.
     */
    private List<CheckBox> cbList;

    /**
     * Stays null until a method box is tapped; the string set there is both sent to the server and
     * matched in createPayLog.
     */
    private String payType;
    private String payItem;//购买会员类型
    private String price;//支付金额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechare);
        ButterKnife.bind(this);
        cbList = new ArrayList<>();
        cbList.add(cbPayBlance);
        cbList.add(cbPayAlipay);
        cbList.add(cbPayWxpay);
        cbList.add(cbPayUnionpay);
        // These keys match the extras MemberChooseActivity puts; price stays a String and is used
        // as given for display and for the Alipay and WeChat calls.
        payItem = getIntent().getStringExtra("payItem");
        price = getIntent().getStringExtra("price");
        Log.e("gy","payItem："+payItem);
        Log.e("gy","price："+price);
        setData();
        toolbar.setLeftTextClickListener(this);
    }


    @OnClick({R.id.cb_pay_blance, R.id.cb_pay_alipay, R.id.cb_pay_wxpay, R.id.cb_pay_unionpay, R.id.tv_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_pay_blance:
                payType = "balance";
                changeUI(0);
                break;
            case R.id.cb_pay_alipay:
                payType = "alipay";
                changeUI(1);
                break;
            case R.id.cb_pay_wxpay:
                payType = "wxpay";
                changeUI(2);
                break;
            case R.id.cb_pay_unionpay:
                payType = "bankpay";
                changeUI(3);
                break;
            case R.id.tv_pay:
                // Tapping pay before choosing a method is silently ignored.
                if (TextUtils.isEmpty(payType)) {
                    return;
                }
                createPayLog();
                break;
        }
    }

    private void setData() {
        // With no plan key the title and both amount labels keep their layout defaults.
        if(TextUtils.isEmpty(payItem)){
            return;
        }
        if(payItem.equals("once")){
            toolbar.setTitleText("话题单次支付");
        }else if(payItem.equals("month")){
            toolbar.setTitleText("话题月会员支付");
        }else if(payItem.equals("season")){
            toolbar.setTitleText("话题季会员支付");
        }
        // Any non-empty payItem reaches here, even an unknown one; with price "30" the labels read
        // "¥ 30" and "合计：¥ 30".
        tvPayMoney1.setText("¥ " + price);
        tvPayMoney2.setText("合计：¥ " + price);
    }

    private void createPayLog() {
        // Only payType and payItem are sent with the token; the pay_sn in the response is the
        // reference each payment branch uses.
        RetrofitClient.getInstance().createApi().createPayLog(BaseApp.getToken(), payType, payItem)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<MemberPayBean>(this, "请稍后") {
                    @Override
                    protected void onHandleSuccess(final MemberPayBean bean) {
                        // payType is read when the response arrives, not when pay was tapped, so
                        // the branch follows the box checked at that moment.
                        if (payType.equals("balance")) {
                            payByBalance("topic", bean.getPay_sn());
                        } else if (payType.equals("alipay")) {
                            AliPay aliPay = new AliPay(MemberPayActivity.this);
                            // Only onSuccess acts; after a failure or cancel the screen stays open
                            // so the user can try again.
                            aliPay.payV2(price, bean.getPay_sn(),bean.getPay_sn(), new AliPay.AlipayCallBack() {
                                @Override
                                public void onSuccess() {
                                    showToastSuccess("购买成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onDeeling() {

                                }

                                @Override
                                public void onFailure(String reason) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else if (payType.equals("wxpay")) {
                            WxPay.getWxPay().pay(MemberPayActivity.this, bean.getPay_sn(),bean.getPay_sn(), price, new WxPay.WxCallBack() {
                                @Override
                                public void payResponse(int code) {
                                    // Only code 1 counts as success; any other code leaves the
                                    // screen open.
                                    if (code == 1) {
                                        showToastInfo("购买成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                }
                            });

                        } else if (payType.equals("bankpay")) {

                        }
                    }
                });
    }

    /**
     * Chains three steps: the password dialog, a check of the payment password, and then the
     * balance payment for pay_sn. Each step runs only from the previous one's success callback,
     * and only the last step sets RESULT_OK and closes the screen.
     */
    private void payByBalance(final String item_type, final String pay_sn) {
        BaseUtils.showInputPassDialog(this, price, new InputPassDialog.onPositionClicked() {
            @Override
            public void onClick(DialogInterface dialog, String password) {
                // An empty password shows an error and sends no request.
                if (TextUtils.isEmpty(password)) {
                    showToastError("请验证您的支付密码");
                    return;
                }
                ApiClient.getUserApi().checkPaypassword(ApiClient.toMap(new String[][]{{"token", getToken()}, {"paypassword", password}}),
                        new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void aVoid) {

                                RetrofitClient.getInstance().createApi().payByBalance(BaseApp.getToken(), "balance", item_type, pay_sn)
                                        .compose(RxUtils.io_main())
                                        .subscribe(new BaseObjObserver<CommonBean>(MemberPayActivity.this, "支付中") {
                                            @Override
                                            protected void onHandleSuccess(CommonBean bean) {
                                                showToastInfo("购买成功");
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    private void changeUI(int s) {
        // The pay button turns price_red on the first method choice and is never reset, so it
        // shows as active from then on.
        tvPay.setBackgroundColor(getResources().getColor(R.color.price_red));
        for (int i = 0; i < cbList.size(); i++) {
            // For s = 2 only the WeChat box is checked and the other three are cleared, which
            // undoes the self-toggle the tapped CheckBox did.
            if (s == i) {
                cbList.get(i).setChecked(true);
            } else {
                cbList.get(i).setChecked(false);
            }
        }
    }
}
