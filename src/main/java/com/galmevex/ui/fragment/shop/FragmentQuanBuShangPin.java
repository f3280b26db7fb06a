/*
 * Shows a shop's goods in a two-column grid that loads page by page, with a bar of sort and filter
 * buttons above it. The shared map mParams holds the current query. Each sort, filter or refresh
 * action sets mPage to null, sets "page" to "1" and calls requestData. A successful response is
 * stored in mPage, sets the footer state and reaches DataAdapter.addAll, which replaces the list
 * for page 1 and appends any later page. Scrolling to the end asks for the next page until the
 * current page equals the last page.
 */
package com.galmevex.ui.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.customctrls.recyclerview.EndlessRecyclerOnScrollListener;
import com.galmevex.customctrls.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galmevex.customctrls.recyclerview.HeaderSpanSizeLookup;
import com.galmevex.customctrls.recyclerview.RecyclerViewUtils;
import com.galmevex.customctrls.view.LoadingFooter;
import com.galmevex.customctrls.view.SampleDevideHeader;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.OnRightPopListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.PopUtil;
import com.galmevex.util.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentQuanBuShangPin extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopUtil.OnPopSortClick {

    /**
     * Passed with every footer state change to RecyclerViewStateUtils; it is never put into
     * mParams, so the server's own page size decides how many items arrive.
     */
    private static final int REQUEST_COUNT = 15;

    private RecyclerView mRecyclerView = null;
    private DataAdapter mDataAdapter = null;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Last page response received. When null, the next response counts as a first page, and its
     * current and last page numbers decide both further loading and whether the adapter clears.
     */
    private Page<SimpleGoodsInfo> mPage;
    /**
     * Mutable query shared by all handlers; keys persist between requests, so a brand filter
     * survives a later re-sort or refresh until overwritten.
     */
    private Map<String, String> mParams = new HashMap<>();
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private int mShopID;
    private boolean mIsMyShop;
    /**
     * When true, tapping an item returns it to the calling activity instead of opening its detail
     * screen.
     */
    private boolean isSelect;

    private LinearLayout comprehensive_sort_layout;
    ImageView mCommonIndicator;
    TextView mCommonSortText;
    TextView mSaleSortText;
    TextView mFilterText;

    private RelativeLayout sale_amount_layout;
    private LinearLayout sift_container;

    /**
     * Must be supplied through setOnRightListener before the filter button is tapped, because
     * onClick calls it without a null check.
     */
    private OnRightPopListener listener;

    /**
     * The three argument keys written here are the ones onCreateView reads, so the fragment must
     * be created through this factory.
     */
    public static FragmentQuanBuShangPin newInstance(int shop_id, boolean isSelect, boolean is_my) {
        Bundle bundle = new Bundle();
        bundle.putInt("shop_id", shop_id);
        bundle.putBoolean("is_my", is_my);
        bundle.putBoolean("is_select", isSelect);
        FragmentQuanBuShangPin fragment = new FragmentQuanBuShangPin();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mShopID = getArguments().getInt("shop_id");
        mIsMyShop = getArguments().getBoolean("is_my", false);
        isSelect = getArguments().getBoolean("is_select", false);
        initRequestParams();
        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragmentquanbushangpin);
    }

    /**
     * Sets the default query: newest first by add_time ascending. "page" is "1" while mPage is
     * null; if mPage were already set, e.g. current_page 2, it would become "3". city_id is sent
     * only when browsing someone else's shop.
     */
    private void initRequestParams() {
        mParams.put("shop_id", mShopID + "");
        mParams.put("page", mPage == null ? "1" : (mPage.getCurrent_page() + 1) + "");
        mParams.put("order_field", "add_time");
        mParams.put("order_sort", "asc");
        if (!mIsMyShop) {
            mParams.put("city_id", BaseApp.getCityId());
        }
    }

    /**
     * The goods adapter is wrapped in HeaderAndFooterRecyclerViewAdapter so that a header and a
     * loading footer can share the list with the items.
     */
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int resourceId) {
        View rootView = inflater.inflate(resourceId, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(this);

        comprehensive_sort_layout = (LinearLayout) rootView.findViewById(R.id.comprehensive_sort_layout);
        comprehensive_sort_layout.setOnClickListener(this);
        sift_container = (LinearLayout) rootView.findViewById(R.id.sift_container);
        sift_container.setOnClickListener(this);
        sale_amount_layout = (RelativeLayout) rootView.findViewById(R.id.sale_amount_layout);
        sale_amount_layout.setOnClickListener(this);

        mCommonIndicator = (ImageView) rootView.findViewById(R.id.comprehensive_sort_triangle);
        mCommonSortText = (TextView) rootView.findViewById(R.id.comprehensive_sort_text);
        mSaleSortText = (TextView) rootView.findViewById(R.id.sale_amount_text);
        mFilterText = (TextView) rootView.findViewById(R.id.sift_text);

        mDataAdapter = new DataAdapter(getActivity());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Span sizes come from HeaderSpanSizeLookup, built from the wrapping adapter and the
        // grid's span count of 2.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(),
                gridLayoutManager.getSpanCount()));

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // The header takes the first position in the wrapped adapter, so item positions are
        // offset; onBindViewHolder corrects for this when it reads mDataList.
        RecyclerViewUtils.setHeaderView(mRecyclerView, new SampleDevideHeader(getActivity()));

        return rootView;
    }

    public void setOnRightListener(OnRightPopListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The combined-sort button opens a popup whose choices return through onClickCommon,
        // onClickPriceAsc and onClickPriceDesc. The sales button re-queries at once. The filter
        // button only highlights itself and hands control to the listener.
        switch (v.getId()) {
            case R.id.comprehensive_sort_layout:
                PopUtil.showPopupSort(_mActivity, comprehensive_sort_layout, this);
                break;
            case R.id.sale_amount_layout:
                selectSaleCountStatus();
                initSaleFirstParam();
                break;
            case R.id.sift_container:
                selectFilterStatus();
                listener.showRightPop();
                break;
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestData();
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            final LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A request is already in flight, so a second one is not started. Only a response
            // moves the footer out of Loading.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // More pages exist while current_page is below last_page; for example, with current 2
            // and last 5 the request asks for page "3".
            if (mPage != null && mPage.getCurrent_page() < mPage.getLast_page()) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                mParams.put("page", mPage == null ? "1" : (mPage.getCurrent_page() + 1) + "");
                requestData();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Keeps every sort and filter key and restarts at page 1; because the response has
        // current_page 1, addAll replaces the list instead of appending to it.
        mPage = null;
        mParams.put("page", "1");
        requestData();
    }

    /**
     * Sorts by sell_count, highest first. Unlike the popup sorts, it changes no label text, only
     * the colours.
     */
    private void initSaleFirstParam() {
        mPage = null;
        mParams.put("order_sort", "desc");
        mParams.put("order_field", "sell_count");
        mParams.put("page", "1");
        requestData();
    }

    @Override
    public void onClickCommon() {
        // Restores exactly the default ordering set by initRequestParams.
        selectCommonStatus("综合排序");
        mPage = null;
        mParams.put("order_sort", "asc");
        mParams.put("order_field", "add_time");
        mParams.put("page", "1");
        requestData();

    }

    @Override
    public void onClickPriceAsc() {
        selectCommonStatus("价格从低到高");
        mPage = null;
        mParams.put("order_sort", "asc");
        mParams.put("order_field", "price");
        mParams.put("page", "1");
        requestData();
    }

    @Override
    public void onClickPriceDesc() {
        selectCommonStatus("价格从高到低");
        mPage = null;
        mParams.put("order_sort", "desc");
        mParams.put("order_field", "price");
        mParams.put("page", "1");
        requestData();
    }

    /**
     * brand_id and cid stay in mParams for every later sort, refresh and page load until this
     * method is called again.
     */
    public void onSelectBrandId(String brand_id, String cid) {
        mPage = null;
        mParams.put("brand_id", brand_id);
        mParams.put("cid", cid);
        mParams.put("page", "1");
        requestData();
    }

    /**
     * Resets all three labels and the indicator, so the select methods that follow leave only one
     * control highlighted.
     */
    private void initSortTextColor() {
        mCommonSortText.setTextColor(ContextCompat.getColor(mContext, R.color.black_2));
        mSaleSortText.setTextColor(ContextCompat.getColor(mContext, R.color.black_2));
        mFilterText.setTextColor(ContextCompat.getColor(mContext, R.color.black_2));
        mCommonIndicator.setImageResource(R.drawable.ico_triangle_xia_normal);
    }

    private void selectCommonStatus(String sortName) {
        initSortTextColor();
        mCommonIndicator.setImageResource(R.drawable.ico_triangle_xia_hl);
        mCommonSortText.setText(sortName);
        mCommonSortText.setTextColor(ContextCompat.getColor(mContext, R.color.red_1));
    }

    private void selectSaleCountStatus() {
        initSortTextColor();
        mSaleSortText.setTextColor(ContextCompat.getColor(mContext, R.color.red_1));
    }

    private void selectFilterStatus() {
        initSortTextColor();
        mFilterText.setTextColor(ContextCompat.getColor(mContext, R.color.red_1));
    }

    /**
     * Sends the current mParams; the list changes only inside the callbacks below, after the
     * response arrives.
     */
    public void requestData() {
        ApiClient.getGoodsApi().getGoodsList(mParams, new ApiCallback<Page<SimpleGoodsInfo>>() {

            @Override
            public void onApiSuccess(Page<SimpleGoodsInfo> data) {
                mRefreshLayout.setRefreshing(false);
                mPage = data;
                // A null body leaves mPage null, so the next scroll to the end shows TheEnd, since
                // the check in onLoadNextPage requires a page.
                if (mPage == null) {
                    return;
                }

                // On the last page the footer shows TheEnd; otherwise it returns to Normal, which
                // lets onLoadNextPage fire again.
                if (mPage.getCurrent_page() == mPage.getLast_page()) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Normal, null);
                }

                mDataAdapter.addAll(data.getData());
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mRefreshLayout.setRefreshing(false);
                // The footer goes back to Normal and "page" is left unchanged, so the next scroll
                // to the end retries the same page.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Normal, null);
            }

        });
    }

    private class DataAdapter extends RecyclerView.Adapter {
        private List<SimpleGoodsInfo> mDataList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        public DataAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Relies on mPage having been set from the response first: page 1 replaces the contents
         * (for example after a re-sort), while pages 2 and above append.
         */
        private void addAll(List<SimpleGoodsInfo> list) {
            if (mPage == null || mPage.getCurrent_page() == 1) {
                mDataList.clear();
                notifyDataSetChanged();
            }

            // List.addAll returns false for an empty list, so an empty page triggers no extra
            // redraw.
            if (mDataList.addAll(list)) {
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.sample_item_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder vh = (ViewHolder) holder;
            // The position argument counts the header, so the index is recomputed through
            // RecyclerViewUtils.getAdapterPosition to map into mDataList.
            final SimpleGoodsInfo simpleGoodsInfo = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, holder));
            BaseUtils.glideGoodsImg(simpleGoodsInfo.getGoods_img(), vh.goodsImg);
            vh.goodsName.setText(simpleGoodsInfo.getGoods_name());
            vh.goodsPrice.setText(simpleGoodsInfo.getPrice());
            vh.goodsUnit.setText("/" + simpleGoodsInfo.getUnit());
            vh.saleCount.setText(BaseUtils.getSalesOrViewString(simpleGoodsInfo.getSell_count(), simpleGoodsInfo.getView_num(), simpleGoodsInfo.getUnit()));
            vh.shopName.setText(simpleGoodsInfo.getShop_name());

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode the chosen item goes back as the "data" extra with RESULT_OK,
                    // and the host activity closes.
                    if (isSelect) {
                        _mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("data", simpleGoodsInfo));
                        _mActivity.finish();
                    } else {
                        GoodsDetailActivity.start(mContext, simpleGoodsInfo.getId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Caches the views of one sample_item_card so that binding does not search the layout
         * again.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView goodsImg;
            TextView goodsName;
            TextView shopName;
            TextView saleCount;
            TextView goodsPrice;
            TextView goodsUnit;

            public ViewHolder(View itemView) {
                super(itemView);
                this.goodsImg = (ImageView) itemView.findViewById(R.id.item1_img);
                this.goodsName = (TextView) itemView.findViewById(R.id.item1_title);
                this.shopName = (TextView) itemView.findViewById(R.id.item1_store);
                this.saleCount = (TextView) itemView.findViewById(R.id.product_sale_amount1);
                this.goodsPrice = (TextView) itemView.findViewById(R.id.item1_price_integer);
                this.goodsUnit = (TextView) itemView.findViewById(R.id.item1_unit);
            }
        }
    }
}
