/*
 * Holds the shared behaviour for goods detail screens: the evaluation summary, the image and video
 * banner, sharing, the collect icon and the switch between two tabs. The layout fields are
 * protected and, except mCollectStateTv, are not bound here, so a subclass has to assign them and
 * mGoodsId before initData runs. initData requests share info and evaluation statistics. When the
 * statistics show at least one evaluation, showEvaluateInfo fills the tag row and requests
 * evaluations, and showEvaItem then shows the first one. Every tag and the first evaluation open
 * AllEvaluateActivity unfiltered for mGoodsId. Share clicks need a login and share info that has
 * already arrived.
 */
package com.galmevex.ui.activity.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.bean.evaluate.EvaluateStatistical;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.user.ShareInfo;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.share.ShareUtil;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.VideoPlayerActivity;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.ui.adapter.GoodsEvaluateAdapter;
import com.galmevex.ui.holderview.HolderView;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.CommonUtil;
import com.galmevex.util.PopUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseGoodsDetailActivity extends BaseActivity implements UMShareListener {

    protected FlowLayout mGoodsEvaFlow;
    /**
     * Supplied by subclasses; mGoodsMarkLayout is the evaluation tab's content and is toggled by
     * the right_container click.
     */
    protected RelativeLayout mGoodsMarkLayout, mLeftContainer, mRightContainer;
    protected TextView mTvAllEvaBtn, mLeftText, mRightText, mTvGoodsEvaNum, mTvNoEvaTip, mTvGoodsParams;
    protected LinearLayout mGoodsEvaItemContainer, mGoodsEvaFlowConttainer, mLlGoodsParamsDetail;
    protected View mLeftDivider, mRightDivider;
    protected ConvenientBanner<String> mConvenientBanner;
    /**
     * Stays null until getShareInfo succeeds, and it is never requested while logged out; the
     * share click does nothing while it is null.
     */
    protected ShareInfo mShareInfo;
    protected RadioButton mShareBtn;
    @Bind(R.id.collection_btn)
    TextView mCollectStateTv;

    protected int mGoodsId;
    protected WebView mWebview;

    @Override
    protected void initData() {
        super.initData();
        getShareInfo();

        getEvaluateStatistical();
    }

    protected void getShareInfo() {
        // Logged-out users make no request, so mShareInfo keeps its current value.
        if (BaseApp.isLogin()) {
            ApiClient.getUserApi().getShareInfo(getToken(),
                    new ApiCallback<ShareInfo>() {
                        @Override
                        public void onApiSuccess(ShareInfo data) {
                            mShareInfo = data;
                        }
                    });
        }
    }

    protected void getEvaluateStatistical() {
        ApiClient.getEvaluateApi().statistical(mGoodsId, new ApiCallback<EvaluateStatistical>() {
            @Override
            public void onApiSuccess(EvaluateStatistical data) {
                showEvaluateInfo(data);
            }
        });
    }

    /**
     * Sends only goods_id with no page row, and showEvaItem uses just the first item of what comes
     * back.
     */
    protected void getGoodsEva() {
        ApiClient.getEvaluateApi().getCommentByGoods(
                ApiClient.toMap(new String[][]{
                        {"goods_id", mGoodsId + ""},
                }),
                new ApiCallback<Page<EvaluateItem>>() {
                    @Override
                    public void onApiSuccess(Page<EvaluateItem> data) {
                        showEvaItem(data);
                    }
                });
    }

    protected void showEvaItem(Page<EvaluateItem> data) {
        // The list adapter is used to render the view for position 0 only, with no recycled view
        // and no parent, so that one row can sit inside a plain container. The statistics reported
        // at least one evaluation before this request was made.
        GoodsEvaluateAdapter evaluateAdapter = new GoodsEvaluateAdapter(this, data.getData());
        View view = evaluateAdapter.getView(0, null, null);
        mGoodsEvaItemContainer.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                AllEvaluateActivity.start(BaseGoodsDetailActivity.this, mGoodsId, "");
            }
        });
    }

    protected void showEvaluateInfo(EvaluateStatistical data) {
        // With no evaluations, the empty tip is shown and the tag row and "all" button are hidden;
        // returning early also skips the evaluation request.
        if (data.getTotal_num() <= 0) {
            mTvNoEvaTip.setVisibility(View.VISIBLE);
            mGoodsEvaFlowConttainer.setVisibility(View.GONE);
            mTvAllEvaBtn.setVisibility(View.GONE);
            return;
        }

        getGoodsEva();

        mRightText.setText("\u5546\u54c1\u8bc4\u4ef7(" + data.getTotal_num() + ")");
        mTvGoodsEvaNum.setText("\u6240\u6709\u8bc4\u4ef7(" + data.getTotal_num() + ")");

        // The tags are labelled with the same counts used by AllEvaluateActivity, but here they
        // carry no filter; a click on any of them opens the full list.
        mGoodsEvaFlow.addView(createEvaTagView("\u5168\u90e8(" + data.getTotal_num() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u597d\u8bc4(" + data.getPositive() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u4e2d\u8bc4(" + data.getNeutral() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u5dee\u8bc4(" + data.getNegative() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u8ddf\u63cf\u8ff0\u4e00\u81f4(" + data.getDesc_good() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u7269\u6d41\u670d\u52a1\u597d(" + data.getLogistics_good() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u6709\u56fe(" + data.getPic_num() + ")"));
        mGoodsEvaFlow.addView(createEvaTagView("\u5546\u5bb6\u670d\u52a1\u597d(" + data.getService_good() + ")"));
    }

    private TextView createEvaTagView(String txt) {
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.red9_corners4_bg);
        textView.setTextColor(getResources().getColorStateList(R.color.selector_c));
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setText(txt);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                AllEvaluateActivity.start(BaseGoodsDetailActivity.this, mGoodsId, "");
            }
        });
        return textView;
    }

    protected void addImageClickListner() {
        // Injects script that gives every img element on the loaded page a click handler calling
        // openImage with the image's src on the page object named imagelistner. The handler only
        // reaches Java if an object is exposed to the page under that name. JavaScript must also
        // be enabled and the images already present, which MyWebViewClient arranges after the page
        // has finished loading.
        mWebview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()"
                );
    }


    protected void showGoodsGallery(final String video_url, final String video_thumbnial, final List<String> imgUrl) {

        // Works on a copy, so the caller's imgUrl stays a plain image list; the click handler
        // below indexes into that list.
        List<String> imgUrlsTmp = new ArrayList<>();
        imgUrlsTmp.addAll(imgUrl);
        if (!TextUtils.isEmpty(video_url)) {
            // With a video, its thumbnail becomes page 0 and every image moves one place to the
            // right.
            imgUrlsTmp.add(0, video_thumbnial);
        }

        mConvenientBanner.setPages(new CBViewHolderCreator<HolderView>() {
            @Override
            public HolderView createHolder() {
                return new HolderView();
            }
        }, imgUrlsTmp)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Maps a banner position back to the image list. Example: with a video and
                        // three images the banner has four pages; page 0 plays the video and page
                        // 2 opens imgUrl index 1. Without a video, positions map one to one.
                        if (!TextUtils.isEmpty(video_url)) {
                            if (position == 0) {
                                VideoPlayerActivity.start(BaseGoodsDetailActivity.this, video_thumbnial, video_url);
                            } else {
                                MyUtils.imageBrower(BaseGoodsDetailActivity.this, position - 1, imgUrl);
                            }
                        } else {
                            MyUtils.imageBrower(BaseGoodsDetailActivity.this, position, imgUrl);
                        }
                    }
                }).startTurning(3 * 1000);
    }

    protected void showCollectState(boolean isCollect) {
        CommonUtil.setDrawableTop(this, mCollectStateTv, isCollect ? R.drawable.ico_shoucang_hl_goods_detail : R.drawable.ico_shoucang_normal_goods_detail);
    }

    /**
     * Returns a fixed label for a null or empty list. Otherwise it returns a leading newline
     * followed by one "brand-series-style" line per entry, each ending in a newline. An empty
     * series or style name is replaced by a fixed "all" label, so a brand with no series and style
     * X gives brand, that label and X joined by dashes.
     */
    protected String getGoodsCarStyle(List<GoodsInfo.CarstylesArr> carStyles) {
        if (carStyles == null || carStyles.size() == 0) {
            return "\u901a\u7528";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (int i = 0; i < carStyles.size(); i++) {
            GoodsInfo.CarstylesArr style = carStyles.get(i);
            sb.append(style.carbrand_name).append("-")
                    .append(TextUtils.isEmpty(style.carseries_name) ? ("\u5168\u90e8\u8f66\u7cfb") : style.carseries_name)
                    .append("-")
                    .append(TextUtils.isEmpty(style.carstyle_name) ? "\u5168\u90e8\u5e74\u6b3e" : style.carstyle_name)
                    .append("\n");
        }
        return sb.toString();
    }

    /**
     * Turns JavaScript on after each page finishes loading, which the injected image script
     * depends on.
     */
    protected class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UIEvent event) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.share_btn:
                // Logged-out users go to login first; when logged in but the share info has not
                // arrived, the tap is ignored.
                if (!BaseApp.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (mShareInfo == null) {
                    return;
                }
                share(mShareInfo);
                break;
            // Shows the left tab: its text turns red, and the parameters detail replaces the
            // evaluation layout. right_container below does the reverse.
            case R.id.left_container:
                mLeftText.setTextColor(getResources().getColor(R.color.red_1));
                mRightText.setTextColor(getResources().getColor(R.color.black_2));
                mLeftDivider.setVisibility(View.VISIBLE);
                mRightDivider.setVisibility(View.GONE);
                mGoodsMarkLayout.setVisibility(View.GONE);
                mLlGoodsParamsDetail.setVisibility(View.VISIBLE);
                break;
            case R.id.right_container:
                mLeftText.setTextColor(getResources().getColor(R.color.black_2));
                mRightText.setTextColor(getResources().getColor(R.color.red_1));
                mLeftDivider.setVisibility(View.GONE);
                mLlGoodsParamsDetail.setVisibility(View.GONE);
                mRightDivider.setVisibility(View.VISIBLE);
                mGoodsMarkLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.all_eva_btn:
                AllEvaluateActivity.start(BaseGoodsDetailActivity.this, mGoodsId, "");
                break;
        }
    }

    /**
     * These four callbacks receive the outcome of shares started in share(), which passes this
     * activity as the listener; none of them takes any action.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onTaskActivityFinish instead of the default back
        // handling; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTaskActivityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the Umeng share API after the base handling, so share
        // flows it started can receive their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Opens the share popup. Both WeChat options send the same fixed title with shareInfo's share
     * URL, and the copy option puts that URL on the clipboard.
     */
    protected void share(final ShareInfo shareInfo) {
        PopUtil.showPopupShare(this, new PopUtil.ShareCallback() {
            @Override
            public void wx() {
                ShareUtil.get().shareWx(BaseGoodsDetailActivity.this, "\u5206\u4eab", shareInfo.getShare_url(), BaseGoodsDetailActivity.this);
            }

            @Override
            public void wxFriendLoop() {
                ShareUtil.get().shareWxCircle(BaseGoodsDetailActivity.this, "\u5206\u4eab", shareInfo.getShare_url(), BaseGoodsDetailActivity.this);
            }

            @Override
            public void copy() {
                BaseUtils.copyUrl(BaseGoodsDetailActivity.this, shareInfo.getShare_url());
            }
        });

    }


}
