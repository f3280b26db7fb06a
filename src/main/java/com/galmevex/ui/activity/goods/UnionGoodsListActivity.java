/*
 * Shows a pull-to-refresh, load-more list of union goods that can be searched by keyword, sorted,
 * and filtered by one brand from a right-side drawer. Every request path writes into the shared
 * mGoodsParams map, sets the refresh flag on mPageIndicator, copies its page number into the
 * "page" key and then calls requestData, so keys set by one control (keyword, sort, brand_id) stay
 * in force for all later requests. initData starts the first load through onClickCommon and
 * fetches the brand list. That list lives in mGoodsBrandList, which the drawer grid's adapter also
 * uses. Sort choices from the popup arrive through the PopUtil.OnPopSortClick callbacks.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonListviewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;
import com.galmevex.ui.adapter.goods.UnionGoodsListAdapter;
import com.galmevex.util.KeybordSUtil;
import com.galmevex.util.LogKw;
import com.galmevex.util.PageIndicator;
import com.galmevex.util.PopUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部联盟商品Activity
 */

public class UnionGoodsListActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, PopUtil.OnPopSortClick {

    /**
     * Keyword box, whose IME search action is handled in onEditorAction.
     */
    @Bind(R.id.search_text)
    EditText mSearchText;

    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;

    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    @Bind(R.id.main_content_frame_parent)
    DrawerLayout drawerLayout;
    /**
     * Registered as the drawer listener, and its open and close overrides only call the
     * superclass.
     */
    private ActionBarDrawerToggle drawerbar;

    @Bind(R.id.main_right_drawer_layout)
    RelativeLayout mDrawerContainer;

    private GridView gridview_floor;
    /**
     * Adapter for the brand grid in the drawer. It renders mGoodsBrandList, so that list is
     * changed in place and this adapter notified rather than being replaced.
     */
    private CommonListviewAdapter<GoodsBrand> mGoodsBrandCommonListviewAdapter;
    private List<GoodsBrand> mGoodsBrandList = new ArrayList<>();

    @Bind(R.id.comprehensive_sort_layout)
    LinearLayout comprehensive_sort_layout;

    @Bind(R.id.price_layout)
    RelativeLayout price_layout;

    @Bind(R.id.sift_container)
    LinearLayout sift_container;


    @Bind(R.id.ll_first)
    LinearLayout ll_first;


    private UnionGoodsListAdapter mUnionBuyAdapter;
    /**
     * Last submitted keyword, checked together with the new input so that an empty search is
     * refused only when no keyword was submitted before.
     */
    private String mKeyWord; //搜索关键字
    //请求参数
    private Map<String, String> mGoodsParams = new HashMap<>();
    /**
     * Holds the loaded goods and the page counter. Every request path here calls setPullRefresh
     * before reading getPageNum into the "page" parameter.
     */
    private PageIndicator<UnionGoods> mPageIndicator = new PageIndicator<>();

    @Bind(R.id.comprehensive_sort_text)
    TextView mCommonSortText;

    @Bind(R.id.sale_amount_text)
    TextView mSaleSortText;

    @Bind(R.id.comprehensive_sort_triangle)
    ImageView mCommonIndicator;

    @Bind(R.id.sift_text)
    TextView mFilterText;

    @Bind(R.id.city_text)
    TextView mCitySortText;

    @Bind(R.id.city_triangle)
    ImageView mCityIndicator;

