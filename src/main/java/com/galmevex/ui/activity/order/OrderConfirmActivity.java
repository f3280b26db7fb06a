/*
 * Builds the confirmation screen for one shop's order from the SpecPriceModelList extra, with an
 * optional UnionGoods and UnionPayType for a union purchase. initUI lists the goods lines and
 * freight and shows the amount due. initData fills in the first address from the user's list
 * unless one has already been chosen. Address and points choices come back through
 * onActivityResult, where new points update mOrder and the total is recomputed through due. submit
 * sends the order, then opens OrderPayActivity with the server's price and order number and closes
 * this screen.
 */
package com.galmevex.ui.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.goods.SpecPriceModel;
import com.galmevex.bean.goods.SpecPriceModelList;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.bean.order.OrderCreated;
import com.galmevex.bean.user.AddressInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.enumerate.UnionPayType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.AddressListActivity;

import java.util.List;

/**
 * Confirms an order of one shop: the address (the default one, or picked from the address list), the
 * chosen specs, freight, points, a remark. Submitting makes the order on the server and opens its payment.
 */
public class OrderConfirmActivity extends BaseActivity {
    /**
     * Holds the goods lines, shop info, shipping fee and the chosen points with their cash value;
     * due and submit both read it.
     */
    private SpecPriceModelList mOrder;
    private UnionGoods mUnionGoods;
    /**
     * Null for a normal order; PRESELL means only the deposit is paid now.
     */
    private UnionPayType mUnionPayType;
    /**
     * Stays null until an address is shown; submit refuses to send the order without it.
     */
    private AddressInfo mAddress;
    private TextView mAddressText;
    private TextView mIntegralText;
    private TextView mTotalText;
    private EditText mRemark;

    public static void start(Context context, SpecPriceModelList order) {
        // Delegates with fromCart false, so submit sends cart as 0.
        start(context, order, false);
    }

