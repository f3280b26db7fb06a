/*
 * Shows a launch screen with a countdown, and a launcher advert image when the server returns one,
 * then moves on to the guide or home screen. onCreate fetches adverts for the current city. The
 * first entry is drawn and made clickable; otherwise a bundled splash image is shown. onResume
 * starts the countdown, and its cancel callback calls toNext unless an advert click has already
 * opened another screen. After such a click, coming back to this activity triggers onRestart,
 * which also calls toNext.
 */
package com.galmevex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.BannerInfo;
import com.galmevex.customctrls.CountDownView;
import com.galmevex.enumerate.AdType;
import com.galmevex.enumerate.BannerLinkType;
import com.galmevex.global.AppConfig;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.LogKw;
import com.galmevex.util.PrefereUtils;
import com.tencent.bugly.beta.Beta;

import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener,
        CountDownView.OnCancelListener {

    ImageView mImageView;
    CountDownView mCountDownView;
    long oldTime;
    /**
     * Set by pauseThis when an advert click opens another screen, and checked by cancel so the
     * countdown does not also navigate.
     */
    private boolean mIsStartOther;

    @Override
    protected void onCreate(Bundle arg0) {
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        // setContentView comes after requestWindowFeature because Android throws if a window
        // feature is requested once content has been added.
        setContentView(R.layout.activity_splash);
        //透明
        StatusBarUtil.setTransparentForImageView(this, null);

        // The activity receives both the countdown's cancel callback and plain clicks on the view,
        // which act as the skip button.
        mCountDownView = (CountDownView) findViewById(R.id.tv_advertise_count_down);
        mCountDownView.setOnCancelListener(this);
        mCountDownView.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.iv_advertise_img);

        oldTime = System.currentTimeMillis();
        getLauncher();

    }

    private void getLauncher() {

        // Request parameters as key/value pairs: the current city id and the numeric position type
        // of launcher adverts.
        String[][] strs = {{"city", BaseApp.getCityId()}, {"position_id", AdType.LAUNCHER.getType() + ""}};

        ApiClient.getHomeApi().getAdList(ApiClient.toMap(strs), new ApiCallback<List<BannerInfo>>() {

            @Override
            public void onApiSuccess(final List<BannerInfo> data) {

                // Only the first advert is used; a null or empty list falls back to the bundled
                // splash drawable.
                if (data != null && data.size() >= 1) {

                    BaseUtils.glideAdImage(AppConfig.getImageUrl(data.get(0).getPic()), mImageView);
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The link is read at click time from the captured list. For goods and
                            // shop links it must be a decimal integer id, since Integer.parseInt
                            // throws otherwise. Other links open as a web page titled with the
                            // advert name, and an unknown type does nothing.
                            String linkType = data.get(0).getLink_type();
                            String link = data.get(0).getLink();
                            if (BannerLinkType.GOODS.getValue().equals(linkType)) {

                                // pauseThis runs before the detail screen starts, so the countdown
                                // cannot also navigate away.
                                pauseThis();

                                GoodsDetailActivity.start(SplashActivity.this,
                                        Integer.parseInt(link));

                            } else if (BannerLinkType.SHOP.getValue().equals(linkType)) {
                                pauseThis();
                                ShopDetailActivity.start(SplashActivity.this,
                                        Integer.parseInt(link));
                            } else if (BannerLinkType.OTHER.getValue().equals(linkType)) {
                                pauseThis();
                                WebPageActivity.start(SplashActivity.this, link, data.get(0).getName());
                            }

                        }
                    });
                } else {
                    mImageView.setImageResource(R.drawable.splash);
                }
            }

        });

    }

    @Override
    protected void onRestart() {
        // Runs whenever this stopped activity becomes visible again, such as after returning from
        // an advert's target screen, and the splash then goes straight on.
        super.onRestart();
        toNext();
    }

    private void pauseThis() {
        // The flag is set before cancelling, so if the view reports the cancel back through
        // cancel(), that callback already returns early.
        mIsStartOther = true;
        mCountDownView.cancel();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the countdown is shown and started again each time the activity
        // returns to the foreground.
        displayAdvertise();
        checkUpdate();
    }



    private void checkUpdate() {
        if (Beta.getUpgradeInfo() == null) {
            LogKw.e("无升级信息");
            return;
        }

    }

    private void displayAdvertise() {
        mCountDownView.setVisibility(View.VISIBLE);
        mCountDownView.start();
    }

    @Override
    public void onClick(View v) {
        // Clicking the countdown skips the wait by cancelling it; navigation is left to the cancel
        // callback.
        if (v.getId() == R.id.tv_advertise_count_down) {
            //点击 "跳过"
            mCountDownView.cancel();
        }
    }

    private void toNext() {
        // First launch goes to the guide screen and later launches go to home. finish removes the
        // splash so Back does not return to it.
        if (PrefereUtils.getInstance().isFirstOpen()) {
            GuideActivity.start(this);
        } else {
            HomeActivity.start(this);
        }
        finish();
    }

    @Override
    public void cancel() {
        // Countdown cancel callback: it ignores the cancel once an advert target has been opened.
        if (mIsStartOther) {
            return;
        }
        toNext();
    }

}
