/*
 * Shows new goods for the last seven days. The screen has a collapsing header with an ad banner, a
 * tab strip with one tab per day, and a grid that can be dropped down to pick a day. initUI binds
 * the views and builds empty title and fragment lists that it shares with the pager adapter.
 * initData then requests the banner, fills the seven date titles, wires the pager and tabs, adds
 * one fragment per title and creates the grid adapter last. Swiping, tab taps and grid choices
 * keep the pager, tabs and grid in step through the shared titles list and currentItem.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.BannerInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.enumerate.AdType;
import com.galmevex.enumerate.BannerLinkType;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.AppBarStateChangeListener;
import com.galmevex.listenter.SubjectChoiceListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.WebPageActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.MyGridAdapter;
import com.galmevex.ui.adapter.ViewPagerAdapter;
import com.galmevex.ui.fragment.home.NewGoodsFragment;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日新品
 */

public class NewEveryDayActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppBarLayout app_bar_layout;
    private ImageView mHeadImg;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private CommonTitleBar vip_common_title_bar;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    /**
     * Holds one tab title per day, today first. Index i here matches fragment i in mList, and the
     * grid uses the same strings to pick a day.
     */
    private List<String> mTitles;
    /**
     * Holds the pager pages. It is filled in initData after the adapter is built, so the adapter
     * must be notified afterwards.
     */
    private List<Fragment> mList;
    private ViewPagerAdapter mAdapter;
    private RelativeLayout rl_image_right;
    private NoScrollGridView my_gridView;
    private LinearLayout ll_tablayout;
    private ImageView img_down;
    /**
     * True while the day grid is hidden. changeState flips it together with the grid visibility
     * and the arrow icon.
     */
    private boolean isDown = true;
    private MyGridAdapter myGridAdapter;
    /**
     * Title of the selected day, passed to the grid adapter so it can mark the current choice.
     */
    private String currentItem;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewEveryDayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Makes the status bar see-through over the header so the banner shows behind it. The app bar
     * listener switches to the base style once the header is collapsed.
     */
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, toolbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_everyday;
    }

    /**
     * Binds the views and hides the day grid at start. Creates the empty lists and the pager
     * adapter that shares them; initData fills the lists later.
     */
    @Override
    protected void initUI() {
        rl_image_right = (RelativeLayout) findViewById(R.id.rl_image_right);
        rl_image_right.setOnClickListener(this);
        my_gridView = (NoScrollGridView) findViewById(R.id.my_gridView);
        my_gridView.setVisibility(View.GONE);
        img_down = (ImageView) findViewById(R.id.img_down);
        img_down.setOnClickListener(this);
        ll_tablayout = (LinearLayout) findViewById(R.id.ll_tablayout);
        toolbar = (Toolbar) findViewById(R.id.vip_toolbar);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mHeadImg = (ImageView) findViewById(R.id.head_img);
        mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
        vip_common_title_bar = (CommonTitleBar) findViewById(R.id.vip_common_title_bar);
        // The title starts empty while the header is expanded; the app bar listener sets it once
        // collapsed.
        vip_common_title_bar.setTitleText("");
        vip_common_title_bar.setLeftTextClickListener(this);

        mTitles = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mList, mTitles);
        //按Banner比例设置ImageView的高度
        BaseUtils.setViewHeightRadio(this, mHeadImg, BaseUtils.getBannerRadio());
    }

    /**
     * Adds seven titles as month and day. On iteration i the calendar moves back i days, so i = 0
     * gives today and i = 6 gives six days ago.
     */
    private void loadTab() {
        for (int i = 0; i < 7; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            mTitles.add(TimeUtil.transformLongTimeFormat(calendar.getTimeInMillis(), "MM月dd日"));
        }
    }

    /**
     * Order matters here. Titles must be loaded before fragments are built from mTitles.size(),
     * and the grid adapter is built last from the first title.
     */
    @Override
    protected void initData() {
        getBanner();
        loadTab();
        setSupportActionBar(toolbar);
        collapsingToolbarLayout.setTitle("CollapsingToolbarLayout");
        //CollapsingToolbarLayout里面正常展开时候标题的颜色
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        //CollapsingToolbarLayout里面收缩后标题的颜色
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GREEN);

        // Switches the title bar between three looks as the header scrolls. Expanded gives a
        // transparent bar with no title, collapsed gives a white bar with the screen title and the
        // base status bar, and in between stays transparent with the title left as it was.
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.transparent));
                    StatusBarUtil.setTranslucentForImageView(NewEveryDayActivity.this, toolbar);
                    vip_common_title_bar.setTitleText("");
                } else if (state == State.COLLAPSED) {
                    vip_common_title_bar.setTitleText("每日新品");
                    NewEveryDayActivity.super.setStatusBar();
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.white_color));
                } else {
                    StatusBarUtil.setTranslucentForImageView(NewEveryDayActivity.this, toolbar);
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // The tabs take their labels from the adapter's page titles, which come from the same
        // mTitles list.
        tabLayout.setupWithViewPager(viewpager);
        //添加页卡视图
        viewpager.setAdapter(mAdapter);
        // On a swipe or tab tap, records the new day and tells the grid adapter, so the grid
        // highlight follows the pager.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = mTitles.get(position);
                myGridAdapter.setCurrentSubject(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Builds one fragment per title, using the same day offset as loadTab but a full
        // year-month-day date. Page i therefore shows the goods of the day whose title is
        // mTitles.get(i).
        for (int i = 0; i < mTitles.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            mList.add(NewGoodsFragment.newInstance(TimeUtil.transformLongTimeFormat(calendar.getTimeInMillis(), "yyyy-MM-dd")));
        }
        // The list was filled after the adapter was created, so the adapter must be told about the
        // new pages.
        mAdapter.notifyDataSetChanged();
        //ViewPager预加载所有
        viewpager.setOffscreenPageLimit(mTitles.size() - 1);
        currentItem = mTitles.get(0);
        myGridAdapter = new MyGridAdapter(this, currentItem, mTitles);
        // A day picked in the grid is mapped back to its tab by its position in mTitles. Selecting
        // that tab moves the pager, and then the grid is folded away.
        myGridAdapter.setCurrentSubjectListener(new SubjectChoiceListener() {
            @Override
            public void onSubjectClick(String itemInfo) {
                tabLayout.getTabAt(mTitles.indexOf(itemInfo)).select();
                changeState();
            }
        });
        my_gridView.setAdapter(myGridAdapter);
    }

    /**
     * Requests the ad list for this screen's ad position and the current city; only the first ad
     * is used.
     */
    private void getBanner() {
        ApiClient.getHomeApi().getAdList(ApiClient.toMap(new String[][]{
                {"city", BaseApp.getCityId()},
                {"position_id", "" + AdType.NEW_EVERY.getType()}}), new ApiCallback<List<BannerInfo>>() {
            @Override
            public void onApiSuccess(final List<BannerInfo> data) {
                // With no ads, shows the bundled placeholder image and sets no click action.
                if (data == null || data.size() < 1) {
                    mHeadImg.setImageResource(R.drawable.new_goods_put);
                } else {
                    //广告从服务器加载 若无 显示占位图
                    BaseUtils.glideAdImage(data.get(0).getPic(), mHeadImg);
                    // The click action depends on the ad's link type. Goods and shop links carry a
                    // numeric id for the detail screen, other links open as a web page titled with
                    // the ad name, and any other type does nothing.
                    mHeadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String type = data.get(0).getLink_type();
                            String link = data.get(0).getLink();
                            if (BannerLinkType.GOODS.getValue().equals(type)) {
                                GoodsDetailActivity.start(NewEveryDayActivity.this, Integer.parseInt(link));
                            } else if (BannerLinkType.SHOP.getValue().equals(type)) {
                                ShopDetailActivity.start(NewEveryDayActivity.this, Integer.parseInt(link));
                            } else if (BannerLinkType.OTHER.getValue().equals(type)) {
                                WebPageActivity.start(NewEveryDayActivity.this, link, data.get(0).getName());
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The right-side area and the arrow toggle the grid here; other ids go to the base handler.
        if (id == R.id.rl_image_right || id == R.id.img_down) {
            changeState();
        }
    }

    /**
     * Flips the grid between shown and hidden and swaps the arrow to match. It is called from the
     * arrow, the right-side area and after a grid choice.
     */
    private void changeState() {
        if (isDown) {
            isDown = false;
            my_gridView.setVisibility(View.VISIBLE);
            img_down.setImageResource(R.drawable.arrow_up);
        } else {
            isDown = true;
            my_gridView.setVisibility(View.GONE);
            img_down.setImageResource(R.drawable.arrow_down);
        }
    }
}
