/*
 * Collects a carrier and a tracking number for an order and submits them. Tapping the carrier row
 * fetches the carrier list into mLogisticses and shows a picker. The picker's selection writes the
 * carrier name into mExpressNameTv and the chosen index into its tag; on confirm, that tag is
 * mapped back through mLogisticses to get the carrier id. mIsSend chooses the request:
 * updateOrderStatus with the shipping action, followed by a sticky UIEvent, or returnLogistic,
 * followed by RESULT_OK. The tracking number can be typed, or filled from a scan result that
 * arrives in onActivityResult.
 */
package com.galmevex.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jock.pickerview.view.OptionsPickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.order.Logistics;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderAction;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderFillExpressActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.express_name_tv)
    TextView mExpressNameTv;
    @Bind(R.id.express_num_et)
    EditText mExpressNumEt;
    @Bind(R.id.confirm_btn)
    Button mConfirmBtn;
    @Bind(R.id.confirm_btn_02)
    Button confirm_btn_02;

    /**
     * Built once in initUI; its options are replaced each time the carrier list is fetched.
     */
    private OptionsPickerView mOptionsPickerView;
    private int mOrderId;
    /**
     * Null until the first fetch succeeds. Picker indices and the tag on mExpressNameTv both index
     * into this list.
     */
    private List<Logistics> mLogisticses;
    private boolean mIsSend;

    public static void start(Activity activity, int orderId, boolean isSend) {
        Intent intent = new Intent(activity, OrderFillExpressActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("is_send", isSend);
        activity.startActivity(intent);
    }

    @Override
    protected void initUI() {
        // A missing "is_send" extra counts as shipping (true), and a missing order id becomes 0.
        mIsSend = getIntent().getBooleanExtra("is_send", true);
        mOrderId = getIntent().getIntExtra("order_id", 0);

        mToolbar.setLeftTextClickListener(this);
        mOptionsPickerView = new OptionsPickerView<String>(this);
        mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {
                mExpressNameTv.setText(mLogisticses.get(options1).getLogistics());
                // The tag is the only link between the displayed name and the carrier id used on
                // confirm.
                mExpressNameTv.setTag(options1);
            }
        });
        if (mIsSend) {
        } else {
        }
    }


    @OnClick({R.id.express_name_rl, R.id.confirm_btn, R.id.confirm_btn_02, R.id.scan_layout})
    public void onViewClicked(View view) {
        // All four clickable views share this handler, and the view id selects the action.
        switch (view.getId()) {
            case R.id.express_name_rl:
                // The list is fetched again on every tap rather than cached, so the picker always
                // reflects the server's current carriers.
                getLogisticsList();
                break;
            case R.id.scan_layout:
                // The scan result comes back through onActivityResult, which fills the tracking
                // number field.
                BaseUtils.captcherQrCOde(this);
                break;
            case R.id.confirm_btn:
                // Validation checks the visible name text. The tracking number is trimmed before
                // both the empty check and the request.
                if (TextUtils.isEmpty(mExpressNameTv.getText().toString().trim())) {
                    showToastError("请选择物流公司");
                    return;
                }
                String numText = mExpressNumEt.getText().toString().trim();
                if (TextUtils.isEmpty(numText)) {
                    showToastError("请输入物流单号");
                    return;
                }
                if (mIsSend) {
                    // The tag holds the Integer stored by the picker listener; the cast unboxes it
                    // to index the carrier list.
                    int id = mLogisticses.get((Integer) mExpressNameTv.getTag()).getId();
                    ApiClient.getOrderApi().updateOrderStatus(ApiClient.toMap(new String[][]{
                                    {"token", getToken()},
                                    {"order_id", mOrderId + ""},
                                    {"handle", OrderAction.SHIPPING.getValue()},
                                    {"logistics_id", id + ""},
                                    {"logistics_no", numText}}),
                            new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void data) {
                            showToastSuccess("发货成功");
                            // Posted as sticky, so a subscriber that registers after this activity
                            // finishes still receives the event.
                            EventBus.getDefault().postSticky(new UIEvent(2453));
                            finish();
                        }
                    });
                } else {
                    int id = mLogisticses.get((Integer) mExpressNameTv.getTag()).getId();
                    ApiClient.getOrderApi().returnLogistic(ApiClient.toMap(new String[][]{
                            {"token", getToken()},
                            {"order_id", mOrderId + ""},
                            {"logistics_id", id + ""},
                            {"logistics_name", mExpressNameTv.getText().toString()},
                            {"logistics_no", numText}}), new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void data) {
                            showToastSuccess("发货成功");
                            // This branch reports success through the activity result instead of
                            // the sticky event.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                break;
            case R.id.confirm_btn_02:
                // ship without logistics information
                if (mIsSend) {
                    showProgress();
                    ApiClient.getOrderApi().updateOrderStatus(ApiClient.toMap(new String[][]{
                                    {"token", getToken()},
                                    {"order_id", mOrderId + ""},
                                    {"handle", OrderAction.SHIPPING.getValue()},
                                    {"logistics_id", ""},
                                    {"logistics_no", ""}}),
                            new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void data) {
                            showToastSuccess("发货成功");
                            EventBus.getDefault().postSticky(new UIEvent(2453));
                            finish();
                        }
                    });

                } else {
                    ApiClient.getOrderApi().returnLogistic(ApiClient.toMap(new String[][]{
                            {"token", getToken()},
                            {"order_id", mOrderId + ""},
                            {"logistics_id", ""},
                            {"logistics_name", mExpressNameTv.getText().toString()},
                            {"logistics_no", ""}}), new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void data) {
                            showToastSuccess("发货成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    private void getLogisticsList() {
        showProgress();
        ApiClient.getOrderApi().getLogisticsList(new ApiCallback<List<Logistics>>() {
            @Override
            public void onApiSuccess(List<Logistics> data) {
                showContent();
                // The fetched list replaces mLogisticses before the picker is rebuilt, so any
                // index chosen afterwards matches this list.
                mLogisticses = data;
                mOptionsPickerView.setPicker(getPickData());
                mOptionsPickerView.setCyclic(false);
                mOptionsPickerView.show();
            }
        });

    }

    private ArrayList<String> getPickData() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Keeps the carriers' order, so each picker index equals a list position.
        for (int n = 0; n < mLogisticses.size(); n++) {
            arrayList.add(mLogisticses.get(n).getLogistics());
        }
        return arrayList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果（在界面上显示）
        if (resultCode == RESULT_OK && requestCode == 4105) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                mExpressNumEt.setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                showToastError("解析二维码失败");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_order_fill_express_activity;
    }
}
