/*
 * Shows one goods item to its shop and lets the user change whether it is listed. start passes the
 * id as an intent extra, initUI reads it, and initData fetches GoodsInfo with that id and the
 * token. On success the result is stored in mGoodsInfo, and showGoodsInfo fills the banner, text
 * fields, status button, spec popup and web content from it. A click on the status button sends a
 * new status and calls initData again on success, so the whole screen redraws from fresh data. The
 * spec layout shows the popup and calls lightoff, and the popup's dismiss listener calls lighton.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.popupwindow.OptionPopupWindows;
import com.galmevex.enumerate.ShopGoodsStatus;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.VideoPlayerActivity;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.ui.holderview.HolderView;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家商品详情
 */
public class ShopGoodsDetailActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.convenient_banner)
    ConvenientBanner mConvenientBanner;
    @Bind(R.id.goods_name)
    TextView mGoodsName;
    @Bind(R.id.goods_price)
    TextView mGoodsPrice;
    @Bind(R.id.goods_area)
    TextView mGoodsArea;
    @Bind(R.id.goods_format)
    TextView mGoodsFormat;
    @Bind(R.id.goods_car_style)
    TextView mGoodsCarStyle;
    @Bind(R.id.goods_status)
    Button mGoodsStatus;
    @Bind(R.id.webview)
    WebView webview;
    /**
     * Null until the first fetch succeeds; the status click checks for this before using it.
     */
    private GoodsInfo mGoodsInfo;
    private int mGoodsId;
    /**
     * Created only by initPopSpec and cleared at the start of each reload in showGoodsInfo.
     */
    private OptionPopupWindows optionPopupWindows;

    /**
     * Use this to open the screen so the extra key matches the one initUI reads.
     */
    public static void start(Context context, int goodsId) {
        Intent intent = new Intent(context, ShopGoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.shop_goods_detial_activity;
    }

    @Override
    protected void initUI() {
        // The key must match the one start writes; without the extra the id is 0.
        mGoodsId = getIntent().getIntExtra("goods_id", 0);
        mToolbar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        // toMap takes key/value rows, so the id is sent as a string, e.g. 57 becomes "57". Only
        // onApiSuccess is overridden here, so the screen is filled only when the call succeeds.
        ApiClient.getGoodsApi().getGoodsInfo(ApiClient.toMap(new String[][]{
                {"goods_id", "" + mGoodsId},
                {"token", getToken()}
        }), new ApiCallback<GoodsInfo>() {
            @Override
            public void onApiSuccess(GoodsInfo result) {
                mGoodsInfo = result;
                showGoodsInfo();
            }
        });


    }

    private void showGoodsInfo() {
        BaseUtils.setViewHeightRadio(this, mConvenientBanner, BaseUtils.getGoodsPicRadio());
        // imgUrl holds only the gallery images and is what the image browser gets. bannerList may
        // also hold a video thumbnail in front, so when there is a video a banner page index is
        // one higher than its imgUrl index.
        final List<String> imgUrl = new ArrayList<>();
        List<String> bannerList = new ArrayList<>();
        for (int i = 0; i < mGoodsInfo.getGallery().size(); i++) {
            imgUrl.add(mGoodsInfo.getGallery().get(i).goods_img);
        }
        bannerList.addAll(imgUrl);
        // With a video, the thumbnail becomes page 0: gallery [a, b] gives banner [thumb, a, b]
        // while imgUrl stays [a, b].
        if (!TextUtils.isEmpty(mGoodsInfo.getVideo_url())) {
            bannerList.add(0, mGoodsInfo.getVideo_thumbnail());
        }
        mConvenientBanner.setPages(new CBViewHolderCreator<HolderView>() {
            @Override
            public HolderView createHolder() {
                return new HolderView();
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Maps the tapped page back to imgUrl. With a video, page 0 plays it and page 2
                // opens imgUrl index 1. Without a video, the page index is the imgUrl index.
                if (!TextUtils.isEmpty(mGoodsInfo.getVideo_url())) {
                    if (position == 0) {
                        VideoPlayerActivity.start(ShopGoodsDetailActivity.this, mGoodsInfo.getVideo_thumbnail(), mGoodsInfo.getVideo_url());
                    } else {
                        MyUtils.imageBrower(ShopGoodsDetailActivity.this, position - 1, imgUrl);
                    }
                } else {
                    MyUtils.imageBrower(ShopGoodsDetailActivity.this, position, imgUrl);
                }
            }
        }).startTurning(3000);

        mGoodsName.setText(mGoodsInfo.getGoods_name());
        mGoodsPrice.setText(mGoodsInfo.getPrice());
        mGoodsArea.setText(String.format("销售区域：%s", getSellArea()));
        // Every line ends with a newline, including the brand line.
        String infoText = "商品编码：" + mGoodsInfo.getId() + "\n"
                + "购买单位：" + mGoodsInfo.getUnit() + "\n"
                + "商品品牌：" + mGoodsInfo.getBrand_name() + "\n";
        mGoodsFormat.setText(infoText);
        mGoodsCarStyle.setText(getGoodsCarStyle(mGoodsInfo.getCarstyles_arr()));
        // Listed and delisted items get an enabled button that offers the opposite action. The two
        // review states get a disabled button that shows the state's name. Any other status leaves
        // the button text and enabled state as they already were.
        if (mGoodsInfo.getStatus() == Integer.valueOf(ShopGoodsStatus.PUTAWAY.getValue())) {
            mGoodsStatus.setText("已上架，点击下架");
            mGoodsStatus.setEnabled(true);
        } else if (mGoodsInfo.getStatus() == Integer.valueOf(ShopGoodsStatus.SOLDOUT.getValue())) {
            mGoodsStatus.setText("已下架，点击重新上架");
            mGoodsStatus.setEnabled(true);
        } else if (mGoodsInfo.getStatus() == Integer.valueOf(ShopGoodsStatus.PASSING.getValue())) {
            mGoodsStatus.setText(ShopGoodsStatus.PASSING.getName());
            mGoodsStatus.setEnabled(false);
        } else if (mGoodsInfo.getStatus() == Integer.valueOf(ShopGoodsStatus.NOPASS.getValue())) {
            mGoodsStatus.setText(ShopGoodsStatus.NOPASS.getName());
            mGoodsStatus.setEnabled(false);
        }
        // The popup is rebuilt on every load so that it holds the current GoodsInfo.
        optionPopupWindows = null;
        // Coming right after the reset, this always builds a new popup from the freshly loaded
        // mGoodsInfo.
        initPopSpec();
        showWebViewData(webview, mGoodsInfo.getGoods_content());
    }

    /**
     * Builds the popup only when none exists, so repeated spec clicks reuse the same instance
     * until the next reload.
     */
    private void initPopSpec() {
        if (optionPopupWindows == null) {
            optionPopupWindows = new OptionPopupWindows(this, mGoodsInfo,true);
            optionPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lighton();
                }
            });
        }
    }


    /**
     * Returns "通用" for a null or empty list. Otherwise the text starts with a newline and has one
     * line per entry in brand-series-year form, with defaults for an empty series or year. For
     * example {brandA, "", ""} gives "\nbrandA-全部车系-全部年款\n".
     */
    protected String getGoodsCarStyle(List<GoodsInfo.CarstylesArr> list) {
        if (list == null || list.size() == 0) {
            return "通用";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (int i = 0; i < list.size(); i++) {
            GoodsInfo.CarstylesArr carstylesArr = list.get(i);
            sb.append(carstylesArr.carbrand_name);
            sb.append("-");
            sb.append(TextUtils.isEmpty(carstylesArr.carseries_name) ? "全部车系" : carstylesArr.carseries_name);
            sb.append("-");
            sb.append(TextUtils.isEmpty(carstylesArr.carstyle_name) ? "全部年款" : carstylesArr.carstyle_name);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Joins city names with "、" in list order, but returns "全国" as soon as any entry has city_id 1
     * and drops the names gathered so far. For example [cityA, cityB] gives "cityA、cityB", and an
     * empty list gives "".
     */
    private String getSellArea() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mGoodsInfo.getCity_infos().size(); i++) {
            GoodsInfo.CityInfos cityInfos = mGoodsInfo.getCity_infos().get(i);
            if (cityInfos.city_id == 1) {
                return "全国";
            }
            sb.append(cityInfos.city_name);
            // Puts the separator only between names, never after the last one.
            if (i != mGoodsInfo.getCity_infos().size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    @OnClick({R.id.goods_status, R.id.select_sku_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goods_status://上架 下架
                if (mGoodsInfo == null) {
                    break;
                }
                showProgress();
                // Sends 2 when the current status equals PUTAWAY's value and 1 otherwise, for a
                // single-element id array.
                ApiClient.getGoodsApi().setGoodsStatus(getToken(), new int[]{mGoodsId}, mGoodsInfo.getStatus() == Integer.valueOf(ShopGoodsStatus.PUTAWAY.getValue()) ? 2 : 1, new ApiCallback<Void>() {
                    @Override
                    public void onApiSuccess(Void result) {
                        // Refetching redraws everything, including the button label and a new
                        // popup holding the updated info.
                        initData();//刷新
                    }
                });
                break;

            case R.id.select_sku_layout://选择SKU规格
                // Makes sure a popup exists before it is styled and shown.
                initPopSpec();
                optionPopupWindows.setAnimationStyle(R.style.ListphotoSelect);
                // The popup is anchored to the container view at the bottom center with no offset.
                optionPopupWindows.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                lightoff();
                break;
        }
    }

}
