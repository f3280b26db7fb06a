/*
 * Shows the detail page of one group-buy goods item and lets the user join it. The union id and
 * goods id come in through the launching Intent. A pull-to-zoom layout is built, and the union API
 * is asked for the item. The price, countdown, member marquee, description web view and buy
 * controls are then filled from the response. Views found in initZoomView are written by the
 * success callback, so they must exist before data arrives. The spec popup is created only after
 * the response, so buy taps before that do nothing. The popup then hands the chosen specs back
 * through onClickAddCart or onClickAddOrder, which start order confirmation with different pay
 * types.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.gongwen.marqueen.MarqueeView;
import com.galmevex.R;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.SpecPriceModel;
import com.galmevex.bean.goods.SpecPriceModelList;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.bean.shop.SimpleShopInfo;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.TimeTextView;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.customctrls.popupwindow.OptionPopupWindows;
import com.galmevex.customctrls.pulltozoomview.PullToZoomScrollViewEx;
import com.galmevex.enumerate.UnionPayType;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.JsImgInterface;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.order.OrderConfirmActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.ui.adapter.goods.UnionUserMF;
import com.galmevex.util.BaseUtils;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the scroll view's scroll listener and as the option popup's listener, so
 * spec selections made in the popup come back to the two onClick callbacks at the bottom.
 */