    /** fromCart: the ordered lines leave the cart. */
    public static void start(Context context, SpecPriceModelList order, boolean fromCart) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("cart", fromCart);
        context.startActivity(intent);
    }

    /**
     * This union form sets no cart flag, so submit also sends cart 0 for it.
     */
    public static void start(Context context, UnionGoods unionGoods, SpecPriceModelList order, UnionPayType payType) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("union", unionGoods);
        intent.putExtra("pay_type", payType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_confirm_activity;
    }

    @Override
    protected void initUI() {
        mOrder = getIntent().getParcelableExtra("order");
        mUnionGoods = getIntent().getParcelableExtra("union");
        mUnionPayType = (UnionPayType) getIntent().getSerializableExtra("pay_type");
        // A union order replaces the order's shipping fee with the union goods' freight before
        // freight() reads it.
        if (mUnionGoods != null) {
            mOrder.setShippingFee(mUnionGoods.getFreight());
        }
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.toolbar);
        titleBar.setTitleText("确认订单");
        titleBar.setLeftTextClickListener(this);
        mAddressText = (TextView) findViewById(R.id.address_text);
        mIntegralText = (TextView) findViewById(R.id.integral_text);
        mTotalText = (TextView) findViewById(R.id.total_price);
        mRemark = (EditText) findViewById(R.id.remark_edit);
        mAddressText.setOnClickListener(this);
        mIntegralText.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_name)).setText(mOrder.getSimpleShopInfo().getShop_name());
        LinearLayout goods = (LinearLayout) findViewById(R.id.goods_container);
        for (SpecPriceModel model : mOrder.getSpecPriceModels()) {
            TextView line = new TextView(this);
            line.setPadding(16, 8, 16, 8);
            // Spec values are joined with a dash, so "red" and "XL" give "red-XL"; when both are
            // empty, the brackets are left off.
            String spec = join(model.getSpec_value1(), model.getSpec_value2());
            line.setText(model.getGoods_name() + (spec.isEmpty() ? "" : " (" + spec + ")") + "  ¥" + price(model) + " × " + model.getNum());
            goods.addView(line);
        }
        ((TextView) findViewById(R.id.freight_text)).setText("运费：¥" + money(freight()));
        showTotal();
    }

    @Override
    protected void initData() {
        ApiClient.getUserApi().getUserAddressList(getToken(), new ApiCallback<List<AddressInfo>>() {
            @Override
            public void onApiSuccess(List<AddressInfo> data) {
                // The first address is used only if none has been picked yet, so a reply that
                // arrives after the user chose an address does not replace it.
                if (mAddress == null && data != null && !data.isEmpty()) {
                    showAddress(data.get(0));
                }
            }
        });
    }

    private void showAddress(AddressInfo address) {
        mAddress = address;
        mAddressText.setText(address.getConsignee() + "  " + address.getMobile() + "\n" + address.getProvince_text()
                + address.getCity_text() + address.getArea_text() + address.getAddress());
    }

    private String price(SpecPriceModel model) {
        // Union orders are priced at each line's union price, normal orders at the spec price.
        return mUnionGoods == null ? model.getSpec_price() : model.getUnion_price();
    }

    private double goodsAmount() {
        double amount = 0;
        for (SpecPriceModel model : mOrder.getSpecPriceModels()) {
            // Prices and counts are strings: a line at "12.50" with num "3" adds 37.5. A
            // non-numeric value throws NumberFormatException.
            amount += Double.valueOf(price(model)) * Integer.valueOf(model.getNum());
        }
        return amount;
    }

    private double freight() {
        // An empty or null fee counts as 0.
        return TextUtils.isEmpty(mOrder.getShippingFee()) ? 0 : Double.valueOf(mOrder.getShippingFee());
    }

    /** What is paid now: the whole order less points; for a union deposit, the deposits (at most the whole). */
    private double due() {
        // Clamped at 0, so points worth more than goods plus freight never give a negative total;
        // for example, goods 100, freight 10 and points worth 30 give 80.
        double total = Math.max(0, goodsAmount() + freight() - mOrder.getIntegralPrice());
        if (mUnionPayType == UnionPayType.PRESELL) {
            double deposit = 0;
            for (SpecPriceModel model : mOrder.getSpecPriceModels()) {
                // Deposits are per unit: a deposit of 20 with num 2 adds 40, and if the total is
                // only 30, due returns 30.
                deposit += Double.valueOf(model.getUnion_presell()) * Integer.valueOf(model.getNum());
            }
            return Math.min(deposit, total);
        }
        return total;
    }

    private void showTotal() {
        // The label switches between deposit and amount paid to match what due computed.
        mTotalText.setText((mUnionPayType == UnionPayType.PRESELL ? "定金：¥" : "实付：¥") + money(due()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_text:
                AddressListActivity.start(this, true);
                break;
            case R.id.integral_text:
                // The points screen gets goods plus freight, before any points are taken off, as
                // the amount the points can be set against.
                OrderUseIntegralActivity.start(this, mOrder.getSimpleShopInfo().getShop_name(), goodsAmount() + freight());
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // An address result must carry an "address" extra; without one, the current address stays.
        if (requestCode == 4102 && data.getSerializableExtra("address") != null) {
            showAddress((AddressInfo) data.getSerializableExtra("address"));
        } else if (requestCode == 4116) {
            // num is stored as the points used and price as their cash value; missing extras
            // become 0, which removes the discount.
            mOrder.setIntegral(data.getIntExtra("num", 0));
            mOrder.setIntegralPrice(data.getDoubleExtra("price", 0));
            mIntegralText.setText("积分抵扣：" + mOrder.getIntegral() + " 积分，-¥" + money(mOrder.getIntegralPrice()));
            showTotal();
        }
    }

    private void submit() {
        if (mAddress == null) {
            showToastError("请选择收货地址");
            return;
        }
        final boolean union = mUnionGoods != null;
        // goods is the spec lines as a JSON array; union_id is empty for a normal order.
        ApiClient.getOrderApi().addOrder(ApiClient.toMap(new String[][]{
                {"token", getToken()},
                {"goods", ApiClient.toJsonArray(mOrder.getSpecPriceModels())},
                {"address_id", mAddress.getId() + ""},
                {"remark", mRemark.getText().toString().trim()},
                {"integral", mOrder.getIntegral() + ""},
                {"type", union ? OrderType.UNION.getValue() : OrderType.COMMON.getValue()},
                {"union_id", union ? mUnionGoods.getId() + "" : ""},
                {"is_presell", mUnionPayType == UnionPayType.PRESELL ? "1" : "0"},
                {"cart", getIntent().getBooleanExtra("cart", false) ? "1" : "0"}
        }), new ApiCallback<OrderCreated>() {
            @Override
            public void onApiSuccess(OrderCreated data) {
                // Normal orders pay as ORDER; union orders pay as UNIONPRE for a deposit and as
                // UNIONLAST otherwise.
                PayItemType payItem = !union ? PayItemType.ORDER
                        : mUnionPayType == UnionPayType.PRESELL ? PayItemType.UNIONPRE : PayItemType.UNIONLAST;
                // The amount passed on is the server's price, not the locally computed due value.
                OrderPayActivity.start(OrderConfirmActivity.this, data.getPrice(), data.getOrder_sn(),
                        mOrder.getSimpleShopInfo().getShop_name(), payItem);
                // Closing this screen means that backing out of payment does not return to the
                // confirmation.
                finish();
            }
        });
    }

    private static String join(String a, String b) {
        // Either side empty gives the other: (null, "XL") gives "XL", and two empty values give
        // "".
        return TextUtils.isEmpty(a) ? (b == null ? "" : b) : TextUtils.isEmpty(b) ? a : a + "-" + b;
    }

    private static String money(double value) {
        // Always two decimals, so 37.5 becomes "37.50"; the default locale is used, so the decimal
        // mark can differ between devices.
        return String.format("%.2f", value);
    }
}
