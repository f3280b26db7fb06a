/*
 * Shows a payment-method list with a header row and a row for adding a new card, filled with ten
 * placeholder strings. onCreate sets the layout, binds the views, then runs initView, initData and
 * initEvent in that order. initView must come first because it creates the list that initData
 * fills, and it adds the header before initData sets the adapter. The title bar's back action
 * closes the screen and its right action opens a popup.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.adapter.OrderOnlinePayAdapter;
import com.galmevex.util.PopUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderOnlinePayActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.list_view)
    ListView list_view;
    @Bind(R.id.use_new_card_layout)
    RelativeLayout use_new_card_layout;


    private List<String> mDatas;
    private OrderOnlinePayAdapter orderOnlinePayAdapter;

    private View headview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before ButterKnife.bind, or the required-view lookups find
        // nothing.
        setContentView(R.layout.order_online_pay_activity);
        ButterKnife.bind(this);

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setRightStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the view with id setting_img, which is looked up at
                // click time.
                PopUtil.showPopupMsg(OrderOnlinePayActivity.this, findViewById(R.id.setting_img));
            }
        });

        use_new_card_layout.setOnClickListener(this);
    }



    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Adds the strings "0" through "9", so the adapter gets ten rows below the header.
        for (int i = 0 ; i<10 ; i++){
            mDatas.add(""+i  );
        }

        orderOnlinePayAdapter = new OrderOnlinePayAdapter(this,mDatas);
        list_view.setAdapter(orderOnlinePayAdapter);
    }

    private void initView() {
        mDatas = new ArrayList<>();
        //headview
        headview = LayoutInflater.from(this).inflate(R.layout.order_online_pay_item_head,null);
        list_view.addHeaderView(headview);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; a click on the new-card row opens the add-new-card
        // screen.
        switch (v.getId()){

            case R.id.use_new_card_layout:
                startActivity(new Intent(OrderOnlinePayActivity.this,OrderOnlinePayAddNewCardActivity.class));
                break;
            case R.id.ll_add_banklist:
                startActivity(new Intent(OrderOnlinePayActivity.this,WalletAddCardStepOneActivity.class));
                break;


        }

    }
}