public class UnionGoodsDetailActivity extends BaseGoodsDetailActivity implements PullToZoomScrollViewEx.OnScrollListener,
    UMShareListener, OptionPopupWindows.OnOptionPopListener {


    private TextView mGoodsPrice, mGoodsUnit, mGoodsOriginalPrice,mNumOfPreBuy,mGoodsName,mUnionBuytip;//联盟
    private ImageView mMUnionGoodsImg;
    /**
     * Null until the getGoodsInfo call succeeds, which is why click handlers and the image tap
     * check it before use.
     */
    private UnionGoods mUnionGoodsInfo;

    private LinearLayout mUserListContainer;

    /**
     * Read from the "id" extra, and sent as the goods_id parameter both when loading the item and
     * when toggling the collection state.
     */
    private int mUnionGoodsId;

    @Bind(R.id.head_left_text)
    TextView mHeaderLeftTitle;
    @Bind(R.id.buy_container)
    RelativeLayout mBuyContainer;
    @Bind(R.id.pre_buy)
    TextView mButtonTip1;

    /**
     * Shows either the "opens at N items" threshold or, once expired, the expired label set by
     * showExpireStatus.
     */
    @Bind(R.id.pre_buy_num_tip)
    TextView mButtonTip2;

    private TextView mHasUsernumText, mPrePayText, mTotalNumBuyText, mUnionOrderTipText;

    private TextView mTimeDay;

    private MarqueeView mMarqueeView;

    private TimeTextView mTimeCounter;

    /**
     * Each inner list is one marquee page of at most two users; filled by showUnionUserMarqueen
     * and checked again in onStart to decide whether to flip.
     */
    private List<List<UnionGoods.UnionUser>> mMarqueenData = new ArrayList<>();

    /**
     * Stays null until the item has loaded, so the buy handler returns early before then.
     */
    private OptionPopupWindows optionPopupWindows;

    /**
     * The extra keys "id" and "goods_id" must match the ones read in initUI.
     */
    public static void start(Context context, int unionID, int goodsId) {
        Intent starter = new Intent(context, UnionGoodsDetailActivity.class);
        starter.putExtra("id", unionID);
        starter.putExtra("goods_id", goodsId);
        context.startActivity(starter);
    }

    @Override
    protected void initUI() {
        // Missing extras fall back to 0.
        mUnionGoodsId = this.getIntent().getIntExtra("id", 0);
        mGoodsId = this.getIntent().getIntExtra("goods_id", 0);
        initZoomView();
    }

    private void initZoomView() {
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this);

        // 放大图对象
        View zoomView = LayoutInflater.from(this).inflate(
            R.layout.goods_detail_zoom_view, null, false);
        mConvenientBanner = zoomView.findViewById(R.id.convenient_banner);
        mMUnionGoodsImg = zoomView.findViewById(R.id.empty_image);
        BaseUtils.setViewHeightRadio(this, mConvenientBanner, BaseUtils.getGoodsPicRadio());
        BaseUtils.setViewHeightRadio(this, mMUnionGoodsImg, BaseUtils.getGoodsPicRadio());
        // Starts with the banner visible and the single fallback image hidden.
        showViewStatus();
        // 加载视图布局
        View contentView = LayoutInflater.from(this).inflate(
            R.layout.union_goods_content_layout, null, false);
        mGoodsPrice = (TextView) contentView.findViewById(R.id.goods_price);
        mGoodsUnit = (TextView) contentView.findViewById(R.id.goods_unit);
        mGoodsOriginalPrice = (TextView) contentView.findViewById(R.id.goods_original_price);
        mNumOfPreBuy = (TextView) contentView.findViewById(R.id.num_of_pre_buy);
        mGoodsName = (TextView) contentView.findViewById(R.id.goods_name);
        mWebview = (WebView) contentView.findViewById(R.id.webview);
        mUnionBuytip = (TextView) contentView.findViewById(R.id.union_tip);
        mMarqueeView = (MarqueeView) contentView.findViewById(R.id.user_looper_view);
        mUserListContainer = contentView.findViewById(R.id.user_list_layout);

        mHasUsernumText = contentView.findViewById(R.id.has_user_num);
        mPrePayText = contentView.findViewById(R.id.pre_pay_text);
        mTotalNumBuyText = contentView.findViewById(R.id.pre_buy_num);
        mUnionOrderTipText = contentView.findViewById(R.id.union_order_tip); //必读

        // Tapping the fallback image opens the image browser on a one-element array at index 0; it
        // is ignored until the item has loaded.
        mMUnionGoodsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUnionGoodsInfo == null) {
                    return;
                }
                MyUtils.imageBrower(UnionGoodsDetailActivity.this, 0, new String[]{mUnionGoodsInfo.getGoods_pic()});
            }
        });

        mTimeDay = contentView.findViewById(R.id.time_text);
        mTimeCounter = contentView.findViewById(R.id.time_counter);

        mShareBtn = (RadioButton) contentView.findViewById(R.id.share_btn);
        mLeftContainer = (RelativeLayout) contentView.findViewById(R.id.left_container);
        mLeftDivider = contentView.findViewById(R.id.left_divider);
        mLeftText = (TextView) contentView.findViewById(R.id.left_text);
        mRightContainer = (RelativeLayout) contentView.findViewById(R.id.right_container);
        mRightText = (TextView) contentView.findViewById(R.id.right_text);
        mRightDivider = contentView.findViewById(R.id.right_divider);

        mLlGoodsParamsDetail = contentView.findViewById(R.id.goods_detail_view);
        mTvGoodsParams = (TextView) contentView.findViewById(R.id.goods_format);

        mGoodsMarkLayout = contentView.findViewById(R.id.goods_mark_layout);
        mGoodsEvaFlowConttainer = contentView.findViewById(R.id.eva_flow_container);
        mTvGoodsEvaNum = (TextView) contentView.findViewById(R.id.eva_num_tip);
        mGoodsEvaFlow = (FlowLayout) contentView.findViewById(R.id.flow_container);
        mGoodsEvaItemContainer = contentView.findViewById(R.id.goods_eva_container);
        mTvAllEvaBtn = contentView.findViewById(R.id.all_eva_btn);
        mTvNoEvaTip = contentView.findViewById(R.id.no_evaluate_tips);
        // The mark and evaluation section is hidden for union goods even though its views are
        // bound.
        mGoodsMarkLayout.setVisibility(View.GONE);

        mShareBtn.setOnClickListener(this);
        mUserListContainer.setOnClickListener(this);
        mLeftContainer.setOnClickListener(this);
        mRightContainer.setOnClickListener(this);
        mTvAllEvaBtn.setOnClickListener(this);

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JsImgInterface object under the name "imagelistner", so the
        // description HTML must use that exact name.
        mWebview.addJavascriptInterface(new JsImgInterface(this), "imagelistner");
        mWebview.setWebViewClient(new MyWebViewClient());

        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        BaseUtils.setViewHeightRadio(this, mMUnionGoodsImg, BaseUtils.getGoodsPicRadio());
    }

    private void showViewStatus() {
        mConvenientBanner.setVisibility(View.VISIBLE);
        mMUnionGoodsImg.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Map<String, String> map = ApiClient.toMap(
            new String[][]{{"goods_id", mUnionGoodsId + ""}, {"token", BaseApp.isLogin() ? getToken() : ""}});
        // The token is sent as an empty string when nobody is logged in. On success, the result is
        // stored first because both showGoodsInfo and initNumSelect read mUnionGoodsInfo.
        ApiClient.getUnionApi().getGoodsInfo(map, new ApiCallback<UnionGoods>() {
            @Override
            public void onApiSuccess(UnionGoods result) {
                mUnionGoodsInfo = result;
                showGoodsInfo();
                initNumSelect();
            }
        });

        // The superclass's initData runs after this request has been queued, without waiting for
        // its reply.
        super.initData();
    }

    private void initNumSelect() {
        // The popup is built from the loaded goods. Its dismiss listener undoes the dimming that
        // lightoff applies when the popup is shown from the buy handler.
        optionPopupWindows = new OptionPopupWindows(UnionGoodsDetailActivity.this, mUnionGoodsInfo);
        optionPopupWindows.setOnOptionPopListener(UnionGoodsDetailActivity.this);
        optionPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lighton();
            }
        });
    }

    private void showGoodsInfo() {
        List<String> images = new ArrayList<>();
        // Collects the gallery image URLs in server order for the banner.
        for (int i = 0; i < mUnionGoodsInfo.getCommon_goods_info().getGallery().size(); i++) {
            images.add(mUnionGoodsInfo.getCommon_goods_info().getGallery().get(i).getGoods_img());
        }
        showGoodsGallery(mUnionGoodsInfo.getCommon_goods_info().getVideo_url(),
            mUnionGoodsInfo.getCommon_goods_info().getVideo_thumbnail(),
            images);
        mTimeCounter.setTextColor(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.red_1));
        // The counter gets the remaining time within the current day, in seconds, and the whole
        // days are shown separately. For example, with 1 day 3 hours left, getDiffDay gives 1 and
        // getDiffTime gives 10,800,000 ms, which becomes 10,800 seconds.
        mTimeCounter.setTimes(getDiffTime() / 1000);
        mTimeDay.setText(getDiffDay() + "天");
        // The counter is started only if it is not already running, so a second load does not
        // start it twice.
        if (!mTimeCounter.isRun()) {
            mTimeCounter.run();
        }
        BaseUtils.glide(mUnionGoodsInfo.getGoods_pic(), mMUnionGoodsImg);
        mGoodsPrice.setText(mUnionGoodsInfo.getPrice());
        mGoodsName.setText(mUnionGoodsInfo.getGoods_name());
        mPrePayText.setText(String.format("最低起订量%s%s", mUnionGoodsInfo.getMin_sellnum(), mUnionGoodsInfo.getCommon_goods_info().getUnit()));
        mTotalNumBuyText.setText(String.format("预订满%s件开团", mUnionGoodsInfo.getNum()));
        mGoodsOriginalPrice.setText("￥" + mUnionGoodsInfo.getMarket_price());
        mGoodsOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mUnionBuytip.setText(mUnionGoodsInfo.getPresell_tip());

        // The member count shown is the size of the returned order list, not a separate server
        // total.
        mHasUsernumText.setText(String.format("%s人已加入联盟", mUnionGoodsInfo.getUser_order_list().size()));
        showUnionUserMarqueen();
        showWebViewData(mWebview, mUnionGoodsInfo.getCommon_goods_info().getGoods_content());
        String goodsParams = "商品编码：" + mUnionGoodsInfo.getGoods_id() + "\n"
            + "购买单位：" + mUnionGoodsInfo.getCommon_goods_info().getUnit() + "\n"
            + "商品品牌：" + mUnionGoodsInfo.getBrand_name() + "\n";
        mTvGoodsParams.setText(goodsParams);
        mUnionOrderTipText.setText(mUnionGoodsInfo.getUnion_notice());

        // showIsStart runs before showExpireStatus so that, for an expired item, the expired text
        // overwrites the threshold text on the same button.
        showIsStart();
        showExpireStatus();
        showCollectState(mUnionGoodsInfo.getIs_collect() == 1);
        showContent();
    }

    // 每两个用户一组进行滚动显示
    private void showUnionUserMarqueen() {
        // Five users give the pages (0,1), (2,3) and then (3,4), so the last page still has two
        // names, repeating the one before. A single user gives one page holding only that user. An
        // empty list builds nothing and the factory is never set.
        List<UnionGoods.UnionUser> userList = mUnionGoodsInfo.getUser_order_list();
        if (userList.size() > 0) {
            int i = 0;
            for (; i < userList.size() / 2; i++) {
                List<UnionGoods.UnionUser> unionUsers = new ArrayList<>();
                unionUsers.add(userList.get(2 * i));
                unionUsers.add(userList.get(2 * i + 1));
                mMarqueenData.add(unionUsers);
            }
            if (userList.size() % 2 == 1) {
                List<UnionGoods.UnionUser> unionUsers = new ArrayList<>();
                if (userList.size() > 2) {
                    unionUsers.add(userList.get(userList.size() - 2));
                }
                unionUsers.add(userList.get(userList.size() - 1));

                mMarqueenData.add(unionUsers);
            }
            setMarqueen();
        }
    }

    private void setMarqueen() {
        UnionUserMF marqueeFactory = new UnionUserMF(this);
        marqueeFactory.setData(mMarqueenData);
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        // Flipping starts only when there are at least two pages; a single page stays still.
        if (mMarqueenData.size() > 1) {
            mMarqueeView.startFlipping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts flipping when the screen returns, under the same two-page rule used in
        // setMarqueen.
        if (mMarqueenData.size() > 1) {
            mMarqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops flipping while the activity is not visible.
        mMarqueeView.stopFlipping();
    }

    private void showIsStart() {
        // An is_start value of 1 means the group has opened, so the sign count is labelled as
        // bought. Any other value labels it as pre-ordered, while the button threshold text is the
        // same in both branches.
        if (mUnionGoodsInfo.getIs_start() == 1) {
            mButtonTip2.setText(String.format("满%s件开团", mUnionGoodsInfo.getNum()));
            mNumOfPreBuy.setText(String.format("已团购%s%s", mUnionGoodsInfo.getSign_num(), "件"));
        } else {
            mButtonTip2.setText(String.format("满%s件开团", mUnionGoodsInfo.getNum()));
            mNumOfPreBuy.setText(String.format("已预购%s%s", mUnionGoodsInfo.getSign_num(), "件"));
        }
    }

    private void showExpireStatus() {
        // getDiffTime returns 0 once expire_time has passed, which disables the buy bar and marks
        // the button as expired.
        if (getDiffTime() > 0) {
            mBuyContainer.setEnabled(true);
        } else {
            mBuyContainer.setEnabled(false);
            mButtonTip2.setText("已过期");
        }
    }

    private int getDiffTime() {
        // expire_time is in seconds. Multiplying by the long 1000L turns it into milliseconds
        // without int overflow before subtracting the current time.
        long diff = mUnionGoodsInfo.getExpire_time() * 1000L - System.currentTimeMillis();
        if (diff >= 0) {
            // diff is divided by 24, 60 and 60 as whole numbers and then by 1000 as a float, and
            // the floor of that gives the whole days left. The returned remainder is under one
            // day, so it fits in an int.
            double day = Math.floor(diff / 24 / 60 / 60 / 1000F);
            if (day > 0) {
                return (int) (diff - day * 24 * 60 * 60 * 1000D);
            }
            return (int) diff;
        }
        // A negative difference, meaning already expired, gives 0.
        return 0;
    }

    /**
     * Whole days left until expire_time, worked out the same way as in getDiffTime; 0 when expired
     * or when less than a day remains.
     */
    private int getDiffDay() {
        long diff = mUnionGoodsInfo.getExpire_time() * 1000L - System.currentTimeMillis();
        if (diff >= 0) {
            double day = Math.floor(diff / 24 / 60 / 60 / 1000F);
            if (day > 0) {
                return (int) day;
            }
        }
        return 0;
    }

    @Override
    public void onScroll(int l) {

    }

    @Override
    public void onClick(View view) {
        // Every click goes to the superclass first. Here only the member list is handled, opening
        // the full list once the item has loaded.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.user_list_layout: {
                if (mUnionGoodsInfo == null) {
                    return;
                }
                UnionUserListActivity.start(this, mUnionGoodsInfo);
                break;
            }
        }
    }

    /**
     * ButterKnife routes these header, footer and buy-bar clicks here, separate from the listeners
     * set in initZoomView.
     */
    @OnClick({R.id.buy_container, R.id.head_left_text,
        R.id.enter_store_btn, R.id.customer_service,
        R.id.collection_btn, R.id.head_right_text1})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_text: {
                finish();
                break;
            }
            case R.id.buy_container: {
                // Login is checked before the data check, so a logged-out user is always sent to
                // login even if loading has not finished.
                if (!BaseApp.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (mUnionGoodsInfo == null || optionPopupWindows == null) {
                    return;
                }
                // When is_start is 1, the spec popup opens at once. Otherwise a confirmation
                // dialog with the presell tip must be accepted first.
                if (mUnionGoodsInfo.getIs_start() == 1) {// 团购
                    optionPopupWindows.setAnimationStyle(R.style.ListphotoSelect);
                    optionPopupWindows.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    lightoff();
                } else {// 预购
                    new AlertView.Builder().setContext(this)
                        .setTitle("温馨提示")
                        .setMessage(mUnionGoodsInfo.getPresell_tip() + ",是否继续预购？")
                        .setStyle(AlertView.Style.Alert)
                        .setCancelText("取消")
                        .setDestructive("确认")
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // A position of -1 closes the dialog without opening the popup;
                                // any other position goes on to show it.
                                if (position == -1) {
                                    return;
                                }
                                optionPopupWindows.setAnimationStyle(R.style.ListphotoSelect);
                                optionPopupWindows.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                lightoff();
                            }
                        }).build().show();
                }
                break;
            }
            case R.id.enter_store_btn: {
                if (mUnionGoodsInfo == null) {
                    return;
                }
                ShopDetailActivity.start(this, mUnionGoodsInfo.getShop_id());
                break;
            }
            case R.id.customer_service: { // 在线客服
                if (mUnionGoodsInfo == null) {
                    return;
                }
                if (BaseApp.isLogin()) {
                    // The shop's chat user name and display name are saved before the chat opens.
                    EmUtils.saveEaseUser(mUnionGoodsInfo.getShop_username(), mUnionGoodsInfo.getShop_name());
                    EmUtils.startChat(this, mUnionGoodsInfo.getShop_username());
                } else {
                    LoginActivity.start(this);
                }
                break;
            }
            case R.id.collection_btn: { // 收藏
                if (BaseApp.isLogin()) {
                    changeCollectState();
                } else {
                    LoginActivity.start(this);
                }
                break;
            }
            case R.id.head_right_text1: { // 购物车
                if (!BaseApp.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                CartActivity.start(this);
                break;
            }
        }
    }

    private void changeCollectState() {
        if (mUnionGoodsInfo == null) {
            return;
        }
        // Sends the union id as goods_id along with the login token; callers reach this only when
        // logged in.
        Map<String, String> map = ApiClient.toMap(new String[][]{{"token", getToken()}, {"goods_id", mUnionGoodsId + ""}});
        ApiClient.getUnionApi().collect(map, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> result, Response response) {
                // The local is_collect flag flips between 0 and 1 only when the server reports
                // success. showCollectState then runs either way, so the button matches the stored
                // flag. A network failure only shows a toast and leaves the flag as it was.
                if (result.isOk()) {
                    showToastSuccess(result.getMessage());
                    mUnionGoodsInfo.setIs_collect(mUnionGoodsInfo.getIs_collect() == 1 ? 0 : 1);
                } else {
                    showToastError(result.getMessage());
                }
                showCollectState(mUnionGoodsInfo.getIs_collect() == 1);
            }

            @Override
            public void failure(RetrofitError error) {
                showToastError("网络错误，请稍后重试");
            }
        });
    }

    @Override
    public void onClickAddCart(List<SpecPriceModel> data) {
        SimpleShopInfo shopInfo = new SimpleShopInfo();
        shopInfo.setId(mUnionGoodsInfo.getShop_id());
        shopInfo.setShop_name(mUnionGoodsInfo.getShop_name());
        SpecPriceModelList specPriceModels = new SpecPriceModelList(shopInfo, data);
        specPriceModels.setShippingFee(mUnionGoodsInfo.getFreight());
        OrderConfirmActivity.start(this, mUnionGoodsInfo, specPriceModels, UnionPayType.ALL);
    }

    @Override
    public void onClickAddOrder(List<SpecPriceModel> data) {
        SimpleShopInfo shopInfo = new SimpleShopInfo();
        shopInfo.setId(mUnionGoodsInfo.getShop_id());
        shopInfo.setShop_name(mUnionGoodsInfo.getShop_name());
        SpecPriceModelList specPriceModels = new SpecPriceModelList(shopInfo, data);
        specPriceModels.setShippingFee(mUnionGoodsInfo.getFreight());
        OrderConfirmActivity.start(this, mUnionGoodsInfo, specPriceModels, UnionPayType.PRESELL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.union_goods_detail_activity;
    }
}
