/*
 * Shows one goods category on a screen with a collapsing header, with one tab per subcategory. The
 * header image comes from the category's picture. initData calls loadTab, which fetches the
 * subcategories from the goods API, and each one becomes a GoodsListFragment page plus a title in
 * lists the pager adapter already wraps. A grid menu lists the same titles: picking an entry
 * selects its tab and toggles the grid. Swiping pages updates the grid's highlighted entry. App
 * bar collapse state switches the title bar between transparent and untitled, and white with the
 * category name.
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
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.listenter.AppBarStateChangeListener;
import com.galmevex.listenter.SubjectChoiceListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.MyGridAdapter;
import com.galmevex.ui.adapter.ViewPagerAdapter;
import com.galmevex.ui.fragment.home.GoodsListFragment;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class CarLifeActivity extends BaseActivity implements  View.OnClickListener {

    private ViewPager viewpager;
    private ViewPagerAdapter mAdapter;
    private TabLayout tabLayout;
    private List<String> mTitles;
    private List<Fragment> mList;
    private List<GoodsCategory> mCategoryList;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private AppBarLayout app_bar_layout;
    private CommonTitleBar vip_common_title_bar;
    private ImageView mHeaderImg;
    private NoScrollGridView my_gridView;
    private MyGridAdapter myGridAdapter;
    /**
     * Title of the selected tab, handed to MyGridAdapter as the highlighted subject; it stays
     * empty until the subcategories arrive.
     */
    private String currentItem = "";
    private RelativeLayout rl_image_right;
    private ImageView img_down;
    /**
     * True while the grid menu is hidden and the arrow points down; only changeState flips it.
     */
    private boolean isDown = true;
    private LinearLayout ll_tablayout;
    private GoodsCategory mGoodsCategory;
    /**
     * Index of the tab to open first, read from the "position" extra, which defaults to 0.
     */
    private int position;

    /**
     * Builds a category holding only id, name and picture, and always opens the first tab.
     */
    public static void start(Context context, int id, String name, String pic){
        GoodsCategory goodsCategory = new GoodsCategory();
        goodsCategory.setId(id);
        goodsCategory.setName(name);
        goodsCategory.setPic(pic);
        start(context, goodsCategory, 0);
    }
    /**
     * The extra keys "data" and "position" must match what initUI reads. position must be below
     * the number of subcategories, or initFragments fails on mTitles.get(position).
     */
    public static void start(Context context, GoodsCategory goodsCategory, int position){
        Intent starter = new Intent(context, CarLifeActivity.class);
        starter.putExtra("data", goodsCategory);
        starter.putExtra("position", position);
        context.startActivity(starter);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, toolbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_everyday;
    }

    @Override
    protected void initUI() {
        // initData's loadTab uses mGoodsCategory's id, so this read must happen before that call.
        mGoodsCategory = (GoodsCategory) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        rl_image_right = (RelativeLayout) findViewById(R.id.rl_image_right);
        rl_image_right.setOnClickListener(this);
        my_gridView = (NoScrollGridView)findViewById(R.id.my_gridView);
        // Starts hidden to agree with isDown being true.
        my_gridView.setVisibility(View.GONE);
        img_down = (ImageView)findViewById(R.id.img_down);
        img_down.setOnClickListener(this);
        ll_tablayout = (LinearLayout) findViewById(R.id.ll_tablayout);
        toolbar = (Toolbar)findViewById(R.id.vip_toolbar);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_layout);
        app_bar_layout = (AppBarLayout)findViewById(R.id.app_bar_layout);
        vip_common_title_bar = (CommonTitleBar) findViewById(R.id.vip_common_title_bar);
        mHeaderImg = (ImageView)findViewById(R.id.head_img);
        BaseUtils.glideAdImage(mGoodsCategory.getPic(), mHeaderImg);
        vip_common_title_bar.setLeftTextClickListener(this);
        mTitles = new ArrayList<>();
        mList = new ArrayList<>();
        // The adapter wraps the same two lists that initFragments later fills, so
        // notifyDataSetChanged shows the added pages without building a new adapter.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mList, mTitles);
        BaseUtils.setViewHeightRadio(this, mHeaderImg, BaseUtils.getBannerRadio());
    }

    private void loadTab(){
        ApiClient.getGoodsApi().getCategoryList(mGoodsCategory.getId(), new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(List<GoodsCategory> goodsCategories) {
                // Only the success callback is handled, so a failed request leaves the pager with
                // no pages.
                mCategoryList = goodsCategories;
                initFragments();
            }
        });
    }

    private void initFragments(){
        for(int i = 0 ;i < mCategoryList.size(); i++){
            GoodsCategory goodsCategory = mCategoryList.get(i);
            mList.add(GoodsListFragment.newInstance(goodsCategory.getId()));
            mTitles.add(goodsCategory.getName());
        }
        // With no subcategories this returns early, so the pager is never notified, no grid
        // adapter is created and the start position is not applied.
        if(mTitles.size() < 1){
            return;
        }
        mAdapter.notifyDataSetChanged();
        // Keeps every page alive. For example, 5 tabs give a limit of 4, so no fragment is torn
        // down while swiping.
        viewpager.setOffscreenPageLimit(mTitles.size() - 1);
        //menu列表
        myGridAdapter = new MyGridAdapter(this, currentItem, mTitles);
        myGridAdapter.setCurrentSubjectListener(new SubjectChoiceListener() {
            @Override
            public void onSubjectClick(String subject) {
                // indexOf returns the first title that matches, so duplicate names always select
                // the earlier tab. changeState then hides the grid, which was open when the entry
                // was tapped.
                tabLayout.getTabAt(mTitles.indexOf(subject)).select();
                changeState();
            }
        });
        my_gridView.setAdapter(myGridAdapter);
        // For example, with 3 subcategories a position of 3 passes here, but the next line throws
        // IndexOutOfBoundsException.
        viewpager.setCurrentItem(position);
        // Sets the highlight directly for the starting tab rather than depending on
        // onPageSelected.
        currentItem = mTitles.get(position);
        myGridAdapter.setCurrentSubject(currentItem);
    }
    @Override
    protected void initData() {
        //添加Tab
        loadTab();
        setSupportActionBar(toolbar);
        //设置COllapsingToolBarLayout的标题
        collapsingToolbarLayout.setTitle("CollapsingToolbarLayout");
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GREEN);
        //添加滑动监听器
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded: the title bar turns transparent with no text, so the header image
                // shows under a translucent status bar.
                if (state == State.EXPANDED) {
                    //展开状态
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.transparent));
                    StatusBarUtil.setTranslucentForImageView(CarLifeActivity.this, toolbar);
                    vip_common_title_bar.setTitleText("");

                }else if(state == State.COLLAPSED){
                    vip_common_title_bar.setTitleText(mGoodsCategory.getName());
                    // Calls BaseActivity's setStatusBar, not the translucent override in this
                    // class, so the status bar gets the default look while the bar is collapsed.
                    CarLifeActivity.super.setStatusBar();

                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.white_color));

                }else {
                    StatusBarUtil.setTranslucentForImageView(CarLifeActivity.this, toolbar);
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        //Tab和ViewPager关联
        tabLayout.setupWithViewPager(viewpager);
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // This position is the newly selected page, not the field. myGridAdapter is only
                // created once initFragments has found at least one title.
                currentItem = mTitles.get(position);
                myGridAdapter.setCurrentSubject(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's left text is also routed here; rl_image_right and img_down toggle the
        // menu.
        if(v.getId() == R.id.rl_image_right || v.getId() == R.id.img_down){

            changeState();
        }
    }

    /**
     * Toggles the grid between hidden with a down arrow and visible with an up arrow. Both the
     * arrow button and a grid selection route through here.
     */
    private void changeState(){
        if(isDown){
            isDown = false;
            my_gridView.setVisibility(View.VISIBLE);
            img_down.setImageResource(R.drawable.arrow_up);
        }else{
            isDown = true;
            my_gridView.setVisibility(View.GONE);
            img_down.setImageResource(R.drawable.arrow_down);
        }
    }
}
