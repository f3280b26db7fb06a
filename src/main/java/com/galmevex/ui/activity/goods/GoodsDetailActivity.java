/*
 * Shows one product's detail page and lets the user buy it, add it to the cart, collect it or
 * contact the shop. The goods id arrives in the launch intent. initUI wires a zooming banner
 * header and an inflated content view into the scroll view. initData then fetches GoodsInfo, and
 * showGoodsInfo fills every view from it. Until that response lands, mGoodsInfo stays null, so the
 * bottom buttons do nothing and the spec popup has not been built yet. Scroll events fade an
 * opaque title bar in and out, and switch the status bar style to match.
 */
package com.galmevex.ui.activity.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.SpecPriceModel;
import com.galmevex.bean.goods.SpecPriceModelList;
import com.galmevex.bean.shop.SimpleShopInfo;
import com.galmevex.chat.EmMessageNotify;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.customctrls.popupwindow.OptionPopupWindows;
import com.galmevex.customctrls.pulltozoomview.PullToZoomScrollViewEx;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.JsImgInterface;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.order.OrderConfirmActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.PopUtil;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GoodsDetailActivity extends BaseGoodsDetailActivity implements PullToZoomScrollViewEx.OnScrollListener, View.OnClickListener,
        OptionPopupWindows.OnOptionPopListener, UMShareListener {
    /**
     * Views bound by ButterKnife live in the activity layout, while the mTv* and mLl* fields below
     * are looked up by hand in the inflated content view.
     */
    @Bind(R.id.header_container)
    RelativeLayout mHeaderContainer;
    @Bind(R.id.head_left_text)
    TextView mHeadLeftText;
    @Bind(R.id.head_right_text)
    TextView mHeadRightText;
    @Bind(R.id.header)
    RelativeLayout mHeaderUnAlphaRl;
    @Bind(R.id.head_left_text1)
    TextView mHeadLeftText1;
    @Bind(R.id.head_right_text1)
    TextView mHeadRightText1;
    @Bind(R.id.header1)
    RelativeLayout mHeaderApphaRl;
    @Bind(R.id.scroll_view)
    PullToZoomScrollViewEx mPullToZoomScrollViewEx;
    @Bind(R.id.show_message_layout)
    RelativeLayout mShowMsgLayout;
    @Bind(R.id.show_message_layout1)
    RelativeLayout mShowMsgLayout1;
    private View mGoodsContentView;//商品内容布局
    private TextView mTvGoodsName, mTvGoodsPrice, mTvGoodsUnit, mTvShipFee,//运费
            mTvSales,//销量
            mTvShipPlace,//发货地
            mTvSkuProp;//已选
    private LinearLayout mLlSelectSku; //选择商品属性
    private TextView mTvShopname, mTvShopDesc, mTvShopSendSpeed, mTvShopServerAttitude;
    private RadioButton mShareBtn;//分享
    /**
     * Null until the goods request succeeds; onViewClicked and changeCollectState both bail out
     * while it is null.
     */
    private GoodsInfo mGoodsInfo;
    @Bind(R.id.red_point)
    ImageView mHeadRedpoint;
    @Bind(R.id.red_point1)
    ImageView mHeadRedpoint1;
    @Bind(R.id.container)
    LinearLayout container;
    /**
     * Created lazily by initPopSpec, which needs mGoodsInfo, and reused for both buy-now and
     * add-to-cart.
     */
    private OptionPopupWindows optionPopupWindows;
    /**
     * Remembers whether the opaque header has been faded in, so each scroll event does not restart
     * the same animation.
     */
    private boolean isUnAlphaShow = false; //是否显示

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_activity;
    }

    /**
     * 启动 GoodsDetailActivity
     *
     * @param mContext
     * @param goodsId
     */
    public static void start(Context mContext, int goodsId) {
        // The goods id travels under the "id" extra, which initUI reads back with 0 as the default
        // when it is missing.
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("id", goodsId);
        mContext.startActivity(intent);
    }


    @Override
    protected void initUI() {
        mGoodsId = getIntent().getIntExtra("id", 0);
        initView();
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over the header container so the banner image shows
        // behind it; onScroll swaps styles as the opaque header appears.
        StatusBarUtil.setTransparentForImageView(this, mHeaderContainer);
    }


    private void initView() {
        // The scroll view gets a zoom view, which holds the banner, and a content view, which
        // holds everything else, both inflated here rather than taken from the activity layout.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this); //设置监听

        //轮播图布局
        View zoomView = LayoutInflater.from(this).inflate(R.layout.goods_detail_zoom_view, null, false);
        mConvenientBanner = ((ConvenientBanner) zoomView.findViewById(R.id.convenient_banner));
        // Sizes the banner's height from its width using the goods picture ratio, so gallery
        // images keep their aspect.
        BaseUtils.setViewHeightRadio(this, mConvenientBanner, BaseUtils.getGoodsPicRadio());

        //商品相关内容
        mGoodsContentView = LayoutInflater.from(this).inflate(R.layout.goods_detail_content_layout, null, false);

        mTvGoodsName = (TextView) mGoodsContentView.findViewById(R.id.goods_name);
        mShareBtn = (RadioButton) mGoodsContentView.findViewById(R.id.share_btn);
        mTvGoodsPrice = (TextView) mGoodsContentView.findViewById(R.id.goods_price);
        mTvGoodsUnit = (TextView) mGoodsContentView.findViewById(R.id.goods_unit);
        mTvShipFee = (TextView) mGoodsContentView.findViewById(R.id.ship_fee_text);
        mTvSales = (TextView) mGoodsContentView.findViewById(R.id.product_sale_amount);
        mTvShipPlace = (TextView) mGoodsContentView.findViewById(R.id.send_place_view);
        mLlSelectSku = (LinearLayout) mGoodsContentView.findViewById(R.id.select_sku_layout);
        mTvSkuProp = (TextView) mGoodsContentView.findViewById(R.id.sku_prop_text);

        mTvShopname = (TextView) mGoodsContentView.findViewById(R.id.store_name);
        mTvShopDesc = (TextView) mGoodsContentView.findViewById(R.id.store_desc_mark);
        mTvShopSendSpeed = (TextView) mGoodsContentView.findViewById(R.id.send_speed_mark);
        mTvShopServerAttitude = (TextView) mGoodsContentView.findViewById(R.id.service_attitude_mark);


        // These tab, evaluation and webview fields are declared in BaseGoodsDetailActivity; they
        // must be found here before the base class uses them.
        mLeftContainer = (RelativeLayout) mGoodsContentView.findViewById(R.id.left_container);
        mLeftDivider = mGoodsContentView.findViewById(R.id.left_divider);
        mLeftText = ((TextView) mGoodsContentView.findViewById(R.id.left_text));
        mRightContainer = (RelativeLayout) mGoodsContentView.findViewById(R.id.right_container);
        mRightText = (TextView) mGoodsContentView.findViewById(R.id.right_text);
        mRightDivider = mGoodsContentView.findViewById(R.id.right_divider);

        mLlGoodsParamsDetail = (LinearLayout) mGoodsContentView.findViewById(R.id.goods_detail_view);
        mTvGoodsParams = (TextView) mGoodsContentView.findViewById(R.id.goods_format);
        mGoodsMarkLayout = (RelativeLayout) mGoodsContentView.findViewById(R.id.goods_mark_layout);

        mGoodsEvaFlowConttainer = (LinearLayout) mGoodsContentView.findViewById(R.id.eva_flow_container);
        mTvGoodsEvaNum = (TextView) mGoodsContentView.findViewById(R.id.eva_num_tip);
        mGoodsEvaFlow = (FlowLayout) mGoodsContentView.findViewById(R.id.flow_container);

        mGoodsEvaItemContainer = (LinearLayout) mGoodsContentView.findViewById(R.id.goods_eva_container);
        mTvAllEvaBtn = (TextView) mGoodsContentView.findViewById(R.id.all_eva_btn);
        mTvNoEvaTip = (TextView) mGoodsContentView.findViewById(R.id.no_evaluate_tips);

        mWebview = ((WebView) mGoodsContentView.findViewById(R.id.webview));

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Scripts in the loaded goods description reach JsImgInterface under the name
        // "imagelistner", and they can do so only because JavaScript is enabled on the line
        // before.
        mWebview.addJavascriptInterface(new JsImgInterface(GoodsDetailActivity.this), "imagelistner");
        mWebview.setWebViewClient(new MyWebViewClient());
        // The goods mark layout starts hidden; nothing in this class shows it again.
        mGoodsMarkLayout.setVisibility(View.GONE);

        mShareBtn.setOnClickListener(this);
        mLlSelectSku.setOnClickListener(this);
        mLeftContainer.setOnClickListener(this);
        mRightContainer.setOnClickListener(this);
        mTvAllEvaBtn.setOnClickListener(this);//全部评价
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(mGoodsContentView);

        // Registers both red-dot views for message notifications; onDestroy removes the same two
        // so the notifier does not keep references to a dead activity.
        EmMessageNotify.getInstance().addView(mHeadRedpoint);
        EmMessageNotify.getInstance().addView(mHeadRedpoint1);
    }

    @Override
    protected void initData() {
        // The token is sent only when logged in, and is an empty string otherwise; is_view is
        // always "1" for this request.
        ApiClient.getGoodsApi().getGoodsInfo(ApiClient.toMap(new String[][]{{"goods_id", mGoodsId + ""},
                {"token", (BaseApp.isLogin() ? getToken() : "")},
                {"is_view", "1"}}), new ApiCallback<GoodsInfo>() {
            @Override
            public void onApiSuccess(GoodsInfo goodsInfo) {
                mGoodsInfo = goodsInfo;
                showGoodsInfo();
            }

            @Override
            public void onApiError(Result errorResult) {
                super.onApiError(errorResult);
                // Error codes 500 and 301 close the page after the base handler has reported the
                // error; any other error leaves the page open with no content.
                if (errorResult.getCode() == 500) {
                    finish();
                } else if (errorResult.getCode() == 301) {
                    finish();
                }
            }
        });
        // The base initData runs right after the request is enqueued, not after it completes.
        super.initData();
    }

    /**
     * Called once the goods response arrives, and fills the banner, text fields, shop scores,
     * parameters and description from mGoodsInfo. It then builds the spec popup and reveals the
     * content.
     */
    private void showGoodsInfo() {

        List<String> picList = new ArrayList<String>();
        // Collects just the image URLs from the gallery entries; an empty gallery gives an empty
        // list, and the banner may still show the video.
        for (int i = 0; i < mGoodsInfo.getGallery().size(); i++) {
            picList.add(mGoodsInfo.getGallery().get(i).goods_img);
        }
        showGoodsGallery(mGoodsInfo.getVideo_url(), mGoodsInfo.getVideo_thumbnail(), picList);

        mTvGoodsName.setText(mGoodsInfo.getGoods_name());//商品名称
        mTvGoodsPrice.setText(mGoodsInfo.getPrice());
        mTvGoodsUnit.setText("/" + mGoodsInfo.getUnit());
        mTvShipFee.setText("运费：" + mGoodsInfo.getFreight());
        mTvSales.setText("库存:" + mGoodsInfo.getStock());
        mTvShipPlace.setText("发货地：" + mGoodsInfo.getShop_city());
        // The selected-spec label starts as a prompt; this class never updates it after a choice.
        mTvSkuProp.setText("请选择");
        mTvShopname.setText(mGoodsInfo.getShop_name());
        // Each shop score is formatted together with the shop review count by BaseUtils.getEvaNum.
        mTvShopDesc.setText(BaseUtils.getEvaNum(mGoodsInfo.getDesc_score(), mGoodsInfo.getShop_dp_count()));
        mTvShopSendSpeed.setText(BaseUtils.getEvaNum(mGoodsInfo.getLogistics_score(), mGoodsInfo.getShop_dp_count()));
        mTvShopServerAttitude.setText(BaseUtils.getEvaNum(mGoodsInfo.getService_score(), mGoodsInfo.getShop_dp_count()));

        //商品参数
        String goodsParams = "商品编码：" + mGoodsInfo.getId() + "\n" +
                "购买单位：" + mGoodsInfo.getUnit() + "\n" +
                "商品品牌：" + mGoodsInfo.getBrand_name() + "\n";
        mTvGoodsParams.setText(goodsParams);
        showWebViewData(mWebview, mGoodsInfo.getGoods_content());
        // The popup can only be created now, because its constructor takes the loaded GoodsInfo.
        initPopSpec();
        showCollectState(mGoodsInfo.getIs_collect() == 1);

        // Stores the shop's IM account with the shop name so a chat started from customer_service
        // can show that name.
        EmUtils.saveEaseUser(mGoodsInfo.getIm_account(), mGoodsInfo.getShop_name());
        showContent();
    }

    /**
     * 初始化规格选择popwindow
     */
    private void initPopSpec() {
        // Builds the popup only once; later calls from the buy and cart buttons reuse it, keeping
        // any state it holds.
        if (optionPopupWindows == null) {
            optionPopupWindows = new OptionPopupWindows(this, mGoodsInfo);
            optionPopupWindows.setOnOptionPopListener(this);
            // Dismissing the popup undoes the background dimming that lightoff applies whenever
            // the popup is shown.
            optionPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lighton();

                }
            });
        }
    }

    @OnClick({R.id.head_left_text,
            R.id.head_right_text,
            R.id.buy_now_btn,
            R.id.add_cart_btn,
            R.id.enter_store_btn,
            R.id.collection_btn,
            R.id.customer_service,
            R.id.head_left_text1,
            R.id.head_right_text1,
            R.id.show_message_layout,
            R.id.show_message_layout1})
    public void onViewClicked(View view) {
        // Until the goods response has arrived, every button here, including back, is ignored.
        if (mGoodsInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.head_left_text:
            case R.id.head_left_text1:
                onTaskActivityFinish();
                break;
            case R.id.head_right_text:
            case R.id.head_right_text1:
                // Only the cart button checks login before navigating; back is handled regardless.
                if (!BaseApp.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                CartActivity.start(this);
                break;
            case R.id.buy_now_btn://立即购买
                initPopSpec();
                // Type 0 is set for the buy-now button and type 1 for add-to-cart. The popup later
                // calls onClickAddOrder or onClickAddCart through the listener set in initPopSpec.
                optionPopupWindows.setType(0);
                optionPopupWindows.setAnimationStyle(R.style.ListphotoSelect);
                // Anchored to the root container at the bottom, with zero offsets.
                optionPopupWindows.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                lightoff();
                break;
            case R.id.add_cart_btn:
                initPopSpec();
                optionPopupWindows.setType(1);
                optionPopupWindows.setAnimationStyle(R.style.ListphotoSelect);
                optionPopupWindows.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                lightoff();
                break;
            case R.id.enter_store_btn://进入店铺
                ShopDetailActivity.start(this, mGoodsInfo.getShop_id());
                break;
            case R.id.collection_btn://收藏
                if (BaseApp.isLogin()) {
                    changeCollectState();
                } else {
                    LoginActivity.start(this);
                }
                break;
            case R.id.customer_service:
                if (BaseApp.isLogin()) {
                    EmUtils.startChat(this, mGoodsInfo.getIm_account(), mGoodsInfo);
                } else {
                    LoginActivity.start(this);
                }
                break;
            case R.id.show_message_layout:
            case R.id.show_message_layout1:
                // Both header variants anchor the message popup to mShowMsgLayout1.
                PopUtil.showPopupMsg(GoodsDetailActivity.this, mShowMsgLayout1); //右上角消息显示
                break;
        }
    }

    /**
     * Called only from the collection button, after the login check, so getToken refers to a
     * logged-in user.
     */
    private void changeCollectState() {
        if (mGoodsInfo == null) {
            return;
        }

        ApiClient.getGoodsApi().collect(getToken(), mGoodsId, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> voidResult, Response response) {
                // Flips the local collect flag only when the server reports success. The server
                // message is shown as a toast either way. Network failures show a toast and
                // the icon keeps its old state.
                if (voidResult.isOk()) {
                    mGoodsInfo.setIs_collect(mGoodsInfo.getIs_collect() == 0 ? 1 : 0);
                    showCollectState(mGoodsInfo.getIs_collect() == 1);
                }
                showToastSuccess(voidResult.getMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                showToastError("收藏失败，请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids, such as the tab containers and the all-evaluations
        // button, before this switch looks at the spec row.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.select_sku_layout:
                // Opens the popup without setting a type, so it keeps whatever type the last buy
                // or cart button set.
                optionPopupWindows.setAnimationStyle(R.style.ListphotoSelect);
                optionPopupWindows.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                lightoff();
                break;
        }
    }

    @Override
    public void onClickAddCart(List<SpecPriceModel> specPriceModels) {

        // The chosen specs are sent as a JSON array along with the goods id. A failure falls to
        // ApiCallback's default error handling, since only success is overridden here.
        ApiClient.getCartApi().addShopCart(getToken(), mGoodsInfo.getId(), ApiClient.toJsonArray(specPriceModels), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void result) {
                showToastSuccess("添加成功");
                // The event is posted sticky, so EventBus keeps it for subscribers that register
                // later, such as a cart screen opened afterwards.
                EventBus.getDefault().postSticky(new UIEvent(1092));
            }
        });
    }

    @Override
    public void onClickAddOrder(List<SpecPriceModel> specPriceModels) {
        // No request is made here; the shop id and name, the chosen specs and the freight are
        // bundled and handed to the order confirmation screen.
        SimpleShopInfo simpleShopInfo = new SimpleShopInfo();
        simpleShopInfo.setId(mGoodsInfo.getShop_id());
        simpleShopInfo.setShop_name(mGoodsInfo.getShop_name());
        SpecPriceModelList priceModelList = new SpecPriceModelList(simpleShopInfo, specPriceModels);
        priceModelList.setShippingFee(mGoodsInfo.getFreight());
        OrderConfirmActivity.start(this, priceModelList);
    }


    @Override
    public void onScroll(int dy) {
        // Offsets above 200 fade the opaque header in, and offsets from 1 to 199 fade it out. An
        // offset of exactly 200, or 0 and below, changes nothing. For example, scrolling to 250
        // shows the header, and scrolling back to 150 hides it.
        if (dy > 200) {
            if (!isUnAlphaShow) {
                //标题栏渐进显示
                mHeaderUnAlphaRl.setAlpha(0);

                mHeaderUnAlphaRl.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The listener fires asynchronously, so it skips view and status-bar work
                        // if the activity is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        mHeaderUnAlphaRl.setVisibility(View.VISIBLE);
                        // Uses the base class status bar style while the opaque header is visible,
                        // instead of the transparent one from this class's override.
                        GoodsDetailActivity.super.setStatusBar();
                    }

                }).start();
                // The flag is set when the animation starts rather than when it ends, so further
                // scroll events above 200 during the fade are ignored.
                isUnAlphaShow = true;
            }
        } else if (dy < 200 && dy > 0) {
            if (isUnAlphaShow) {

                mHeaderUnAlphaRl.setAlpha(1.0f);
                mHeaderUnAlphaRl.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (isFinishing()) {
                            return;
                        }
                        mHeaderUnAlphaRl.setVisibility(View.GONE);
                        // Calls this class's override, restoring the transparent status bar once
                        // the header is gone.
                        GoodsDetailActivity.this.setStatusBar();
                    }

                }).start();

                isUnAlphaShow = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addView calls in initView.
        EmMessageNotify.getInstance().removeView(mHeadRedpoint);
        EmMessageNotify.getInstance().removeView(mHeadRedpoint1);
    }

}
