/*
 * Fragment that shows the user's cart as a tree list: a shop header, its goods groups and a
 * per-shop bottom item, plus a running total of selected specs. Each load replaces mShops, which
 * showTotal, delete and settle all walk. Edits announced as CartEditEvent on the EventBus redraw
 * the total. Delete sends the selected spec ids and reloads; settle turns one shop's selected
 * specs into an order for OrderConfirmActivity.
 */
package com.galmevex.ui.fragment.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baozi.treerecyclerview.adapter.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.item.TreeItem;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.cart.CartGoods;
import com.galmevex.bean.cart.CartShop;
import com.galmevex.bean.cart.CartSpec;
import com.galmevex.bean.goods.SpecPriceModel;
import com.galmevex.bean.goods.SpecPriceModelList;
import com.galmevex.bean.shop.SimpleShopInfo;
import com.galmevex.event.CartEditEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.order.OrderConfirmActivity;
import com.galmevex.ui.adapter.cart.CartBottomItem;
import com.galmevex.ui.adapter.cart.CartGoodsGroupItem;
import com.galmevex.ui.adapter.cart.CartShopItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart (HomeActivity tab 2, and CartActivity): per shop its goods with their specs and the shop's
 * total of the selected specs; the bar deletes the selected specs or checks them out (one shop per order).
 * Read again each time it is shown.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created once and kept; each load swaps its rows through setDatas instead of making a new
     * adapter.
     */
    private final TreeRecyclerAdapter mAdapter = new TreeRecyclerAdapter();
    /**
     * Replaced whole by showCart; it starts empty so showTotal, delete and settle work before the
     * first load.
     */
    private List<CartShop> mShops = new ArrayList<>();
    private TextView mEmpty;
    private TextView mTotal;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; events arrive at onCartEdit.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_fragment, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.cart_list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        mEmpty = (TextView) view.findViewById(R.id.cart_empty);
        mTotal = (TextView) view.findViewById(R.id.cart_total);
        mEmpty.setOnClickListener(this);
        view.findViewById(R.id.cart_delete).setOnClickListener(this);
        view.findViewById(R.id.cart_settle).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while the fragment is hidden behind another tab. Skipping then
        // avoids a request, and onHiddenChanged loads once the fragment is shown.
        if (!isHidden()) {
            loadCart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCart();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadCart() {
        // Without login the list is emptied locally and the empty text asks the user to log in;
        // tapping that text then opens LoginActivity.
        if (!BaseApp.isLogin()) {
            showCart(new ArrayList<CartShop>(), "请先登录");
            return;
        }
        ApiClient.getCartApi().getShopCart(getToken(), new ApiCallback<List<CartShop>>() {
            @Override
            public void onApiSuccess(List<CartShop> data) {
                // The server list replaces everything shown; an empty result shows 购物车是空的.
                showCart(data, "购物车是空的");
            }
        });
    }

    private void showCart(List<CartShop> shops, String emptyText) {
        mShops = shops;
        // Rows are flat in display order: for each shop its header, then one group item per goods,
        // then a bottom item.
        List<TreeItem> rows = new ArrayList<>();
        for (CartShop shop : shops) {
            CartShopItem shopItem = new CartShopItem();
            shopItem.setData(shop);
            rows.add(shopItem);
            List<TreeItem> goodsItems = new ArrayList<>();
            for (CartGoods goods : shop.getGoods_list()) {
                CartGoodsGroupItem goodsItem = new CartGoodsGroupItem();
                goodsItem.setData(goods);
                goodsItems.add(goodsItem);
            }
            rows.addAll(goodsItems);
            CartBottomItem bottom = new CartBottomItem();
            // The bottom item receives the same goods items just added, so it works from this
            // shop's goods only.
            bottom.setData(goodsItems);
            rows.add(bottom);
        }
        mAdapter.setDatas(rows);
        mEmpty.setText(emptyText);
        // The empty text is shown only when there are no shops.
        mEmpty.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
        showTotal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartEdit(CartEditEvent event) {
        showTotal();
    }

    private void showTotal() {
        double total = 0;
        for (CartShop shop : mShops) {
            for (CartGoods goods : shop.getGoods_list()) {
                for (CartSpec spec : goods.getList()) {
                    // The price is a string parsed per spec: a selected spec priced "12.50" with
                    // num 3 adds 37.5, and the sum is shown with two decimals as 合计：¥37.50.
                    total += spec.is_select() ? Double.valueOf(spec.getPrice()) * spec.getNum() : 0;
                }
            }
        }
        mTotal.setText("合计：¥" + new DecimalFormat("0.00").format(total));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_empty:
                // Opens login only while logged out; for a logged-in user the tap does nothing.
                if (!BaseApp.isLogin()) {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.cart_delete:
                delete();
                break;
            case R.id.cart_settle:
                settle();
                break;
        }
    }

    private void delete() {
        // Collects the ids of every selected spec across all shops, unlike settle, which allows
        // only one shop.
        List<Integer> ids = new ArrayList<>();
        for (CartShop shop : mShops) {
            for (CartGoods goods : shop.getGoods_list()) {
                for (CartSpec spec : goods.getList()) {
                    if (spec.is_select()) {
                        ids.add(spec.getId());
                    }
                }
            }
        }
        // Nothing selected means a toast and no request.
        if (ids.isEmpty()) {
            showToastError("请选择商品");
            return;
        }
        // Unboxed into an int array for delCart.
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        ApiClient.getCartApi().delCart(getToken(), array, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                // Reloading rebuilds the rows and total from the server's list after the deletion.
                loadCart();
            }
        });
    }

    /** The selected specs of one shop go to the order confirm; the shop's freight is its goods' highest. */
    private void settle() {
        CartShop chosenShop = null;
        List<SpecPriceModel> models = new ArrayList<>();
        double freight = 0;
        for (CartShop shop : mShops) {
            for (CartGoods goods : shop.getGoods_list()) {
                for (CartSpec spec : goods.getList()) {
                    if (!spec.is_select()) {
                        continue;
                    }
                    // Shops are compared by reference within mShops. A selected spec from a second
                    // shop stops the whole checkout with a toast, before anything opens.
                    if (chosenShop != null && chosenShop != shop) {
                        showToastError("一次只能提交同一店铺的商品");
                        return;
                    }
                    chosenShop = shop;
                    // Freight is the largest among the selected specs' goods: goods with freight
                    // "5" and "8" give 8, which is sent as "8.00".
                    freight = Math.max(freight, Double.valueOf(goods.getFreight()));
                    SpecPriceModel model = new SpecPriceModel();
                    model.setGoods_id(goods.getGoods_id());
                    model.setGoods_name(goods.getGoods_name());
                    model.setGoods_img(goods.getGoods_img());
                    // The spec price id and the count go in as strings.
                    model.setSpecprice_id(spec.getSpecprice_id() + "");
                    model.setNum(spec.getNum() + "");
                    model.setSpec_price(spec.getPrice());
                    model.setSpec_value1(spec.getSpec1());
                    model.setSpec_value2(spec.getSpec2());
                    models.add(model);
                }
            }
        }
        // Still null means no spec was selected anywhere.
        if (chosenShop == null) {
            showToastError("请选择商品");
            return;
        }
        // The shop info passed on carries only the shop's id and name.
        SimpleShopInfo shopInfo = new SimpleShopInfo();
        shopInfo.setId(chosenShop.getShop_id());
        shopInfo.setShop_name(chosenShop.getShop_name());
        SpecPriceModelList order = new SpecPriceModelList(shopInfo, models);
        order.setShippingFee(new DecimalFormat("0.00").format(freight));
        OrderConfirmActivity.start(mContext, order, true);
    }
}
