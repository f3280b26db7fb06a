/*
 * Hosts the home tabs: a ViewPager tied to a TabLayout whose first page is HomeContentFragment and
 * whose following pages are each a HomePartsFragment for one top-level category. Categories come
 * first from a JSON copy cached in ACache under "cat_list", then from a network request for parent
 * id 0. The network result always rewrites the cache but builds pages only when none exist yet, so
 * tabs from the cache stay as they are until the next load. initUI must run before
 * getHomeProductCategory, because the adapter is built on the lists that the later steps fill.
 */
package com.galmevex.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.HomeVpAdapter;
import com.galmevex.util.ACache;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeVpContainerFragment extends BaseFragment {
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    private List<GoodsCategory> mGoodsCategories;
    private List<SupportFragment> mFragments;

    private HomeVpAdapter mHomeVpAdapter;
    public static HomeVpContainerFragment newInstance() {
        Bundle args = new Bundle();
        HomeVpContainerFragment fragment = new HomeVpContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_main_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initUI();
        getHomeProductCategory();
    }

    private void initUI() {
        mGoodsCategories = new ArrayList<>();
        mFragments = new ArrayList<>();
        // The adapter gets the same mFragments and mGoodsCategories lists that initFragments fills
        // later, then notifies it about.
        mViewPager.setAdapter(mHomeVpAdapter = new HomeVpAdapter(getChildFragmentManager(), mFragments, mGoodsCategories));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * pos counts the HomeContentFragment page as 0 and must be a valid tab index, since getTabAt
     * returns null otherwise.
     */
    public void selectPos(int pos) {
        mTabLayout.getTabAt(pos).select();
    }

    private void initFragments() {
        // Network callbacks can arrive after the fragment is detached, when adding child pages is
        // skipped.
        if(!isAdded()) return;
        // Page 0 is the content page, so category i sits on page i+1, while the index passed to
        // HomePartsFragment is i.
        mFragments.add(HomeContentFragment.newInstance());
        for (int i = 0;i < mGoodsCategories.size();i++) {
            mFragments.add(HomePartsFragment.newInstance(
                    mGoodsCategories.get(i), i));
        }
        mHomeVpAdapter.notifyDataSetChanged();
        // Keeps every page alive offscreen: 4 categories give 5 fragments and a limit of 4.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
    }

    private void getHomeProductCategory() {
        String cat_list = ACache.get(mContext).getAsString("cat_list");
        if (!TextUtils.isEmpty(cat_list)) {
            List<GoodsCategory> homeFatherType
                    = new Gson().fromJson(cat_list, new TypeToken<List<GoodsCategory>>() {}.getType());
            mGoodsCategories.addAll(homeFatherType);
            initFragments();
        }


        ApiClient.getGoodsApi().getCategoryList(0, new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(List<GoodsCategory> data) {
                ACache.get(mContext).put("cat_list",new Gson().toJson(data));

                // Pages already built from the cache are left untouched; the fresh list only takes
                // effect here when the cache was empty.
                if (mFragments.size() == 0) {
                    mGoodsCategories.addAll(data);
                    initFragments();
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife-bound views once this fragment's view is destroyed.
        ButterKnife.unbind(this);
    }
}
