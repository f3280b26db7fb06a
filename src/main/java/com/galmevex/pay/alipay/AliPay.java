/*
 * Starts an Alipay payment for one order and turns the SDK's answer into one of four callback
 * methods. The caller constructs AliPay with the Activity that will host the cashier, then calls
 * payV2 once per payment attempt.
 */
package com.galmevex.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay through the SDK's PayTask (off the main thread, as it blocks); its resultStatus is
 * answered on the main thread: 9000 paid, 8000 in progress, 6001 cancelled, else failed.
 */
public class AliPay {

    /**
     * The implementations run on the main thread, so they may update views directly.
     */
    public interface AlipayCallBack {
        void onSuccess();

        void onDeeling();

        void onFailure(String reason);

        void onCancel();
    }

    private final Activity mActivity;

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    public void payV2(String price, String subject, String orderSn, final AlipayCallBack callBack) {
        // The order string is built by plain concatenation. For example, orderSn A1, subject Tyre
        // and price 9.90 give out_trade_no=A1&subject=Tyre&total_amount=9.90.
        final String orderInfo = "out_trade_no=" + orderSn + "&subject=" + subject + "&total_amount=" + price;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the cashier closes, and true asks the SDK to show its loading
                // indicator meanwhile.
                final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                // The worker thread has no looper, so the result is posted through a main-looper
                // Handler to reach the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            callBack.onSuccess();
                        } else if ("8000".equals(status)) {
                            callBack.onDeeling();
                        } else if ("6001".equals(status)) {
                            callBack.onCancel();
                        } else {
                            // Any other status, including a missing one, passes the result's memo
                            // text as the reason. Because it comes from a map lookup, that reason
                            // may be null.
                            callBack.onFailure(result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
