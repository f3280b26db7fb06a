/*
 * Form for adding or editing a group-buy goods entry. Launched with no extra it adds; launched
 * with a UnionGoods under "data" it edits, and prefills the form from that record. The goods to
 * sell come back from the goods chooser through onActivityResult. For spec goods in edit mode, a
 * sticky EventBus list of UnionSpecPriceModel fills the price and deposit fields instead. commit
 * checks the fields in a fixed order, builds a string map and calls editGoods or addGoods, and the
 * shared mCallback closes the screen when the Result is ok.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jock.pickerview.view.TimePickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.bean.goods.UnionSpecPriceModel;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.TimeUtil;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopAddUnionGoodsActivity extends BaseActivity {
    @Bind(R.id.start_time)
    TextView mExpireTime;
    @Bind(R.id.tool_bar)
    CommonTitleBar mToolBar;
    @Bind(R.id.product_list_item_layout)
    LinearLayout mGoodsLayout;
    @Bind(R.id.select_goods_text)
    TextView mSelectGoodsText;
    @Bind(R.id.product_img)
    ImageView mGoodsImg;
    @Bind(R.id.product_name)
    TextView mGoodsName;
    @Bind(R.id.goods_price)
    TextView mGoodsPrice;
    @Bind(R.id.amount_text)
    EditText mAmountText;
    @Bind(R.id.pre_amount)
    EditText mPreAmount;
    @Bind(R.id.union_num)
    EditText mUnionNum;
    @Bind(R.id.min_sell_num)
    EditText mMineSellNum;
    @Bind(R.id.goods_intro)
    EditText mGoodsIntro;

    /**
     * Set only when goods are picked through onActivityResult; in edit mode its presence decides
     * which goods_id is sent.
     */
    private GoodsInfo mGoodsInfo;
    private TimePickerView mTimePickerView;
    /**
     * Goods shown on the card and sent with the request; null means nothing is chosen yet, which
     * shows the prompt text and blocks commit.
     */
    private SimpleGoodsInfo mSimpleGoodsInfo;
    /**
     * Non-null selects edit mode throughout: title, goods click routing, and the editGoods call
     * with the record id.
     */
    private UnionGoods mUnionGoods;
    /**
     * Stays null until onMessageEvent delivers a list; commit sends it as a JSON array, or as an
     * empty string while null.
     */
    private List<UnionSpecPriceModel> mUnionSpecPriceModels;


    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopAddUnionGoodsActivity.class));
    }

    /**
     * The record travels as a Parcelable extra under "data", the same key initUI reads back.
     */
    public static void start(Context context, UnionGoods unionGoods) {
        Intent intent = new Intent(context, ShopAddUnionGoodsActivity.class);
        intent.putExtra("data", unionGoods);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        // Null when launched through start(Context), which leaves the screen in add mode.
        mUnionGoods = getIntent().getParcelableExtra("data");

        mToolBar.setLeftTextClickListener(this);

        // The title bar's refresh action serves as the submit button.
        mToolBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });

        // The picked date and time are written into mExpireTime as "yyyy-MM-dd HH:mm" text, and
        // commit sends that text unchanged as expire_time.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
        mTimePickerView.setTime(new Date());
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mExpireTime.setText(TimeUtil.transformLongTimeFormat(date.getTime(), "yyyy-MM-dd HH:mm"));
            }
        });
        // Runs before any record is loaded, so add mode shows the select prompt; showUnionGoods
        // calls it again once mSimpleGoodsInfo is set.
        showGoodsSelectStatus();
        showContent();

        if (mUnionGoods != null) {
            showUnionGoods();
            mToolBar.setTitleText("编辑团购商品");
        }
    }

    private void showUnionGoods() {
        // Rebuilds the displayed goods from the saved record, so the goods card shows and commit's
        // null check passes without choosing goods again.
        mSimpleGoodsInfo = new SimpleGoodsInfo(mUnionGoods.getId(),
                mUnionGoods.getGoods_name(),
                mUnionGoods.getGoods_pic(), mUnionGoods.getMarket_price());
        showGoodsSelectStatus();
        mAmountText.setText(mUnionGoods.getPrice());
        mPreAmount.setText(mUnionGoods.getPresell());
        // Concatenating with "" passes text; TextView.setText(int) would treat a bare number as a
        // string resource id.
        mUnionNum.setText(mUnionGoods.getNum() + "");
        mMineSellNum.setText(mUnionGoods.getMin_sellnum() + "");
        // The stored time is multiplied by 1000 to get milliseconds, e.g. 60 becomes 60000; the
        // long literal keeps the product in long arithmetic, so large values do not overflow int.
        mExpireTime.setText(TimeUtil.transformLongTimeFormat(
                1000L * mUnionGoods.getExpire_time(), "yyyy-MM-dd HH:mm"));
        mGoodsIntro.setText(mUnionGoods.getContent());
    }

    private void commit() {
        // Checks run in this order and the first failure shows its toast and stops; the intro is
        // the only optional text field.
        if (mSimpleGoodsInfo == null) {
            showToastError("请选择团购商品");
            return;
        }
        String amount = mAmountText.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToastError("请输入开团价");
            return;
        }

        String preAmount = mPreAmount.getText().toString().trim();
        if (TextUtils.isEmpty(preAmount)) {
            showToastError("请输入预订金");
            return;
        }
        String minSellNum = mMineSellNum.getText().toString().trim();
        if (TextUtils.isEmpty(minSellNum)) {
            showToastError("设置起售数量");
            return;
        }

        String unionNum = mUnionNum.getText().toString().trim();
        if (TextUtils.isEmpty(unionNum)) {
            showToastError("请输入开团数量");
            return;
        }
        String expireTime = mExpireTime.getText().toString().trim();
        if (TextUtils.isEmpty(expireTime)) {
            showToastError("请设置截止时间");
            return;
        }
        String intro = mGoodsIntro.getText().toString().trim();
        String specPrice = mUnionSpecPriceModels == null ? "" : ApiClient.toJsonArray(mUnionSpecPriceModels);
        // Edit sends the record id plus the original goods_id, or the id of goods chosen here
        // instead. Add sends the id of the goods chosen on this screen.
        if (mUnionGoods != null) {
            ApiClient.getUnionApi()
                    .editGoods(
                            ApiClient.toMap(new String[][]{
                                    {"id", "" + mUnionGoods.getId()},
                                    {"token", getToken()},
                                    {"goods_id", "" + (mGoodsInfo != null ? mGoodsInfo.getId() : mUnionGoods.getGoods_id())},
                                    {"goods_name", mSimpleGoodsInfo.getGoods_name()},
                                    {"goods_pic", mSimpleGoodsInfo.getGoods_img()},
                                    {"price", amount},
                                    {"market_price", mSimpleGoodsInfo.getPrice()},
                                    {"presell", preAmount},
                                    {"content", intro},
                                    {"min_sellnum", minSellNum},
                                    {"num", unionNum},
                                    {"expire_time", expireTime},
                                    {"spec_price", specPrice},
                            }),
                            mCallback);
        } else {
            // market_price comes from the chosen goods' price, the same value shown as the
            // original price on the goods card.
            ApiClient.getUnionApi()
                    .addGoods(ApiClient.toMap(new String[][]{
                                    {"token", getToken()},
                                    {"goods_id", "" + mSimpleGoodsInfo.getId()},
                                    {"goods_name", mSimpleGoodsInfo.getGoods_name()},
                                    {"goods_pic", mSimpleGoodsInfo.getGoods_img()},
                                    {"price", amount},
                                    {"market_price", mSimpleGoodsInfo.getPrice()},
                                    {"presell", preAmount},
                                    {"content", intro},
                                    {"min_sellnum", minSellNum},
                                    {"num", unionNum},
                                    {"expire_time", expireTime},
                                    {"spec_price", specPrice},
                            }),
                            mCallback);
        }
    }

    /**
     * Shared by add and edit. An ok Result shows the server message and closes the screen; a
     * non-ok one shows the message and leaves the form open for correction. A transport failure
     * shows a network error toast.
     */
    private retrofit.Callback<Result<Void>> mCallback = new retrofit.Callback<Result<Void>>() {
        @Override
        public void success(Result<Void> voidResult, Response response) {
            if (voidResult.isOk()) {
                showToastSuccess(voidResult.getMessage());
                finish();
            } else {
                showToastError(voidResult.getMessage());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            showToastError("提交失败，请检查网络");
        }
    };

    @OnClick({R.id.product_list_item_layout, R.id.select_goods_text, R.id.start_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.product_list_item_layout:
            case R.id.select_goods_text:

                // Spec goods being edited open the spec price screen instead of the goods chooser;
                // onMessageEvent is the only handler here that fills mUnionSpecPriceModels.
                if (mUnionGoods != null
                        && mUnionGoods.getIs_spec() == 1
                        && mUnionGoods.getSpec_info() != null
                        && mUnionGoods.getSpec_info().size() > 0) {
                    SetUnionSpecPriceActivity.start(this, null, mUnionGoods);
                    return;
                }
                ShopChooseGoodsActivity.start(this);
                break;
            case R.id.start_time:
                mTimePickerView.show();
                break;
        }
    }

    /**
     * The event is sticky, so a list posted while this screen was not receiving events is still
     * delivered on return. Removing it stops it being delivered again. The first entry fills the
     * price and deposit fields; all are sent on submit. An empty list throws at get(0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(List<UnionSpecPriceModel> unionSpecPriceModels) {
        mUnionSpecPriceModels = unionSpecPriceModels;
        EventBus.getDefault().removeStickyEvent(unionSpecPriceModels);
        mAmountText.setText(unionSpecPriceModels.get(0).getUnion_price());
        mPreAmount.setText(unionSpecPriceModels.get(0).getUnion_presell());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled, so a cancelled chooser keeps the current selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4114:
                    // Assigning to mSimpleGoodsInfo requires GoodsInfo to be a SimpleGoodsInfo;
                    // the same object then feeds both the edit goods_id and the submitted name,
                    // image and price.
                    mGoodsInfo = (GoodsInfo) intent.getSerializableExtra("data");
                    mSimpleGoodsInfo = mGoodsInfo;
                    showGoodsSelectStatus();
                    break;
            }
        }
    }

    /**
     * Either the select prompt or the filled goods card is visible, never both.
     */
    private void showGoodsSelectStatus() {
        if (mSimpleGoodsInfo == null) {
            mGoodsLayout.setVisibility(View.GONE);
            mSelectGoodsText.setVisibility(View.VISIBLE);
        } else {
            mSelectGoodsText.setVisibility(View.GONE);
            mGoodsLayout.setVisibility(View.VISIBLE);
            BaseUtils.glideGoodsImg(mSimpleGoodsInfo.getGoods_img(), mGoodsImg);
            mGoodsName.setText(mSimpleGoodsInfo.getGoods_name());
            mGoodsPrice.setText("原价：￥" + mSimpleGoodsInfo.getPrice());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_add_union_goods_activity;
    }
}