    /**
     * Opens the activity with no extras, so every query starts from the defaults set in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UnionGoodsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.union_goods_list_activity;
    }

    @Override
    protected void initUI() {
        // Pull-down refresh and the load-more footer send the same request. Only the flag passed
        // to setPullRefresh differs, and it is set before the page number is read.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
                requestData();
            }
        });

        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
                requestData();
            }
        });

        // requestData adds results to mPageIndicator and then notifies this adapter, which was
        // built from mPageIndicator.getAll().
        mUnionBuyAdapter = new UnionGoodsListAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mUnionBuyAdapter);
        mSearchText.setOnEditorActionListener(this);

        // getGoodsBrands notifies the adapter created in initDrawerContainer, so it needs this
        // setup to have run first.
        initListener();
        initDrawer();
        initDrawerContainer();
    }

    private void initListener() {
        comprehensive_sort_layout.setOnClickListener(this);
        price_layout.setOnClickListener(this);
        sift_container.setOnClickListener(this);
    }

    private void initDrawer() {
        drawerLayout.setScrimColor(0x00000000);//使用这个，侧滑的background就不会变暗
        // While locked closed, the drawer cannot be swiped open by the user, but openRightLayout
        // still opens and closes it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerbar = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_launcher, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        //给DrawerLayout设置DrawerListener
        drawerLayout.setDrawerListener(drawerbar);
    }

    private void initDrawerContainer() {
        // Inflated with no parent, then added to mDrawerContainer at the end of this method.
        View view = getLayoutInflater().inflate(R.layout.screen_search_layout, null);

        //重置
        view.findViewById(R.id.reset_text).setOnClickListener(this);
        //筛选完成
        view.findViewById(R.id.next_step_btn).setOnClickListener(this);
        // more_flag_1 has no case in onClick, so its click reaches only super.onClick.
        view.findViewById(R.id.more_flag_1).setOnClickListener(this);

        view.findViewById(R.id.layout_c).setVisibility(View.GONE);
        gridview_floor = (GridView) view.findViewById(R.id.gridview_floor);
        gridview_floor.setAdapter(mGoodsBrandCommonListviewAdapter = new CommonListviewAdapter<GoodsBrand>(this, mGoodsBrandList, R.layout.gridview_item_floor) {
            @Override
            public void convert(ViewHolder helper, final GoodsBrand item, int position) {
                TextView tv_floor_num = (TextView) helper.getView(R.id.tv_floor_num);
                tv_floor_num.setText(item.getName());
                // Selected brands get the red rounded background and the others the black one. The
                // grid redraws through notifyDataSetChanged after each tap.
                boolean select = item.is_select();
                if (select) {
                    tv_floor_num.setBackgroundResource(R.drawable.red1_transparent_corners5_bg);
                } else {
                    tv_floor_num.setBackgroundResource(R.drawable.black9_transparent_corners5_bg);
                }

                tv_floor_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old state is read before all brands are cleared, which gives single
                        // choice with toggle-off. With brand A selected, tapping A leaves none
                        // selected, and tapping B leaves only B selected.
                        boolean select = item.is_select();
                        setAllBrandUnSelect();
                        item.setIs_select(!select);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        mDrawerContainer.addView(view);
    }

    /**
     * Clears the selection flag on each brand. Callers notify the adapter afterwards so the grid
     * redraws.
     */
    private void setAllBrandUnSelect() {
        for (int i = 0; i < mGoodsBrandList.size(); i++) {
            GoodsBrand goodsBrand = mGoodsBrandList.get(i);
            goodsBrand.setIs_select(false);
        }
    }

    @Override
    protected void initData() {
        // onClickCommon sets the default sort (add_time ascending), the page and the request, so
        // the first list load happens here.
        onClickCommon();
        getGoodsBrands();
    }

