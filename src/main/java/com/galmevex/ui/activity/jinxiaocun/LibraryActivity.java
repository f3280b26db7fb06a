/*
 * Builds an outbound stock order: the user picks a customer and then goods in separate screens,
 * chooses one payment method, may type a discount, and submits. Results from the customer and
 * goods screens arrive in onActivityResult, which updates goodsList and calls showTotalPrice. That
 * method recomputes totalPrice, which both the discount watcher and addOrder read, so it must run
 * after every change to the rows. A customer must be chosen before goods can be added, and the
 * adapter is attached to the list only when the first goods result arrives. A successful
 * submission opens the order detail screen with the new order id and closes this one.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LibraryBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollListView;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.ChoiceGoodsBean;
import com.galmevex.ui.activity.jinxiaocun.bean.CustomerListBean;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryBean2;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.ui.adapter.LibraryGoodsAdapter;
import com.galmevex.util.PopUtil;
import com.galmevex.util.StringUtil;
import com.galmevex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 出库界面
 */

public class LibraryActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vip_common_title_bar;
    @Bind(R.id.rl_niming)
    RelativeLayout rl_niming;
    @Bind(R.id.tv_goods_name)
    TextView tv_goods_name;
    @Bind(R.id.purchase_put_add)
    ImageButton purchase_put_add;
    @Bind(R.id.my_listview)
    NoScrollListView my_listview;
    @Bind(R.id.item_num)
    TextView itemNum;
    @Bind(R.id.item_price)
    TextView itemPrice;
    @Bind(R.id.et_moling_text)
    EditText et_moling_text;
    @Bind(R.id.iv_zhifubao)
    CheckBox ivZhifubao;
    @Bind(R.id.iv_weixin)
    CheckBox ivWeixin;
    @Bind(R.id.iv_xianjin)
    CheckBox ivXianjin;
    @Bind(R.id.iv_qiankuan)
    CheckBox ivQiankuan;
    @Bind(R.id.et_remarks_name)
    EditText etRemarks;
    @Bind(R.id.remarks)
    TextView remarks;
    @Bind(R.id.tv_library_num)
    TextView tvLibraryNum;
    @Bind(R.id.tv_library_sell)
    TextView tvLibrarySell;
    @Bind(R.id.tv_library_price)
    TextView tvLibraryPrice;
    @Bind(R.id.vip_store_activity)
    LinearLayout vipStoreActivity;

    /**
     * The four payment checkboxes in the order ivZhifubao, ivWeixin, ivXianjin, ivQiankuan, which
     * is the index order onViewClicked passes to changeUI.
     */
    private List<CheckBox> cbList;
    /**
     * Rows currently on the order. They are merged in onActivityResult and summed by
     * getTotalGoodsNum and getTotalPrice.
     */
    private List<ChoiceGoodsBean> goodsList;
    private LibraryGoodsAdapter adapter;
    private CustomerListBean.DataBean customerBean;
    /**
     * Discount typed into et_moling_text, kept between 0 and totalPrice by its watcher. It is
     * subtracted from the total both on screen and in the submitted amount.
     */
    private double mMolingPrice;
    /**
     * Last total computed by getTotalPrice, so it is only current after showTotalPrice has run.
     */
    private double totalPrice;

    /**
     * One of "alipay", "wxpay", "cash" or "arrear", set by onViewClicked. It stays null until a
     * method is picked, and addOrder refuses to submit while it is empty.
     */
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        ButterKnife.bind(this);

        cbList = new ArrayList<>();
        cbList.add(ivZhifubao);
        cbList.add(ivWeixin);
        cbList.add(ivXianjin);
        cbList.add(ivQiankuan);
        goodsList = new ArrayList<>();
        // Built now but attached to my_listview only when the first goods result arrives.
        // onActivityResult checks getAdapter to choose between attaching the adapter and notifying
        // it.
        adapter = new LibraryGoodsAdapter(this, goodsList);
        initEvent();
    }

    private void initEvent() {
        vip_common_title_bar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_niming.setOnClickListener(this);
        purchase_put_add.setOnClickListener(this);
        tvLibrarySell.setOnClickListener(this);
        // Registered before the discount watcher below, so it sees each edit first; both watchers
        // run on every change.
        et_moling_text.addTextChangedListener(new StringUtil.DecimalTextWatcher(et_moling_text, 2));
        et_moling_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // An empty field means no discount.
                if (!TextUtils.isEmpty(sequence.toString())) {
                    mMolingPrice = Double.valueOf(sequence.toString());
                    // Example: total 30.00 and the user types 50, so the discount becomes 30.0,
                    // the field is rewritten as "30.0" and the payable amount shows 0.00. The
                    // rewrite fires this watcher again, but the new value equals totalPrice, so
                    // the cap does not repeat.
                    if (mMolingPrice > totalPrice) {
                        mMolingPrice = totalPrice;
                        et_moling_text.setText("" + totalPrice);
                    }
                    showTotalPrice();
                } else {
                    mMolingPrice = 0;
                    showTotalPrice();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_niming:
                Intent intent = new Intent(this, CustomManangerActivity.class);
                intent.putExtra("type", "sel");
                // Request code 110 is matched in onActivityResult to read the chosen customer.
                startActivityForResult(intent, 110);
                break;
            case R.id.purchase_put_add:
                // Goods are chosen with the customer's type, so the customer has to be picked
                // first.
                if (customerBean == null) {
                    ToastUtil.show("请选择客户");
                    return;
                }
                Intent intent2 = new Intent(this, ChoiceGoodsActivity.class);
                intent2.putExtra("type", customerBean.getType());
                // Request code 111 makes onActivityResult merge the returned goods into goodsList.
                startActivityForResult(intent2, 111);
                break;
            case R.id.tv_company_name:
                PopUtil.showPopupCompany(this, v);
                break;
            case R.id.tv_library_sell:
                addOrder();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                customerBean = (CustomerListBean.DataBean) data.getSerializableExtra("data");
                tv_goods_name.setText(customerBean.getName());
                // Rows already on the order take the new customer's type before the total is
                // recomputed.
                for (int i = 0; i < goodsList.size(); i++) {
                    goodsList.get(i).type = customerBean.getType();
                }
                if (my_listview.getAdapter() != null) {
                    adapter.notifyDataSetChanged();
                }
                showTotalPrice();
            } else if (requestCode == 111) {
                // Example: the order holds id 5 × 2, and the picker returns id 5 × 3 and id 7 × 1.
                // The result is id 5 × 5 plus a new row id 7 × 1.
                List<ChoiceGoodsBean> list = (List<ChoiceGoodsBean>) data.getSerializableExtra("data");
                //已选择的
                List<ChoiceGoodsBean> listgoods = new ArrayList<>(goodsList);
                /**
                 * 1.如果商品id相同的话，进行相加
                 * 2.如果商品id不同直接添加到集合中
                 */
                for (int i = 0; i < list.size(); i++) {
                    boolean tag = false;
                    ChoiceGoodsBean goodsBean = list.get(i);
                    // Matching runs against the snapshot listgoods, taken before this result. Its
                    // indices equal those of goodsList because appends only go to the end, so
                    // goodsList.get(j) is the matched row. Two returned rows that share an id not
                    // yet on the order are both appended.
                    for (int j = 0; j < listgoods.size(); j++) {
                        if (goodsBean.goods_id == listgoods.get(j).goods_id) {
                            tag = true;
                            goodsList.get(j).goods_num += goodsBean.goods_num;
                            break;
                        }
                    }
                    if (!tag) {
                        goodsList.add(goodsBean);
                    }
                }
                // The first goods result attaches the adapter; later results only notify it.
                if (my_listview.getAdapter() == null) {
                    my_listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                showTotalPrice();
            }
        }
    }

    //显示总费用
    @SuppressLint("DefaultLocale")
    public void showTotalPrice() {
        // Also refreshes the totalPrice field, which the discount cap and addOrder rely on.
        double totalPrices = getTotalPrice();
        // A cheaper customer or a deleted row can bring the total below the discount typed
        // earlier; the discount is capped again, through its watcher.
        if (mMolingPrice > totalPrices) {
            et_moling_text.setText("" + totalPrices);
        }
        // Example: total 88.8 and discount 8.8 give a payable of "80.00" and a goods total of
        // "88.80", formatted in the default locale.
        tvLibraryPrice.setText(String.format("%.2f", (totalPrices - mMolingPrice)));
        itemPrice.setText(String.format("%.2f", (totalPrices)));
        tvLibraryNum.setText(getTotalGoodsNum() + "");
        itemNum.setText(getTotalGoodsNum() + "");
    }

    //得到商品总数量
    private int getTotalGoodsNum() {
        // Sum of goods_num over every row; 0 for an empty order.
        int count = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            ChoiceGoodsBean bean = goodsList.get(i);
            count += bean.goods_num;
        }
        return count;
    }

    //得到商品总价格
    private double getTotalPrice() {
        double money = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            ChoiceGoodsBean bean = goodsList.get(i);
            // Row prices come from the adapter's getItemTotalPrice; an empty list gives 0.
            money += adapter.getItemTotalPrice(bean);
        }
        this.totalPrice = money;
        return money;
    }

    /**
     * A checkbox toggles itself on click, and changeUI then forces only the tapped one on. The
     * boxes therefore act as a single choice that matches payType, even when a checked box is
     * tapped again.
     */
    @OnClick({R.id.iv_qiankuan, R.id.iv_zhifubao, R.id.iv_weixin, R.id.iv_xianjin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_zhifubao:
                payType = "alipay";
                changeUI(0);
                break;
            case R.id.iv_weixin:
                payType = "wxpay";
                changeUI(1);
                break;
            case R.id.iv_xianjin:
                payType = "cash";
                changeUI(2);
                break;
            case R.id.iv_qiankuan:
                payType = "arrear";
                changeUI(3);
                break;
        }
    }

    private void addOrder() {
        // The checks run in this order; the first one that fails shows a toast and stops the
        // submission.
        if (customerBean == null) {
            ToastUtil.show("请选择客户");
            return;
        }
        if (goodsList.size() == 0) {
            ToastUtil.show("请选择出库商品");
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            ToastUtil.show("请选择支付方式");
            return;
        }
        // Only goods_id and goods_num are copied into each submitted row.
        List<LibraryBean> goodsBeans = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            LibraryBean bean = new LibraryBean();
            bean.goods_id = goodsList.get(i).goods_id;
            bean.goods_num = goodsList.get(i).goods_num;
            goodsBeans.add(bean);
        }
        String noteContent = etRemarks.getText().toString();

        Map<String, Object> map = new HashMap<>();
        map.put("token", BaseApp.getToken());
        map.put("customer_id", customerBean.getId());
        map.put("pay_type", payType);
        // Locale.US keeps a dot as the decimal separator on any device. The amount uses totalPrice
        // from the last showTotalPrice; for example, a total of 120.5 with a discount of 0.5 sends
        // "120.00".
        map.put("amount", String.format(Locale.US, "%.2f", (totalPrice - mMolingPrice)));
        map.put("note", noteContent);
        // The rows go as a separate argument, converted by MyUtils.toArrayForEditOrder, while the
        // scalar fields travel in map.
        RetrofitClient.getInstance().createApi().addOrder(map, MyUtils.toArrayForEditOrder(goodsBeans)).compose(RxUtils.io_main()).subscribe(new BaseObjObserver<LibraryBean2>(this, "出库中") {
            @Override
            protected void onHandleSuccess(LibraryBean2 goalBean) {
                ToastUtil.show("出库成功");
                // The empty title makes the detail screen keep its default title. finish() then
                // closes this form, so Back does not return to the order just submitted.
                LibrarySuccessActivity.start(LibraryActivity.this, goalBean.getOrder_id(), "");
                LibraryActivity.this.finish();
            }
        });
    }

    private void changeUI(int pos) {
        // Checks the box at index pos and unchecks the rest; a pos outside 0 to 3 would uncheck
        // all four.
        for (int i = 0; i < cbList.size(); i++) {
            if (pos == i) {
                cbList.get(i).setChecked(true);
            } else {
                cbList.get(i).setChecked(false);
            }
        }
    }


}
