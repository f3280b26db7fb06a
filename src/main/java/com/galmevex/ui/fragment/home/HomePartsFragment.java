/*
 * Shows one goods category's home tab: a header with an auto-turning ad banner and a grid of
 * subcategories, above a pull-to-refresh, load-more list of recommended shop goods. The category
 * comes in through the arguments set by newInstance, and every request below uses its id.
 * onCreateView only binds the HomeView and registers this as its page listener, while the initView
 * override builds the header and list. initData is the one entry point for pull refresh, load more
 * and event-driven reload. It first resolves a city id, then fires three independent requests
 * whose callbacks fill the goods list, the banner and the grid.
 */
package com.galmevex.ui.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.AreaId;
import com.galmevex.bean.BannerInfo;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.bean.goods.RecomShopGoods;
import com.galmevex.customctrls.HomeView;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.AdType;
import com.galmevex.enumerate.BannerLinkType;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.OnPageEventListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.WebPageActivity;
import com.galmevex.ui.activity.goods.CarLifeActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.HomeRecomShopGoodsAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonListviewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;
import com.galmevex.ui.holderview.HolderView;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @class describe 首页 各车型配件
 */
public class HomePartsFragment extends BaseFragment implements
		OnPageEventListener, HomeLoadMoreListView.HomeLoadMoreListener {
	private HomeView homeView;
	private HomeLoadMoreListView mLoadMoreListView;
	private List<GoodsCategory> mChilds = new ArrayList<>();
	private GoodsCategory mGoodsCategory;
	/**
	 * Holds the pages of recommended goods; its full list is what the goods adapter is built on,
	 * so clearing or adding to it changes what the list shows.
	 */
	private PageIndicator<RecomShopGoods> mPageIndicator = new PageIndicator<>(
			2);
	private PtrFrameLayout mRefreshLayout;
	private View mHeadView, mContentView;
	private ConvenientBanner mHeaderIv;
	private GridView mHeaderGv;
	private GoodsCategoryAdapter mGoodsCategoryAdapter;
	/**
	 * Picture URLs handed to the banner; it is cleared and refilled on each ad response.
	 */
	private ArrayList<String> mBanneUrl = new ArrayList<>();
	private HomeRecomShopGoodsAdapter mRecomShopGoodsAdapter;
	private int position;

	/**
	 * The keys "data" and "position" must match the ones onCreate reads back.
	 */
	public static HomePartsFragment newInstance(GoodsCategory category,
			int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", category);
		bundle.putInt("position", position);
		HomePartsFragment fragment = new HomePartsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was made through newInstance; without arguments, getArguments() is
		// null and this line throws.
		mGoodsCategory = (GoodsCategory) getArguments().getSerializable("data");
		position = getArguments().getInt("position");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View parentView = inflater.inflate(
				R.layout.fragment_home_content, null);
		initIcon(parentView);
		return parentView;
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		homeView.showViewByState(0);
	}

	private void getChilds() {
		// Asks for the subcategories whose parent is this category. mChilds is the list given to
		// the grid adapter, so it is refilled in place rather than replaced, then the grid is told
		// to redraw.
		ApiClient.getGoodsApi().getCategoryList(mGoodsCategory.getId(), new ApiCallback<List<GoodsCategory>>() {
			@Override
			public void onApiSuccess(List<GoodsCategory> data) {
				mChilds.clear();
				mChilds.addAll(data);
				mGoodsCategoryAdapter.notifyDataSetChanged();
			}
		});
	}

	protected void initIcon(View view) {
		homeView = (HomeView) view.findViewById(R.id.home_view);
		homeView.setOnPageEventListener(this);
	}

	@Override
	public View initView() {
		// The header must exist before addHeaderView below attaches it to the list.
		initHeaderView();
		mContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_homelist_content, null, false);
		mRefreshLayout = (PtrFrameLayout) mContentView
				.findViewById(R.id.mSrlRefresh);
		mLoadMoreListView = (HomeLoadMoreListView) mContentView
				.findViewById(R.id.mlistview);
		mLoadMoreListView.setLoadMoreListener(this);
		mLoadMoreListView.addHeaderView(mHeadView);

		mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull marks the next load as a refresh; onLoadMore marks it false instead.
				mPageIndicator.setPullRefresh(true);
				initData();
			}
		});
		// Keeps horizontal swipes, such as on the banner, from being read as a pull.
		mRefreshLayout.disableWhenHorizontalMove(true);
		return mContentView;
	}

	private void initHeaderView() {
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_car_head_view, null, false);

		mHeaderIv = (ConvenientBanner) mHeadView.findViewById(R.id.iv_car_header);
		// Sets the banner's height from its width and the app's banner ratio.
		BaseUtils.setViewHeightRadio(mContext, mHeaderIv, BaseUtils.getBannerRadio());
		mHeaderGv = (GridView) mHeadView.findViewById(R.id.grid_view);
		mHeaderGv.setAdapter(mGoodsCategoryAdapter = new GoodsCategoryAdapter(mContext,
				mChilds, getItemId()));
		mHeaderGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				// This position is the clicked grid cell, not the field of the same name, and it
				// is passed with the parent category.
				CarLifeActivity.start(mContext, mGoodsCategory, position);
			}
		});
	}

	@Override
	public void loadData() {

		initData();
	}

	/**
	 * If there is neither a city id nor a city name, nothing is loaded and any running refresh is
	 * stopped. mRefreshLayout is checked because it stays null until initView has run.
	 */
	private void initData() {
		if (TextUtils.isEmpty(BaseApp.getCityId())) {
			if(TextUtils.isEmpty(BaseApp.getCity())) {
				if (mRefreshLayout != null) {
					mRefreshLayout.refreshComplete();
				}
				return;
			}
			// Saving the looked-up id lets later calls take the else branch directly.
			ApiClient.getPublicApi().getAreaId(BaseApp.getCity(), new ApiCallback<AreaId>() {
				@Override
				public void onApiSuccess(AreaId data) {
					BaseApp.saveCityId(data.getArea_id());
					getRecomShopGoods();
					getCategoryAd();
					getChilds();
				}
			});
		}else {
			getRecomShopGoods();
			getCategoryAd();
			getChilds();
		}
	}

	/**
	 * Sends the city id, the category id and the indicator's current page number as request
	 * parameters.
	 */
	private void getRecomShopGoods() {
		ApiClient.getGoodsApi().getRecommentShopGoods(
				ApiClient.toMap(new String[][]{
						{"city", BaseApp.getCityId()},
						{"cid", mGoodsCategory.getId() + ""},
						{"page", mPageIndicator.getPageNum() + ""}
				}), new ApiCallback<List<RecomShopGoods>>() {
					@Override
					public void onApiSuccess(List<RecomShopGoods> data) {
						// Stops the pull spinner whether or not data came back.
						mRefreshLayout.refreshComplete();
						if (data == null) {
							// Even with no data, the adapter is created and bound once, so the
							// list always has one.
							if (mRecomShopGoodsAdapter == null) {
								mRecomShopGoodsAdapter = new HomeRecomShopGoodsAdapter(
										mContext, mPageIndicator.getAll());
								mPageIndicator.bindAdapter(mLoadMoreListView,
										mRecomShopGoodsAdapter);
							}
							mLoadMoreListView.hasNoMoreDatas();
							return;
						}
						// Clearing before adding means each response replaces what the indicator
						// held.
						mPageIndicator.clear();
						mPageIndicator.add(data);
						if (mRecomShopGoodsAdapter == null) {
							mRecomShopGoodsAdapter = new HomeRecomShopGoodsAdapter(
									mContext, mPageIndicator.getAll());
							mPageIndicator.bindAdapter(mLoadMoreListView,
									mRecomShopGoodsAdapter);
						} else {
							mRecomShopGoodsAdapter.notifyDataSetChanged();
						}
						mLoadMoreListView.hasNoMoreDatas();
					}

					@Override
					public void onApiError(Result result) {
						super.onApiError(result);
						homeView.showViewByState(2);
						mRefreshLayout.refreshComplete();
					}
		});
	}
	/**
	 * Loads the ads for the CATEGORY position of this category. With no ads, the banner falls back
	 * to a single page with the category's own picture, and a click opens CarLifeActivity at index
	 * 0. Otherwise there is one page per ad, and clicks route by link type.
	 */
	private void getCategoryAd() {
		ApiClient.getHomeApi().getAdList(ApiClient.toMap(new String[][] {
				{"city", BaseApp.getCityId()},
				{"position_id", AdType.CATEGORY.getType() + ""},
				{"category_id", mGoodsCategory.getId() + ""}
		}), new ApiCallback<List<BannerInfo>>() {
			@Override
			public void onApiSuccess(final List<BannerInfo> data) {
				if (data == null || data.size() < 1) {
					mBanneUrl.clear();
					mBanneUrl.add(mGoodsCategory.getPic());
					mHeaderIv.setPages(new CBViewHolderCreator<HolderView>() {
								@Override
								public HolderView createHolder() {
									return new HolderView();
								}
							}, mBanneUrl)
							.setPageIndicator(
									new int[] { R.drawable.ic_page_indicator,
											R.drawable.ic_page_indicator_focused })
							.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
					mHeaderIv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							CarLifeActivity.start(mContext,
									mGoodsCategory, 0);
						}
					}).startTurning(3000);
					return;
				}
				if (mHeaderIv != null) {
					if (mBanneUrl.size() > 0) {mBanneUrl.clear();}

					// URLs are added in the order of data, so banner page i belongs to ad i, which
					// the click handler relies on.
					for (int i = 0; i < data.size();i++) {
						mBanneUrl.add(data.get(i).getPic());
					}
					mHeaderIv.setPages(new CBViewHolderCreator<HolderView>() {
						@Override
						public HolderView createHolder() {
							return new HolderView();
						}
					},mBanneUrl)
							.setPageIndicator(
									new int[]{R.drawable.ic_page_indicator,
											R.drawable.ic_page_indicator_focused})
							.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
					mHeaderIv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							String link_type = data.get(position).getLink_type();
							String link = data.get(position).getLink();
							// For goods and shop links, the link must be a whole number, or
							// Integer.parseInt throws NumberFormatException. Link types other than
							// the three checked do nothing.
							if(BannerLinkType.GOODS.getValue().equals(link_type)) {
								GoodsDetailActivity.start(mContext, Integer.parseInt(link));
							}else if (BannerLinkType.SHOP.getValue().equals(link_type)) {
								ShopDetailActivity.start(mContext, Integer.parseInt(link));
							}else if (BannerLinkType.OTHER.getValue().equals(link_type)) {

								WebPageActivity.start(mContext, link, data.get(position).getName());
							}
						}
					}).startTurning(3000);
				}
			}
		});
	}

	/**
	 * Item layout used for each subcategory cell in the header grid.
	 */
	private int getItemId() {
		return R.layout.home_category_item;
	}

	@Override
	public void onLoadMore() {
		mPageIndicator.setPullRefresh(false);
		initData();
	}
	
	/**
	 * Sticky, so the last UIEvent held by the bus is delivered on registration, on the main
	 * thread. Flag 273 resets to a first-page refresh and reloads, the other two flags only switch
	 * the HomeView state, and any other flag is ignored.
	 */
	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageUIEvent(UIEvent event) {
		if (event.flag == 819) {
			homeView.showViewByState(4);
		} else if (event.flag == 546) {
			homeView.showViewByState(546);  
		} else if (event.flag == 273) {
			homeView.showViewByState(0);
			mPageIndicator.setPullRefresh(true);
			initData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop. A sticky event still held by the bus is
		// delivered again at each onStart.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fills each grid cell with the subcategory's name and its picture loaded through
	 * BaseUtils.glide.
	 */
	private class GoodsCategoryAdapter extends CommonListviewAdapter<GoodsCategory> {
		public GoodsCategoryAdapter(Context context, List<GoodsCategory> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, GoodsCategory goodsCategory, int position) {
			holder.setText(R.id.tv_c_name, goodsCategory.getName());
			BaseUtils.glide(goodsCategory.getPic(), (ImageView) holder.getView(R.id.iv_c_pic));
		}
	}
}