    /**
     * Fetches brands with an empty string argument and replaces the contents of mGoodsBrandList in
     * place, keeping the list the grid adapter was built on.
     */
    private void getGoodsBrands() {
        ApiClient.getGoodsApi().getGoodsBrands("", new ApiCallback<List<GoodsBrand>>() {
            @Override
            public void onApiSuccess(List<GoodsBrand> data) {
                mGoodsBrandList.clear();
                mGoodsBrandList.addAll(data);
                mGoodsBrandCommonListviewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogKw.e(actionId + "");
        // Only the search action from the keyword box is handled. Other actions and views fall
        // through to return false.
        if (v.getId() == R.id.search_text && actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = mSearchText.getText().toString().trim();
            // A search is refused only when both the previous and the new keyword are empty. After
            // a search for some keyword, submitting an empty box sets "keyword" to an empty string
            // in mGoodsParams and reloads.
            if (TextUtils.isEmpty(mKeyWord) && TextUtils.isEmpty(keyWord)) {
                showToastError("请输入关键字");
                return false;
            }

            showProgress();
            mKeyWord = keyWord;
            KeybordSUtil.closeKeybord(mSearchText, this);
            mGoodsParams.put("keyword", mKeyWord);
            mPageIndicator.setPullRefresh(true);
            mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
            requestData();
        }

        // Returning false leaves the editor action to the default handling as well.
        return false;
    }


    private void requestData() {
        showProgress();
        // Sends the whole mGoodsParams map, so keyword, sort fields, page and brand_id from
        // earlier calls are all included.
        ApiClient.getUnionApi().getGoodsList(mGoodsParams,
                new ApiCallback<Page<UnionGoods>>() {
                    @Override
                    public void onApiSuccess(Page<UnionGoods> data) {
                        // The refresh header is stopped first on both success and error, whichever
                        // gesture started the request.
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();

                        // A null page or a total of 0 shows the empty-goods view instead of rows.
                        // Otherwise the footer follows the page numbers: current_page 3 with
                        // last_page 3 marks no more data, while current_page 2 of 3 re-enables
                        // load more.
                        if (data != null && data.getTotal() != 0) {
                            mPageIndicator.add(data.getData());
                            if (data.getCurrent_page() == data.getLast_page()) {
                                mListView.hasNoMoreDatas();
                            } else {
                                mListView.loadComplete();
                            }

                            mUnionBuyAdapter.notifyDataSetChanged();
                        } else {
                            showErrorView("暂无商品");
                        }
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                        // Both the refresh header and the load-more footer are released so that
                        // either gesture can be retried.
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }


    /**
     * Bound by the view binder with a debounced listener, and back_layout is its only id.
     */
    @OnClick({R.id.back_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout: //返回
                finish();
                break;
        }
    }

    //设置销量优先参数
    private void initSaleFirstParam() {
        // Sales-first ordering sorts by sign_num descending and keeps any keyword and brand_id
        // already in mGoodsParams.
        mPageIndicator.setPullRefresh(true);
        mGoodsParams.put("order_sort", "desc");
        mGoodsParams.put("order_field", "sign_num");
        mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
        requestData();
    }

    @Override
    public void onClickCommon() {
        // The popup's three choices share the comprehensive label and differ only in order_sort
        // and order_field: add_time asc, price asc or price desc.
        selectCommonStatus("综合排序");
        mPageIndicator.setPullRefresh(true);
        mGoodsParams.put("order_sort", "asc");
        mGoodsParams.put("order_field", "add_time");
        mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
        requestData();
    }

    @Override
    public void onClickPriceAsc() {
        selectCommonStatus("价格从低到高");
        mPageIndicator.setPullRefresh(true);
        mGoodsParams.put("order_sort", "asc");
        mGoodsParams.put("order_field", "price");
        mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
        requestData();
    }

    @Override
    public void onClickPriceDesc() {
        selectCommonStatus("价格从高到低");
        mPageIndicator.setPullRefresh(true);
        mGoodsParams.put("order_sort", "desc");
        mGoodsParams.put("order_field", "price");
        mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
        requestData();
    }

    /**
     * 设置文字以及指示器的样式
     *
     * @param text 排序类型
     */
    private void selectCommonStatus(String text) {
        // Resets all three labels and the indicator first, so only the chosen one ends up red.
        initSortTextColor();
        mCommonIndicator.setImageResource(R.drawable.ico_triangle_xia_hl);
        mCommonSortText.setText(text);
        mCommonSortText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
    }

    /**
     * 设置销量文字以及指示器的样式
     */
    private void selectSaleCountStatus() {
        initSortTextColor();
        mSaleSortText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
    }

    /**
     * 设置筛选文字以及指示器的样式
     */
    private void selectFilterStatus() {
        initSortTextColor();
        mFilterText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
    }

    /**
     * 重置排序文字颜色以及指示器
     */
    private void initSortTextColor() {
        // mCitySortText and mCityIndicator are not changed here.
        mCommonSortText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mSaleSortText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mFilterText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mCommonIndicator.setImageResource(R.drawable.ico_triangle_xia_normal);
    }

    /**
     * 打开或关闭侧边栏
     */
    private void openRightLayout() {
        if (drawerLayout.isDrawerOpen(mDrawerContainer)) {
            drawerLayout.closeDrawer(mDrawerContainer);
        } else {
            drawerLayout.openDrawer(mDrawerContainer);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reset_text: //重置
                // Reset clears the brand choice, so getSelectBrandId returns an empty string and
                // brand_id is sent empty. The open drawer is then closed, and onClickCommon
                // restores the default sort and reloads.
                setAllBrandUnSelect();

                mPageIndicator.setPullRefresh(true);
                mGoodsParams.put("brand_id", getSelectBrandId());
                mGoodsBrandCommonListviewAdapter.notifyDataSetChanged();

                openRightLayout();
                onClickCommon();
                break;
            case R.id.next_step_btn: //筛选完成
                // Applies the chosen brand and reloads with the current sort, then closes the
                // drawer.
                mPageIndicator.setPullRefresh(true);
                mGoodsParams.put("brand_id", getSelectBrandId());
                mGoodsParams.put("page", mPageIndicator.getPageNum() + "");
                requestData();
                openRightLayout();
                break;
            // The price_layout view drives sales-first ordering, not a price sort.
            case R.id.price_layout: //销量优先
                selectSaleCountStatus();
                initSaleFirstParam();
                break;
            case R.id.sift_container: //具体筛选条件按钮
                // Only highlights the filter label and opens the drawer. The request waits for
                // next_step_btn or reset_text.
                selectFilterStatus();
                openRightLayout();
                break;
            case R.id.comprehensive_sort_layout: //综合排序
                // The popup reports the chosen sort through the OnPopSortClick methods implemented
                // in this class.
                PopUtil.showPopupSort(this, v, this);
                break;
        }
    }


    /**
     * Returns the id of the first selected brand, or an empty string when none is selected.
     * Single-choice selection in the grid keeps at most one brand selected.
     */
    private String getSelectBrandId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mGoodsBrandList.size(); i++) {
            GoodsBrand goodsBrand = mGoodsBrandList.get(i);
            if (goodsBrand.is_select()) {
                builder.append(goodsBrand.getId());
                break;
            }
        }

        return builder.toString();
    }

}
