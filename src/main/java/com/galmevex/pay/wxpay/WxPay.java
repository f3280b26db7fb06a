package com.galmevex.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat Pay. Billing stand-in: the signed prepay order would come from WeChat's merchant server,
 * which is not rebuilt, so WeChat is never asked and every pay answers unpaid (ERR_COMM).
 */
public class WxPay {

    public interface WxCallBack {
        void payResponse(int errCode);
    }

    private static final WxPay WX_PAY = new WxPay();

    public static WxPay getWxPay() {
        return WX_PAY;
    }

    public void pay(Activity activity, String orderSn, String body, String price, WxCallBack callBack) {
        callBack.payResponse(BaseResp.ErrCode.ERR_COMM);
    }
}
