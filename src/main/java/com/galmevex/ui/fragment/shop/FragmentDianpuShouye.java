/*
 * Lists one shop's goods, ordered by sales count from highest down, and loads one more page each
 * time the list reaches its end. The arguments pick the shop, whether the two links show and
 * whether the shop is the user's own. Being the user's own shop both drops the city filter from
 * the request and sends item clicks to the merchant's goods screen. Nothing is fetched until the
 * page is first lazily shown, and the PageIndicator supplies the page number and the rows the
 * adapter draws.
 */
package com.galmevex.ui.fragment.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopGoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopHotGoodsActivity;
import com.galmevex.ui.activity.shop.ShopIntroActivity;
import com.galmevex.ui.adapter.shop.ShopChooseGoodsForAddUnionAdapter;
import com.galmevex.util.PageIndicator;

import java.util.Map;

/**
 * Shop home: the shop's goods, best sellers first, paged. On the shop page (showMore) a link opens
 * them on a screen of their own, another the shop's introduction. In my own shop a goods item
 * opens the merchant's goods view.
 */
public class FragmentDianpuShouye extends BaseFragment {

    /**
     * Copied from the arguments in onCreateView; the click handlers and requestData read these
     * fields.
     */
    private int mShopId;
    private boolean mIsMyShop;
    private HomeLoadMoreListView mListView;
    private final PageIndicator<SimpleGoodsInfo> mPageIndicator = new PageIndicator<>();

    public static FragmentDianpuShouye newInstance(int shopId, boolean showMore, boolean isMy) {
        Bundle bundle = new Bundle();
        bundle.putInt("shop_id", shopId);
        bundle.putBoolean("show_more", showMore);
        bundle.putBoolean("is_my", isMy);
        FragmentDianpuShouye fragment = new FragmentDianpuShouye();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mShopId = getArguments().getInt("shop_id");
        mIsMyShop = getArguments().getBoolean("is_my");
        View view = inflater.inflate(R.layout.fragment_dianpu_shouye, container, false);
        View more = view.findViewById(R.id.more_hot_goods);
        // Both links follow show_more: intro copies the visibility set here, so the two always
        // appear or hide together.
        more.setVisibility(getArguments().getBoolean("show_more") ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopHotGoodsActivity.start(mContext, mShopId);
            }
        });
        View intro = view.findViewById(R.id.shop_intro);
        intro.setVisibility(more.getVisibility());
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopIntroActivity.start(mContext, mShopId);
            }
        });
        mListView = (HomeLoadMoreListView) view.findViewById(R.id.list_view);
        // No pull-to-refresh is wired here; only load more sets the refresh flag, and it sets it
        // to false.
        mPageIndicator.bindAdapter(mListView, new ShopChooseGoodsForAddUnionAdapter(getActivity(), mPageIndicator.getAll()));
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                requestData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the loaded count has no goods behind it, so the click is
                // dropped instead of reading past the list.
                if (position >= mPageIndicator.getAll().size()) {
                    return;
                }
                int goodsId = mPageIndicator.get(position).getId();
                // Goods in the user's own shop open the merchant's view; goods in any other shop
                // open the buyer's detail screen.
                if (mIsMyShop) {
                    ShopGoodsDetailActivity.start(mContext, goodsId);
                } else {
                    GoodsDetailActivity.start(mContext, goodsId);
                }
            }
        });
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page is requested only when the page is first shown, not when the view is
        // built.
        requestData();
    }

    private void requestData() {
        // The page number comes from the indicator, plus a fixed sort: order_field is sell_count
        // and order_sort is desc.
        Map<String, String> params = ApiClient.toMap(new String[][]{
                {"shop_id", mShopId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"order_field", "sell_count"},
                {"order_sort", "desc"}});
        // as in the all-goods tab: other shops' goods are those sold in my city
        if (!mIsMyShop) {
            params.put("city_id", BaseApp.getCityId());
        }
        ApiClient.getGoodsApi().getGoodsList(params, new ApiCallback<Page<SimpleGoodsInfo>>() {
            @Override
            public void onApiSuccess(Page<SimpleGoodsInfo> data) {
                mPageIndicator.clear();
                if (data == null) {
                    return;
                }
                mPageIndicator.add(data.getData());
                // A current page at or past the last page stops further loading; otherwise the
                // footer is re-armed for the next page.
                if (data.getCurrent_page() >= data.getLast_page()) {
                    mListView.hasNoMoreDatas();
                } else {
                    mListView.loadComplete();
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // On failure the footer is released, so the next scroll to the end can try again.
                mListView.loadComplete();
            }
        });
    }
}
