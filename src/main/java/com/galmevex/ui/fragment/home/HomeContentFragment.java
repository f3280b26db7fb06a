/*
 * Builds the first home page: a banner header, three fixed entry links and a paged list of
 * recommended shops, inside a HomeView that switches between states. The content comes from
 * initView and the data from loadData, the OnPageEventListener callbacks. A pull re-runs both the
 * banner and the shop requests, while a scroll to the end fetches only the next shop page. The
 * shared PageIndicator supplies the page number for each request and the rows the adapter shows.
 */
package com.galmevex.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.BannerInfo;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.RecomShopGoods;
import com.galmevex.customctrls.HomeView;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.AdType;
import com.galmevex.enumerate.BannerLinkType;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.OnPageEventListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.WebPageActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.goods.NewEveryDayActivity;
import com.galmevex.ui.activity.goods.UnionGoodsListActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.activity.shop.ShopListActivity;
import com.galmevex.ui.adapter.HomeRecomShopGoodsAdapter;
import com.galmevex.ui.holderview.HolderView;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the home pager: the home banner and the recommended shops with their goods.
 */
public class HomeContentFragment extends BaseFragment implements
        OnPageEventListener, HomeLoadMoreListView.HomeLoadMoreListener {
    private HomeView homeView;
    private PtrFrameLayout mRefreshLayout;
    private HomeLoadMoreListView mLoadMoreListView;
    private ConvenientBanner mBanner;
    /**
     * Picture paths for the banner pages, refilled in the same order as the BannerInfo list on
     * each banner response.
     */
    private ArrayList<String> mBannerUrl = new ArrayList<>();
    private PageIndicator<RecomShopGoods> mPageIndicator = new PageIndicator<>();
    private HomeRecomShopGoodsAdapter mAdapter;

    public static HomeContentFragment newInstance() {
        return new HomeContentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_home_content, container, false);
        homeView = (HomeView) parentView.findViewById(R.id.home_view);
        homeView.setOnPageEventListener(this);
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Deferred to the first lazy show of this page rather than done at view creation.
        homeView.showViewByState(0);
    }

    @Override
    public View initView() {
        // Inflated with no parent because it goes into the list as a header view, not into a
        // layout.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.home_car_head_view, null, false);
        mBanner = (ConvenientBanner) headView.findViewById(R.id.iv_car_header);
        // the daily new goods, the group buys and the shop list have no other entry in the app
        GridView entries = (GridView) headView.findViewById(R.id.grid_view);
        // Overrides whatever height the layout gives the grid with WRAP_CONTENT.
        entries.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        entries.setNumColumns(3);
        entries.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new String[]{"每日上新", "拼单", "村村通百货"}));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the label order: 0 is the daily new goods, 1 the group buys,
                // and anything else (only 2, with three labels) the shop list.
                if (position == 0) {
                    NewEveryDayActivity.start(mContext);
                } else if (position == 1) {
                    UnionGoodsListActivity.start(mContext);
                } else {
                    ShopListActivity.start(mContext);
                }
            }
        });
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_homelist_content, null, false);
        mRefreshLayout = (PtrFrameLayout) contentView.findViewById(R.id.mSrlRefresh);
        mLoadMoreListView = (HomeLoadMoreListView) contentView.findViewById(R.id.mlistview);
        // The header is added before the adapter is bound; older ListView versions reject headers
        // added after setAdapter.
        mLoadMoreListView.addHeaderView(headView);
        mLoadMoreListView.setLoadMoreListener(this);
        mAdapter = new HomeRecomShopGoodsAdapter(mContext, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mLoadMoreListView, mAdapter);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull goes through loadData, so the banner is fetched again along with the
                // shops.
                mPageIndicator.setPullRefresh(true);
                loadData();
            }
        });
        // Keeps horizontal swipes, such as paging the banner, from starting a pull-to-refresh.
        mRefreshLayout.disableWhenHorizontalMove(true);
        return contentView;
    }

    @Override
    public void loadData() {
        // The two requests run independently and either can finish first; only a failed shop
        // request changes the HomeView state.
        getBanner();
        getRecommendShop();
    }

    @Override
    public void onLoadMore() {
        // Load more fetches only the next shop page; the banner stays as it is.
        mPageIndicator.setPullRefresh(false);
        getRecommendShop();
    }

    private void getBanner() {
        ApiClient.getHomeApi().getAdList(ApiClient.toMap(new String[][]{
                {"city", BaseApp.getCityId()},
                {"position_id", AdType.BANNER.getType() + ""}
        }), new ApiCallback<List<BannerInfo>>() {
            @Override
            public void onApiSuccess(final List<BannerInfo> data) {
                // Cleared first, so a repeated response replaces the pages instead of appending to
                // them.
                mBannerUrl.clear();
                for (BannerInfo info : data) {
                    mBannerUrl.add(info.getPic());
                }
                // The creator makes one HolderView per page, each showing one entry of mBannerUrl.
                // The two drawables are the normal dot and the current-page dot.
                mBanner.setPages(new CBViewHolderCreator<HolderView>() {
                    @Override
                    public HolderView createHolder() {
                        return new HolderView();
                    }
                }, mBannerUrl).setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                // A new click listener replaces the old one on each response, and
                // startTurning(3000) advances the banner every 3000 ms.
                mBanner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // data is the list this handler was made with, so position indexes the
                        // same entries that built mBannerUrl.
                        BannerInfo info = data.get(position);
                        // Goods and shop links carry a numeric id in link, which is parsed to open
                        // the detail screen. OTHER opens link in a web page titled with the banner
                        // name. Any other link_type does nothing.
                        if (BannerLinkType.GOODS.getValue().equals(info.getLink_type())) {
                            GoodsDetailActivity.start(mContext, Integer.parseInt(info.getLink()));
                        } else if (BannerLinkType.SHOP.getValue().equals(info.getLink_type())) {
                            ShopDetailActivity.start(mContext, Integer.parseInt(info.getLink()));
                        } else if (BannerLinkType.OTHER.getValue().equals(info.getLink_type())) {
                            WebPageActivity.start(mContext, info.getLink(), info.getName());
                        }
                    }
                }).startTurning(3000);
            }
        });
    }

    private void getRecommendShop() {
        ApiClient.getShopApi().getRecommendShop(ApiClient.toMap(new String[][]{
                {"city", BaseApp.getCityId()},
                {"page", mPageIndicator.getPageNum() + ""}
        }), new ApiCallback<Page<RecomShopGoods>>() {
            @Override
            public void onApiSuccess(Page<RecomShopGoods> data) {
                mRefreshLayout.refreshComplete();
                mPageIndicator.clear();
                mPageIndicator.add(data.getData());
                // Page 5 of 5 marks the end of the list; page 1 of 5 re-arms load more.
                if (data.getCurrent_page() >= data.getLast_page()) {
                    mLoadMoreListView.hasNoMoreDatas();
                } else {
                    mLoadMoreListView.loadComplete();
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mRefreshLayout.refreshComplete();
                // A failed shop request moves HomeView to its state 2. A failed banner request has
                // no override here and keeps only the default handling.
                homeView.showViewByState(2);
            }
        });
    }
}
