/*
 * Loads every page of the stock list into mList one after another, each request starting only
 * after the previous page has arrived, and shows the rows through an adapter configured with the
 * customer type. Confirm gathers the selected rows into ChoiceGoodsBean objects carrying all three
 * prices and the type, and returns them as "data".
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.ChoiceGoodsBean;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.ui.adapter.FixChoiceGoodsAdapter;
import com.galmevex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks stock goods and amounts for a stock-out, priced for the customer type of the "type" extra
 * (0/1/2). Returns the picked goods as "data" (a list of ChoiceGoodsBean).
 */
public class ChoiceGoodsActivity extends BaseActivity {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.lv_goods)
    ListView lvGoods;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    @Bind(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Shared by the adapter and the confirm handler; each row's selection flag and amount are
     * stored on the row beans themselves.
     */
    private final List<StockListBean.DataBean> mList = new ArrayList<>();
    private FixChoiceGoodsAdapter mAdapter;
    private int customerType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_goods;
    }

    @Override
    protected void initUI() {
        // Defaults to 0 when the caller passes no "type" extra.
        customerType = getIntent().getIntExtra("type", 0);
        mAdapter = new FixChoiceGoodsAdapter(this, mList, customerType);
        lvGoods.setAdapter(mAdapter);
        vipCommonTitleBar.setLeftTextClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Starts the total at zero, shown as "合计: ¥0.00".
        setTotalPrice(0);
    }

    @Override
    protected void initData() {
        loadGoods(1);
    }

    /** All pages of the stock list, one after another. */
    private void loadGoods(final int page) {
        // Requests the stock list with an empty keyword, sorted by add_time ascending, using the
        // token held by BaseApp.
        RetrofitClient.getInstance().createApi().stockList(BaseApp.getToken(), "", "add_time", "asc", page)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<StockListBean>(this) {
                    @Override
                    protected void onHandleSuccess(StockListBean bean) {
                        if (bean.getData() != null) {
                            for (StockListBean.DataBean goods : bean.getData()) {
                                // a row starts at the amount it shows: 1
                                goods.setGoods_num(1);
                                mList.add(goods);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Chains pages: with a last_page of 3, page 1 triggers page 2, which
                        // triggers page 3, and the chain stops once current equals last. A failed
                        // page ends the chain, leaving only the rows from earlier pages.
                        if (bean.getCurrent_page() < bean.getLast_page()) {
                            loadGoods(page + 1);
                        }
                    }
                });
    }

    public void setTotalPrice(double totalPrice) {
        // Locale.US keeps a dot as the decimal separator, so 12.5 shows as "合计: ¥12.50".
        tvTotalPrice.setText(String.format(Locale.US, "合计: ¥%.2f", totalPrice));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_confirm) {
            ArrayList<ChoiceGoodsBean> picked = new ArrayList<>();
            for (StockListBean.DataBean goods : mList) {
                // Only selected rows go out, each carrying the amount currently stored on the row.
                if (goods.isIs_select()) {
                    ChoiceGoodsBean bean = new ChoiceGoodsBean();
                    bean.goods_id = goods.getId();
                    bean.name = goods.getGoods_name();
                    bean.goods_num = goods.getGoods_num();
                    bean.type = customerType;
                    // The server sends the prices as strings, which are parsed here; all three go
                    // out together with the customer type.
                    bean.price1 = Double.valueOf(goods.getPrice_1());
                    bean.price2 = Double.valueOf(goods.getPrice_2());
                    bean.price3 = Double.valueOf(goods.getPrice_3());
                    picked.add(bean);
                }
            }
            // With nothing selected, the screen shows a toast and stays open instead of returning
            // an empty list.
            if (picked.isEmpty()) {
                ToastUtil.show("请选择商品");
                return;
            }
            // The ArrayList is put in as a Serializable extra under "data".
            setResult(RESULT_OK, new Intent().putExtra("data", picked));
            finish();
        }
    }
}
