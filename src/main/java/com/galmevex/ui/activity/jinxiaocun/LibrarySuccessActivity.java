/*
 * Shows the details of one outbound order, fetched from the server by id, and offers printing.
 * start passes the order id and an optional title. onCreate attaches an empty adapter, reads the
 * extras and calls getLibraryList, whose success handler stores the response in mLibraryInfoBean
 * and fills the list and header fields. Both print actions pass mLibraryInfoBean to the next
 * screen as Gson JSON.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollListView;
import com.galmevex.enumerate.PayType;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;
import com.galmevex.ui.activity.jinxiaocun.bluetootch.PrintPreviewActivity;
import com.galmevex.ui.activity.jinxiaocun.bluetootch.PrinterSettingActivity;
import com.galmevex.ui.adapter.LibraryinfoAdapter;
import com.galmevex.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 出库成功页面
 */

public class LibrarySuccessActivity extends BaseActivity {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.tv_goods_name)
    TextView tvGoodsName;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.select_goods)
    TextView selectGoods;
    @Bind(R.id.my_listview)
    NoScrollListView myListview;
    @Bind(R.id.tv_library_sell)
    TextView tvLibrarySell;

    @Bind(R.id.tv_moling)
    TextView tvMoling;
    @Bind(R.id.tv_no)
    TextView tvNo;
    @Bind(R.id.tv_order_pay_type)
    TextView tv_order_pay_type;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_note)
    TextView tv_note;

    /**
     * Order id from the "id" extra; 0 when the extra is absent.
     */
    private int id;
    private List<LibraryInfoBean.GoodsListBean> mList;
    private LibraryinfoAdapter mAdapter;//售出商品列表
    private LibraryInfoBean mLibraryInfoBean;//保存出库单信息

    /**
     * An empty or null title leaves the title bar's default text.
     */
    public static void start(Context context, int id, String title) {
        Intent intent = new Intent(context, LibrarySuccessActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_success);
        ButterKnife.bind(this);
        vipCommonTitleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's refresh action opens the print preview with whatever mLibraryInfoBean
        // holds at tap time.
        vipCommonTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintPreviewActivity.start(LibrarySuccessActivity.this, new Gson().toJson(mLibraryInfoBean));
            }
        });
        mList = new ArrayList<>();
        mAdapter = new LibraryinfoAdapter(this, mList);
        // The adapter is attached before loading, so the success callback only has to refill mList
        // and notify.
        myListview.setAdapter(mAdapter);
        id = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            vipCommonTitleBar.setTitleText(title);
        }
        getLibraryList();
    }

    @OnClick(R.id.tv_library_sell)
    public void onViewClicked() {
        // Does nothing until the order has loaded.
        if (mLibraryInfoBean == null) {
            return;
        }
        PrinterSettingActivity.start(LibrarySuccessActivity.this, new Gson().toJson(mLibraryInfoBean));
    }

    /**
     * 获取出库单详情
     */
    private void getLibraryList() {
        // The order id is sent as a string along with the token.
        RetrofitClient.getInstance().createApi().getOrderinfo(BaseApp.getToken(), id + "").compose(RxUtils.io_main()).subscribe(new BaseObjObserver<LibraryInfoBean>(this, "获取中") {
            @Override
            protected void onHandleSuccess(LibraryInfoBean infoBean) {
                // Stored before the empty check, so printing works even for an order with no
                // goods; in that case the header fields are left unfilled.
                mLibraryInfoBean = infoBean;
                if (mLibraryInfoBean.getGoods_list() == null || infoBean.getGoods_list().size() == 0) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // mList is refilled in place rather than replaced, because it is the list the
                // adapter was built with.
                mList.clear();
                mList.addAll(infoBean.getGoods_list());
                mAdapter.notifyDataSetChanged();
                tvGoodsName.setText(infoBean.getCustomer_name());
                tvPrice.setText("¥ " + infoBean.getAmount());
                // The displayed discount is goods_amount minus amount; for example, 100.00 and
                // 95.50 show "¥ 4.50".
                tvMoling.setText("¥ " + String.format("%.2f", Double.valueOf(Double.valueOf(infoBean.getGoods_amount()).doubleValue() - Double.valueOf(infoBean.getAmount()).doubleValue())));
                tvNo.setText(infoBean.getOrder_sn() + "");
                tv_order_pay_type.setText(PayType.getNameById(infoBean.getPay_type()));
                // Add_time is in seconds, and multiplying by 1000L gives milliseconds computed in
                // long arithmetic.
                tv_time.setText(TimeUtil.transformLongTimeFormat(infoBean.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
                tv_note.setText(infoBean.getNote());
            }
        });
    }


}
