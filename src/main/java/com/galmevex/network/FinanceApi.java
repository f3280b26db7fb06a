/*
 * Declares the finance and withdrawal endpoints as a Retrofit interface. Each method posts a
 * form-encoded body to a fixed path and returns nothing. The parsed Result wrapper is delivered
 * later to the Callback passed as the last argument, and list endpoints wrap their items in a
 * Page.
 */
package com.galmevex.network;

import com.galmevex.bean.ReferRecord;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.finance.FinanceResult;
import com.galmevex.bean.finance.OrderMoney;
import com.galmevex.bean.user.WithdrawAccount;
import com.galmevex.bean.user.WithdrawList;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Only orderMoney names its form field here; every other method sends whatever entries the caller
 * puts into its FieldMap. For those, the caller must build keys that match what the server
 * expects, because this interface does not fix them.
 */
public interface FinanceApi {

    //账户信息
    @FormUrlEncoded
    @POST("/api/finance/orderMoney")
    void orderMoney(@Field("token") String token, Callback<Result<OrderMoney>> call);

    //交易明细列表
    @FormUrlEncoded
    @POST("/api/finance/getList")
    void getList(@FieldMap Map<String, String> fields, Callback<Result<Page<FinanceResult>>> call);

    //平台收益列表
    @FormUrlEncoded
    @POST("/api/finance/getShopCommission")
    void getShopCommission(@FieldMap Map<String, String> fields, Callback<Result<Page<ReferRecord>>> call);

    //验证是否有提现的权限
    @FormUrlEncoded
    @POST("/api/withdraw/checkWithdraw")
    void checkWithdraw(@FieldMap Map<String, String> fields, Callback<Result<WithdrawAccount>> call);

    //提现申请列表
    @FormUrlEncoded
    @POST("/api/withdraw/getApplyList")
    void getApplyList(@FieldMap Map<String, String> fields, Callback<Result<Page<WithdrawList>>> call);

    //提现申请
    @FormUrlEncoded
    @POST("/api/withdraw/addApply")
    void addApply(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

}
