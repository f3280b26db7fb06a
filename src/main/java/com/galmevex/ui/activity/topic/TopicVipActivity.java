/*
 * Shows the topic VIP page with a month plan and a season plan and lets the user buy one. initData
 * fires two independent requests: the pay list, whose result drives showVipData (active periods,
 * status and buy-button state), and the member info, which fills in prices through showVipPrice
 * and is kept for purchases. A buy tap needs those prices. It opens MemberPayActivity with the
 * plan and price, refuses one plan while the other is active, and reloads both requests after a
 * successful return.
 */
package com.galmevex.ui.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.MemberBuyBean;
import com.galmevex.bean.topic.TopicVipResult;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.util.TimeUtil;

public class TopicVipActivity extends BaseActivity{

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;

    @Bind(R.id.vip_mouth_status)
    TextView mVipMouthStatus;
    @Bind(R.id.vip_price_mouth)
    TextView mVipPriceMouth;
    @Bind(R.id.vip_expire_time_mouth)
    TextView mVipExpireTimeMouth;
    @Bind(R.id.bug_vip_mouth)
    TextView mBuyVipMouth;

    @Bind(R.id.vip_season_status)
    TextView mVipSeasonStatus;
    @Bind(R.id.vip_price_season)
    TextView mVipPriceSeason;
    @Bind(R.id.vip_expire_time_season)
    TextView mVipExpireTimeSeason;
    @Bind(R.id.vip_buy_season)
    TextView mVipBuySeason;

    /**
     * Set by showVipPrice; while it is still null, a buy tap refetches the member info instead of
     * opening the pay screen.
     */
    private MemberBuyBean mMemberBuyBean;
    /**
     * Latest pay-list result, which onViewClicked uses to refuse a plan while the other one is
     * active.
     */
    private TopicVipResult mResult;

    public static void start(Context context){
        Intent starter = new Intent(context,TopicVipActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_vip_activity;
    }

    @Override
    protected void initUI() {
        // The activity itself receives the toolbar's left-item clicks.
        mToolbar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {

        ApiClient.getTopicApi().getPayList(ApiClient.toMap(new String[][]{
                {"token",getToken()}
        }), new ApiCallback<TopicVipResult>() {
            @Override
            public void onApiSuccess(TopicVipResult result) {
                TopicVipActivity.this.showVipData(result);
            }
        });
        // The two requests are not ordered. Each writes only its own field and views, so either
        // may finish first without affecting what the other shows.
        getVipInfo();
    }

    private void getVipInfo(){
        RetrofitClient.getInstance().createApi().getMemberInfo(BaseApp.getToken())
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<MemberBuyBean>(this,"请稍后"){
                    @Override
                    protected void onHandleSuccess(MemberBuyBean memberBuyBean) {
                        // On success the bean is stored and the month and season prices are
                        // written.
                        showVipPrice(memberBuyBean);
                    }
                });
    }

    private void showVipPrice(MemberBuyBean memberBuyBean){
        mMemberBuyBean = memberBuyBean;
        // Prices get a yuan-sign prefix; for example, a topic_month value of 30 displays as ￥30.
        mVipPriceMouth.setText(String.format("￥%s",memberBuyBean.getTopic_month()));
        mVipPriceSeason.setText(String.format("￥%s",memberBuyBean.getTopic_season()));
    }

    private void showVipData(TopicVipResult result){
        mResult = result;
        // Each active period has its own period line filled, so both are filled when both are
        // active.
        if (mResult.getMonth().getIs_have() == 1){
            // Times are multiplied by 1000L before formatting. The L makes this long arithmetic,
            // so a large seconds value held in an int cannot overflow. The text reads start date,
            // a hyphen, then expire date, each as yyyy-MM-dd.
            mVipExpireTimeMouth.setText(TimeUtil.transformLongTimeFormat(mResult.getMonth().getAdd_time()*1000L,
                    "yyyy-MM-dd") + "-" + TimeUtil.transformLongTimeFormat(mResult.getMonth().getExpire_time()*1000L,
                    "yyyy-MM-dd"));
        }
        if (mResult.getSeason().getIs_have() == 1){
            mVipExpireTimeSeason.setText(TimeUtil.transformLongTimeFormat(mResult.getSeason().getAdd_time()*1000L,
                    "yyyy-MM-dd") + "-" + TimeUtil.transformLongTimeFormat(mResult.getSeason().getExpire_time()*1000L,
                    "yyyy-MM-dd"));
        }
        // Visibility and button state are applied after the text, so an inactive plan's period
        // line is hidden even if it still holds text from an earlier load.
        showIsHaveStatus(result.getMonth().getIs_have() == 1,
                mVipMouthStatus,mBuyVipMouth,mVipExpireTimeMouth);
        showIsHaveStatus(result.getSeason().getIs_have() == 1,
                mVipSeasonStatus,mVipBuySeason,mVipExpireTimeSeason);

    }

    /**
     * For an active plan, status and period are shown and buy is disabled; for an inactive plan,
     * both are hidden and buy is enabled again.
     */
    private void showIsHaveStatus(boolean isHave, TextView status,TextView buy,TextView time){
        status.setVisibility(isHave ? View.VISIBLE : View.GONE);
        time.setVisibility(isHave ? View.VISIBLE : View.GONE);
        buy.setEnabled(!isHave);
    }

    @OnClick({R.id.bug_vip_mouth, R.id.vip_buy_season})
    public void onViewClicked(View view) {
        // Without prices there is nothing to pass to the pay screen, so the tap only reloads the
        // member info; the user must tap again once it arrives.
        if (mMemberBuyBean == null){
            getVipInfo();
            return;
        }
        Intent intent = new Intent(this,MemberPayActivity.class);
        switch (view.getId()){
            case R.id.bug_vip_mouth:
                // A month purchase is refused with an error toast while the season plan is active.
                // If the pay list has not arrived yet (mResult is null), the check is skipped.
                if (mResult != null && mResult.getSeason().getIs_have() == 1){
                    showToastError("您的季会员还没有到期，请到期再购买月会员");
                    return;
                }
                intent.putExtra("payItem","month");
                intent.putExtra("price",mMemberBuyBean.getTopic_month());
                break;
            case R.id.vip_buy_season:
                if (mResult != null && mResult.getMonth().getIs_have() == 1){
                    showToastError("您的月会员还没有到期，请到期再购买季会员");
                    return;
                }
                // The pay screen receives payItem as month or season, plus the matching price from
                // the member info.
                intent.putExtra("payItem","season");
                intent.putExtra("price",mMemberBuyBean.getTopic_season());
                break;
        }
        // Request code 65535 is checked again in onActivityResult.
        startActivityForResult(intent,65535);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from this pay request triggers a reload. showProgress runs
        // before both requests rerun, so new status and prices replace the old ones.
        if (resultCode == RESULT_OK && requestCode == 65535){
            showProgress();
            initData();
        }
    }
}
