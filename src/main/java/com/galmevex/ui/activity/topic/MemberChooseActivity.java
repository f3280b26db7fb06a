/*
 * Lists the prices of three topic membership plans fetched from the server and passes the chosen
 * plan on to MemberPayActivity. onCreate sets the layout, binds views, makes the toolbar's left
 * text close the screen and starts the fetch. The fetched bean is stored in memberBean and written
 * to the price labels. A tap on a buy image sends the plan key and its price to the payment screen
 * for a result. A successful payment is passed back to this screen's own caller, and this screen
 * then closes.
 */
package com.galmevex.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.MemberBuyBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;

public class MemberChooseActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar toolbar;
    @Bind(R.id.tv_member_one_price)
    TextView tvMemberOnePrice;
    @Bind(R.id.img_member_one_buy)
    ImageView imgMemberOneBuy;
    @Bind(R.id.tv_member_month_price)
    TextView tvMemberMonthPrice;
    @Bind(R.id.img_member_month_buy)
    ImageView imgMemberMonthBuy;
    @Bind(R.id.tv_member_ji_price)
    TextView tvMemberJiPrice;
    @Bind(R.id.img_member_ji_buy)
    ImageView imgMemberJiBuy;
    @Bind(R.id.tv_meember_content)
    TextView tvMeemberContent;

    /**
     * Stays null until the fetch succeeds; onViewClicked and setMemberPrice both return early
     * while it is null, so buy taps before the data arrives do nothing.
     */
    private MemberBuyBean memberBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_buy);
        // Binding has to come after setContentView and before the toolbar is used, because the
        // fields are null until then.
        ButterKnife.bind(this);
        toolbar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getMemberInfo();
    }

    @OnClick({R.id.img_member_ji_buy, R.id.img_member_month_buy, R.id.img_member_one_buy})
    public void onViewClicked(View view) {
        if(memberBean == null){
            return;
        }
        Intent intent = new Intent(this, MemberPayActivity.class);
        // The plan key and price extras use the names MemberPayActivity reads; for example,
        // tapping img_member_month_buy sends payItem "month" with the value of getTopic_month().
        switch (view.getId()) {
            case R.id.img_member_one_buy:
                intent.putExtra("payItem", "once");
                intent.putExtra("price", memberBean.getTopic_once());
                break;
            case R.id.img_member_month_buy:
                intent.putExtra("payItem", "month");
                intent.putExtra("price", memberBean.getTopic_month());
                break;
            case R.id.img_member_ji_buy:
                intent.putExtra("payItem", "season");
                intent.putExtra("price", memberBean.getTopic_season());
                break;
        }
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from this request is passed upward; if the payment screen is backed
        // out of, this screen stays open so another plan can be chosen.
        if(resultCode == RESULT_OK && requestCode == 1){
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getMemberInfo() {
        RetrofitClient.getInstance().createApi().getMemberInfo(BaseApp.getToken())
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<MemberBuyBean>(this, "请稍后") {
                    @Override
                    protected void onHandleSuccess(MemberBuyBean bean) {
                        memberBean = bean;
                        setMemberPrice();
                    }
                });
    }

    private void setMemberPrice() {
        if(memberBean == null){
            return;
        }
        // The getter values are shown unchanged after a yen sign and a space, so their formatting
        // comes straight from the server response.
        tvMemberOnePrice.setText("¥ " + memberBean.getTopic_once());
        tvMemberMonthPrice.setText("¥ " + memberBean.getTopic_month());
        tvMemberJiPrice.setText("¥ " + memberBean.getTopic_season());
        tvMeemberContent.setText(memberBean.getTopic_instructions());
    }
}
