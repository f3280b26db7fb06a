/*
 * Shows a paged, pull-to-refresh list of either shops or goods that match a keyword. The mode is
 * fixed once from the launch intent's is_shop flag. Each mode has its own parameter map that lives
 * for the whole activity. Sort popups, the sales or city header button, the keyword box and the
 * right-hand filter drawer each edit entries in these maps, switch the matching PageIndicator to
 * refresh mode, write its page number into the map and call requestData, which sends only the
 * current mode's map. Responses fill the indicator, create and bind the list adapter on the first
 * non-empty page, and tell the list whether more pages remain. The drawer's single-select brand
 * and category grids are loaded in initData, and their selected ids are copied into both maps when
 * filters are applied or reset.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.AreaId;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.chat.EmMessageNotify;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.GoodsSearchAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonListviewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;
import com.galmevex.ui.adapter.ShopSearchAdapter;
import com.galmevex.util.KeybordSUtil;
import com.galmevex.util.LogKw;
import com.galmevex.util.PageIndicator;
import com.galmevex.util.PopUtil;
import com.zaaach.citypicker.CityPickerActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索界面或者店铺搜索界面
 */
public class StoreSearchActivity extends BaseActivity implements HomeLoadMoreListView.HomeLoadMoreListener, View.OnClickListener,
        AdapterView.OnItemClickListener, PopUtil.OnPopSortClick, TextView.OnEditorActionListener {

    @Bind(R.id.back_layout)
    LinearLayout back_layout;
    @Bind(R.id.mSrlRefresh)
    PtrClassicFrameLayout mPtrLayout;
    @Bind(R.id.comprehensive_sort_layout)
    LinearLayout comprehensive_sort_layout;
    @Bind(R.id.price_layout)
    RelativeLayout price_layout;
    @Bind(R.id.sift_container)
    LinearLayout sift_container;

    @Bind(R.id.msg_layout)
    RelativeLayout mMsgLayout;
    @Bind(R.id.search_text)
    EditText mSearchText;
    @Bind(R.id.mlistview)
    HomeLoadMoreListView mListView;

    @Bind(R.id.city_triangle)
    ImageView mCityIndicator;
    @Bind(R.id.comprehensive_sort_triangle)
    ImageView mCommonIndicator;

    @Bind(R.id.city_text)
    TextView mCitySortText;
    @Bind(R.id.comprehensive_sort_text)
    TextView mCommonSortText;
    @Bind(R.id.sale_amount_text)
    TextView mSaleSortText;
    @Bind(R.id.sift_text)
    TextView mFilterText;

    /**
     * Header sections swapped by mode in initUI: ll_first is visible only for goods searches and
     * ll_locatiom only for shop searches.
     */
    @Bind(R.id.ll_first)
    LinearLayout ll_first;
    @Bind(R.id.ll_locatiom)
    LinearLayout ll_locatiom;
    @Bind(R.id.red_point)
    ImageView mMsgRedDotTip;

    /**
     * Right drawer panel: initDrawerContainer inflates the brand and category filter grids into
     * it, and openRightLayout toggles it.
     */
    @Bind(R.id.main_right_drawer_layout)
    RelativeLayout mDrawerContainer;

    @Bind(R.id.main_content_frame_parent)
    DrawerLayout drawerLayout;

    private ActionBarDrawerToggle drawerbar;

    /**
     * Read from the intent in initUI and never changed after that; decides which map and endpoint
     * requestData uses, what the price button does and which detail screen an item click opens.
     */
    private boolean is_shop;
    /**
     * When true, is_sys is sent as "0"; otherwise it is sent as an empty string.
     */
    private boolean isOthers;
    /**
     * Intent extras that default to 0; in goods mode both are sent as strings, so a launch without
     * them sends shop_id "0" and cid "0" until a category filter replaces cid.
     */
    private int mShop_id;
    private int mCid;

    /**
     * Brand grid (floor) and category grid (c); the references are kept so that the more buttons
     * can expand their height later.
     */
    private GridView gridview_floor;
    private GridView gridview_c;

    /**
     * Starts as the intent's keyword extra and is replaced by each non-empty search submitted from
     * the search box.
     */
    private String mKeyWord;

    /**
     * Hold the loaded rows for each mode, and item clicks index into them; every caller sets the
     * pull-refresh flag before reading getPageNum, so the page written into a request matches a
     * refresh or a load-more.
     */
    private PageIndicator<ShopInfo> mShopPageIndicator = new PageIndicator<ShopInfo>();
    private PageIndicator<SimpleGoodsInfo> mGoodsPagerIndicator = new PageIndicator<SimpleGoodsInfo>();
    private GoodsSearchAdapter mGoodsSearchAdapter;
    private CommonListviewAdapter<GoodsBrand> mGoodsBrandCommonListviewAdapter;
    private CommonListviewAdapter<GoodsCategory> mGoodsCategoryAdapter;

    /**
     * Query parameters kept between requests; every sort, filter, search and page change
     * overwrites single keys, so all other keys carry over to the next request.
     */
    private Map<String, String> mGoodsParams = new HashMap<>();
    private Map<String, String> mShopParams = new HashMap<>();
    /**
     * Backing lists for the filter grids; each item's select flag is the filter state that
     * getSelectBrandId and getSelectCId read.
     */
    private List<GoodsCategory> mGoodsCategories = new ArrayList<>();
    private List<GoodsBrand> mGoodsBrandList = new ArrayList<>();


    private ShopSearchAdapter mShopSearchAdapter;

    /**
     * Opens shop mode or goods mode according to is_shop, with a keyword and the isOthers flag.
     */
    public static void start(Context context, boolean is_shop, String keyword, boolean isOthers) {
        Intent intent = new Intent(context, StoreSearchActivity.class);
        intent.putExtra("is_shop", is_shop);
        intent.putExtra("isOthers", isOthers);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Always goods mode, limited to one shop and category, with an empty keyword.
     */
    public static void start(Context context, int shop_id, int cid) {
        Intent intent = new Intent(context, StoreSearchActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("cid", cid);
        intent.putExtra("keyword", "");
        context.startActivity(intent);
    }

    /**
     * Goods mode inside one shop with a keyword; cid is not put, so initUI falls back to 0.
     */
    public static void start(Context context, int shop_id, String keyword) {
        Intent intent = new Intent(context, StoreSearchActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.store_search_activity;
    }

    @Override
    protected void initUI() {
        // Extras not supplied by the chosen start overload fall back to false or 0; the keyword is
        // null if the intent carries none.
        is_shop = getIntent().getBooleanExtra("is_shop", false);
        isOthers = getIntent().getBooleanExtra("isOthers", false);
        mKeyWord = getIntent().getStringExtra("keyword");

        mSearchText.setText(mKeyWord);
        if (is_shop) {
            ll_first.setVisibility(View.GONE);
            ll_locatiom.setVisibility(View.VISIBLE);
        } else {
            ll_first.setVisibility(View.VISIBLE);
            ll_locatiom.setVisibility(View.GONE);
        }
        mShop_id = getIntent().getIntExtra("shop_id", 0);
        mCid = getIntent().getIntExtra("cid", 0);

        // initDrawerContainer creates the grid adapters that the callbacks in getGoodsBrands
        // notify, so it must have run before those responses arrive.
        initListener();
        initDrawer();
        initDrawerContainer();
        // Registers the red-dot view with the message notifier; onDestroy removes it again.
        EmMessageNotify.getInstance().addView(mMsgRedDotTip);
    }


    private void initListener() {
        // Both indicators and both maps are updated, but requestData sends only the one for the
        // current mode.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mGoodsPagerIndicator.setPullRefresh(true);
                mShopPageIndicator.setPullRefresh(true);

                mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
                mShopParams.put("page", mShopPageIndicator.getPageNum() + "");

                requestData();
            }
        });
        back_layout.setOnClickListener(this);
        mSearchText.setOnClickListener(this);
        mMsgLayout.setOnClickListener(this);
        mListView.setLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        comprehensive_sort_layout.setOnClickListener(this);
        price_layout.setOnClickListener(this);
        sift_container.setOnClickListener(this);
        mSearchText.setOnEditorActionListener(this);
    }

    @Override
    protected void initData() {
        // Shop searches start in ascending add_time order with the default city; goods searches
        // start in ascending create_time order, scoped by shop_id and cid.
        if (is_shop) {
            mShopParams.put("keyword", mKeyWord);
            mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
            mShopParams.put("order_sort", "asc");
            mShopParams.put("city_id", getCityId());
            mShopParams.put("order_field", "add_time");
            mShopParams.put("is_sys", isOthers ? "0" : "");
        } else {
            mGoodsParams.put("city_id", getCityId());
            mGoodsParams.put("is_sys", isOthers ? "0" : "");
            //搜索的是商品
            mGoodsParams.put("keyword", mKeyWord);
            mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
            mGoodsParams.put("order_sort", "asc");
            mGoodsParams.put("shop_id", mShop_id + "");
            mGoodsParams.put("order_field", "create_time");
            mGoodsParams.put("cid", mCid + "");
        }

        requestData();
        getGoodsBrands();
    }

    /**
     * Fetches both filter sources: the brand list (empty argument) and the category list requested
     * with 0. Each success clears and refills the existing list object instead of reassigning it,
     * so the lists handed to the grid adapters stay the same objects.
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

        ApiClient.getGoodsApi().getCategoryList(0, new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(List<GoodsCategory> data) {
                mGoodsCategories.clear();
                mGoodsCategories.addAll(data);
                mGoodsCategoryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends only the current mode's map, so edits to the other map have no effect until a request
     * in that mode is made.
     */
    private void requestData() {
        if (is_shop) {
            requestShopList(mShopParams);
        } else {
            requestGoodsList(mGoodsParams);
        }
    }

    /**
     * On success the refresh header is stopped and the indicator is cleared before the new page's
     * rows are added. The adapter is created from getAll only on the first non-empty response;
     * later responses just notify it. A null page or a total of 0 shows the no-shops message. When
     * current_page equals last_page, such as page 3 of 3, the list is marked as having no more
     * data; otherwise its load-more state is reset.
     */
    private void requestShopList(Map<String, String> mShopParams) {
        ApiClient.getShopApi().getShopList(mShopParams, new ApiCallback<Page<ShopInfo>>() {
            @Override
            public void onApiSuccess(Page<ShopInfo> data) {
                mPtrLayout.refreshComplete();
                mShopPageIndicator.clear();
                if (data != null && (data.getTotal() != 0)) {
                    mShopPageIndicator.add(data.getData());
                    if (mShopSearchAdapter == null) {
                        mShopSearchAdapter = new ShopSearchAdapter(StoreSearchActivity.this, mShopPageIndicator.getAll());
                        mGoodsPagerIndicator.bindAdapter(mListView, mShopSearchAdapter);
                    }
                    if (data.getCurrent_page() == data.getLast_page()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                    mShopSearchAdapter.notifyDataSetChanged();

                } else {
                    showErrorView("没有找到你要的店铺");
                }
            }

            // Stops both the refresh header and the load-more footer, so the user can pull or
            // scroll to try again.
            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mPtrLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }

    /**
     * Same flow as requestShopList, with goods rows, GoodsSearchAdapter and the no-goods message.
     */
    private void requestGoodsList(Map<String, String> mGoodsParams) {
        ApiClient.getGoodsApi().getGoodsList(mGoodsParams, new ApiCallback<Page<SimpleGoodsInfo>>() {
            @Override
            public void onApiSuccess(Page<SimpleGoodsInfo> data) {
                mPtrLayout.refreshComplete();
                mGoodsPagerIndicator.clear();
                if (data != null && (data.getTotal() != 0)) {
                    mGoodsPagerIndicator.add(data.getData());
                    if (mGoodsSearchAdapter == null) {
                        mGoodsSearchAdapter = new GoodsSearchAdapter(StoreSearchActivity.this, mGoodsPagerIndicator.getAll());
                        mGoodsPagerIndicator.bindAdapter(mListView, mGoodsSearchAdapter);
                    }

                    if (data.getCurrent_page() == data.getLast_page()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                    mGoodsSearchAdapter.notifyDataSetChanged();
                } else {
                    showErrorView("没有找到你要的商品");
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mPtrLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }

    /**
     * With a transparent scrim and the drawer locked closed, it cannot be swiped open; only
     * openRightLayout opens it from code. The toggle callbacks only call super.
     */
    private void initDrawer() {
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerbar = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.open, R.string.close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerbar);
    }

    /**
     * The reset, apply and two more buttons of the inflated panel are all routed to onClick.
     */
    private void initDrawerContainer() {
        View view = getLayoutInflater().inflate(R.layout.screen_search_layout, null);
        view.findViewById(R.id.reset_text).setOnClickListener(this);
        view.findViewById(R.id.next_step_btn).setOnClickListener(this);
        view.findViewById(R.id.more_flag_1).setOnClickListener(this);
        view.findViewById(R.id.more_flag_2).setOnClickListener(this);
        gridview_floor = ((GridView) view.findViewById(R.id.gridview_floor));
        gridview_c = ((GridView) view.findViewById(R.id.gridview_c));

        // Selected brands are drawn with the red background and all others with the dark one.
        gridview_floor.setAdapter(mGoodsBrandCommonListviewAdapter = new CommonListviewAdapter<GoodsBrand>(this, mGoodsBrandList, R.layout.gridview_item_floor) {
            @Override
            public void convert(ViewHolder holder, final GoodsBrand bean, int pos) {
                TextView tv_floor_num = (TextView) holder.getView(R.id.tv_floor_num);
                tv_floor_num.setText(bean.getName());

                if (bean.is_select()) {
                    tv_floor_num.setBackgroundResource(R.drawable.red1_transparent_corners5_bg);
                } else {
                    tv_floor_num.setBackgroundResource(R.drawable.black9_transparent_corners5_bg);
                }
                tv_floor_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps at most one brand selected: the old state is saved, every brand is
                        // cleared, then the inverse is set. Tapping an already selected brand
                        // leaves none selected; tapping another brand moves the selection to it.
                        boolean isChange = bean.is_select();
                        setAllBrandUnSelect();
                        bean.setIs_select(!isChange);
                        notifyDataSetChanged();
                    }
                });

            }
        });

        // Same single-select rule and backgrounds as the brand grid, applied to categories.
        gridview_c.setAdapter(mGoodsCategoryAdapter = new CommonListviewAdapter<GoodsCategory>(this, mGoodsCategories, R.layout.gridview_item_floor) {
            @Override
            public void convert(ViewHolder holder, final GoodsCategory bean, int pos) {
                TextView tv_floor_num = (TextView) holder.getView(R.id.tv_floor_num);
                tv_floor_num.setText(bean.getName());

                if (bean.isIs_select()) {
                    tv_floor_num.setBackgroundResource(R.drawable.red1_transparent_corners5_bg);
                } else {
                    tv_floor_num.setBackgroundResource(R.drawable.black9_transparent_corners5_bg);
                }
                tv_floor_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChange = bean.isIs_select();
                        setAllCatUnSelect();
                        bean.setIs_select(!isChange);
                        notifyDataSetChanged();
                    }
                });

            }
        });
        mDrawerContainer.addView(view);
    }

    /**
     * Clears the refresh flag before reading the page number, so the request uses the indicator's
     * load-more page rather than its refresh page.
     */
    @Override
    public void onLoadMore() {
        mGoodsPagerIndicator.setPullRefresh(false);
        mShopPageIndicator.setPullRefresh(false);

        mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
        mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the number of loaded rows are ignored.
        if (is_shop) {
            if (position < mShopPageIndicator.getAll().size()) {
                ShopDetailActivity.start(this, mShopPageIndicator.get(position).getId());
            }
        } else {
            if (position < mGoodsPagerIndicator.getAll().size()) {
                GoodsDetailActivity.start(this, mGoodsPagerIndicator.get(position).getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.msg_layout:
                PopUtil.showPopupMsg(this, mMsgLayout);
                break;
            case R.id.comprehensive_sort_layout:
                PopUtil.showPopupSort(this, v, this);
                break;
            // The request code 256 must match the check in onActivityResult.
            case R.id.price_layout:
                // 选择城市
                if (is_shop) {
                    // In shop mode this button picks a city.
                    startActivityForResult(new Intent(this, CityPickerActivity.class), 256);
                } else {
                    // 销量
                    selectSaleCountStatus();
                    initSaleFirstParam();
                }
                break;
            case R.id.sift_container:
                // 筛选
                selectFilterStatus();
                openRightLayout();
                break;
            // Selections are cleared first, so getSelectBrandId and getSelectCId return "" and
            // both maps get empty brand and category ids before the refresh. Shops use the key
            // cat_id where goods use cid. The final toggle closes the drawer, because this button
            // sits inside it.
            case R.id.reset_text:
                setAllBrandUnSelect();
                setAllCatUnSelect();
                mGoodsCategoryAdapter.notifyDataSetChanged();
                mGoodsBrandCommonListviewAdapter.notifyDataSetChanged();
                mGoodsPagerIndicator.setPullRefresh(true);
                mShopPageIndicator.setPullRefresh(true);
                mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
                mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
                mGoodsParams.put("brand_id", getSelectBrandId());
                mGoodsParams.put("cid", getSelectCId());
                mShopParams.put("brand_id", getSelectBrandId());
                mShopParams.put("cat_id", getSelectCId());
                requestData();
                openRightLayout();
                break;
            // Copies the current single selections into both maps, reloads from the refresh page
            // and closes the drawer.
            case R.id.next_step_btn:
                mGoodsPagerIndicator.setPullRefresh(true);
                mShopPageIndicator.setPullRefresh(true);
                mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
                mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
                mGoodsParams.put("brand_id", getSelectBrandId());
                mGoodsParams.put("cid", getSelectCId());
                mShopParams.put("brand_id", getSelectBrandId());
                mShopParams.put("cat_id", getSelectCId());
                requestData();
                openRightLayout();
                break;
            case R.id.more_flag_1:
                // Expands the grid to its full content height; no action here collapses it again.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridview_floor.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                gridview_floor.setLayoutParams(layoutParams);
                break;
            case R.id.more_flag_2:
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) gridview_c.getLayoutParams();
                layoutParams2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                gridview_c.setLayoutParams(layoutParams2);
                break;
            default:
                break;

        }
    }

    /**
     * Returns the id of the first selected brand, or "" when none is selected or the list is
     * empty. For example, with brands 4 and 7 where only 7 is selected, it returns "7".
     */
    private String getSelectBrandId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mGoodsBrandList.size(); i++) {
            GoodsBrand bean = mGoodsBrandList.get(i);
            if (bean.is_select()) {
                builder.append(bean.getId());
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Same lookup as getSelectBrandId for categories, returning "" when none is selected.
     */
    private String getSelectCId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mGoodsCategories.size(); i++) {
            GoodsCategory bean = mGoodsCategories.get(i);
            if (bean.isIs_select()) {
                builder.append(bean.getId());
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Only resets the flags; callers must notify the adapter for the backgrounds to update.
     */
    private void setAllBrandUnSelect() {
        for (int i = 0; i < mGoodsBrandList.size(); i++) {
            GoodsBrand bean = mGoodsBrandList.get(i);
            bean.setIs_select(false);

        }
    }

    private void setAllCatUnSelect() {
        for (int i = 0; i < mGoodsCategories.size(); i++) {
            GoodsCategory bean = mGoodsCategories.get(i);
            bean.setIs_select(false);
        }
    }

    /**
     * Changes only the goods map to descending sell_count, keeping the keyword, brand and category
     * entries.
     */
    private void initSaleFirstParam() {
        mGoodsPagerIndicator.setPullRefresh(true);
        mGoodsParams.put("order_sort", "desc");
        mGoodsParams.put("order_field", "sell_count");
        mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
        requestData();
    }


    /**
     * Resets all four header labels to black_2 and both triangles to the normal icon. Each
     * select*Status method calls this first, so only one header item stays highlighted.
     */
    private void initSortTextColor() {
        mCitySortText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mCommonSortText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mSaleSortText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mFilterText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mCityIndicator.setImageResource(R.drawable.ico_triangle_xia_normal);
        mCommonIndicator.setImageResource(R.drawable.ico_triangle_xia_normal);
    }

    /**
     * 打开或者收起右板
     */
    private void openRightLayout() {
        // Used to open the filters from the header and, after reset or apply, to close them again.
        if (drawerLayout.isDrawerOpen(mDrawerContainer)) {
            drawerLayout.closeDrawer(mDrawerContainer);
        } else {
            drawerLayout.openDrawer(mDrawerContainer);
        }

    }

    @Override
    public void onClickCommon() {
        // In shop mode only the refresh flag and page 1 change and the shop params keep their
        // order, so the shop list is simply requested again.
        selectCommonStatus("综合排序");
        if (is_shop) {
            mShopPageIndicator.setPullRefresh(true);
            mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
        } else {
            // Goods sort reverts to ascending create_time, the same order initData sets.
            mGoodsPagerIndicator.setPullRefresh(true);
            mGoodsParams.put("order_sort", "asc");
            mGoodsParams.put("order_field", "create_time");
            mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
        }
        requestData();
    }

    @Override
    public void onClickPriceAsc() {
        selectCommonStatus("价格从低到高");
        // In shop mode the price sort only updates the label and reloads the refresh page; the
        // shop order keys stay as they were.
        if (is_shop) {
            mShopPageIndicator.setPullRefresh(true);
            mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
        } else {
            mGoodsPagerIndicator.setPullRefresh(true);
            mGoodsParams.put("order_sort", "asc");
            mGoodsParams.put("order_field", "price");
            mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
        }
        requestData();
    }

    @Override
    public void onClickPriceDesc() {
        selectCommonStatus("价格从高到低");
        if (is_shop) {
            mShopPageIndicator.setPullRefresh(true);
            mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
        } else {
            // Descending price; otherwise the same flow as onClickPriceAsc.
            mGoodsPagerIndicator.setPullRefresh(true);
            mGoodsParams.put("order_sort", "desc");
            mGoodsParams.put("order_field", "price");
            mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
        }
        requestData();
    }

    /**
     * Highlights the sort column and replaces its label with the chosen sort name.
     */
    private void selectCommonStatus(String text) {
        initSortTextColor();
        mCommonIndicator.setImageResource(R.drawable.ico_triangle_xia_hl);
        mCommonSortText.setText(text);
        mCommonSortText.setTextColor(ContextCompat.getColor(this, R.color.red_1));

    }

    private void selectSaleCountStatus() {
        initSortTextColor();
        mSaleSortText.setTextColor(ContextCompat.getColor(this, R.color.red_1));

    }

    /**
     * Highlights the city column and shows the picked city name.
     */
    private void selectCityStatus(String text) {
        initSortTextColor();
        mCityIndicator.setImageResource(R.drawable.ico_triangle_xia_hl);
        mCitySortText.setText(text);
        mCitySortText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
    }

    private void selectFilterStatus() {
        initSortTextColor();
        mFilterText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 256 with data is handled. The picked city name is
        // turned into an area id by the API, and that id becomes the shop city_id before the list
        // reloads.
        if (resultCode == RESULT_OK && requestCode == 256) {
            if (data != null) {
                final String city = data.getStringExtra("picked_city");
                ApiClient.getPublicApi().getAreaId(city, new ApiCallback<AreaId>() {
                    @Override
                    public void onApiSuccess(AreaId data) {
                        mShopPageIndicator.setPullRefresh(true);
                        mShopParams.put("city_id", data.getArea_id());
                        mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
                        requestData();
                    }
                });
                // The label changes right away, while city_id changes only when the area lookup
                // succeeds.
                selectCityStatus(city);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogKw.e("" + actionId);
        // Only the search action from the search box is handled; other actions fall through and
        // return false.
        if (v.getId() == R.id.search_text && actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mSearchText.getText().toString().trim();
            // A keyword that is blank after trimming only shows a toast, and the maps and the list
            // stay unchanged.
            if (TextUtils.isEmpty(keyword)) {
                showToastError("请输入关键字");
            } else {
                mKeyWord = keyword;
                // The new keyword goes into both maps, so a later request in either mode uses it.
                mShopParams.put("keyword", mKeyWord);
                mGoodsParams.put("keyword", mKeyWord);
                mGoodsPagerIndicator.setPullRefresh(true);
                mShopPageIndicator.setPullRefresh(true);
                mGoodsParams.put("page", mGoodsPagerIndicator.getPageNum() + "");
                mShopParams.put("page", mShopPageIndicator.getPageNum() + "");
                requestData();
                showProgress();
                KeybordSUtil.closeKeybord(mSearchText, this);
            }

        }
        // Returns false even after handling, so the action is not reported as consumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EmMessageNotify.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the red-dot view added in initUI before the activity is torn down.
        EmMessageNotify.getInstance().removeView(mMsgRedDotTip);
        super.onDestroy();
    }
}
