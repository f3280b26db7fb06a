/*
 * Builds the news screen, with one tab per news category, each holding a NewsListFragment for that
 * category's id. Categories come first from JSON cached in ACache under "news_cat_list", then from
 * the server. setData turns mCategories into titles, pages and the ViewPager adapter. A server
 * answer always rewrites the cache but rebuilds the tabs only when no categories were loaded yet,
 * so a changed list reaches the screen through the cache on a later initialisation.
 */
package com.galmevex.ui.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.news.NewsCat;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.ViewPagerAdapter;
import com.galmevex.util.ACache;

import java.util.ArrayList;
import java.util.List;

/*
* 新闻
*/
public class NewsMainFragment extends BaseFragment {
    private CommonTitleBar vip_common_title_bar;
    private TabLayout tab_layout;
    private ViewPager viewpager;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mList = new ArrayList<>();
    private ViewPagerAdapter mAdapter;
    private List<NewsCat> mCategories = new ArrayList<>();

    public static NewsMainFragment newInstance() {
        Bundle args = new Bundle();
        NewsMainFragment fragment = new NewsMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares its layout with QiPeiFragment; initView hides the floating button that layout
        // contains.
        View view = inflater.inflate(R.layout.fragment_qipei, null);
        initView(view);
        return view;
    }

    //初始化viewpagerData
    private void setData() {
        // Returns early when the fragment is detached, since getChildFragmentManager needs an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        mTitles.clear();
        for (int i = 0; i < mCategories.size(); i++) {
            mTitles.add(mCategories.get(i).getCatename());
            mList.add(NewsListFragment.newInstance(mCategories.get(i).getId()));
            mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mList, mTitles);
        }

        viewpager.setAdapter(mAdapter);
        tab_layout.setupWithViewPager(viewpager);
        //TabLayout.MODE_SCROLLABLE 标签
        //TabLayout.MODE_FIXED 标签固定大小，填充
        //预加载个数
        viewpager.setOffscreenPageLimit(mTitles.size() - 1);


        // More than three tabs scroll sideways; three or fewer share the width.
        if (mTitles.size() > 3) {
            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tab_layout.setTabMode(TabLayout.MODE_FIXED);
        }

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }


    protected void initData() {
        // A cached list lets the tabs appear before the network answers.
        String cacheResult = ACache.get(mContext).getAsString("news_cat_list");
        if (!TextUtils.isEmpty(cacheResult)) {
            List<NewsCat> reslut = new Gson().fromJson(cacheResult, new TypeToken<List<NewsCat>>() {
            }.getType());
            mCategories.addAll(reslut);
            setData();
        }

        // The request runs even when the cache already filled the tabs, so that the cache is
        // renewed.
        ApiClient.getPublicApi().getNewsCategory(ApiClient.toMap(new String[]{"type", "0"}, new String[]{"parent_id", "0"}),
                new ApiCallback<List<NewsCat>>() {
            @Override
            public void onApiSuccess(List<NewsCat> newsCats) {
                ACache.get(mContext).put("news_cat_list", new Gson().toJson(newsCats));

                if (mCategories.size() == 0) {
                    mCategories.addAll(newsCats);
                    setData();
                }
            }
        });
    }

    private void initView(View view) {
        vip_common_title_bar = (CommonTitleBar) view.findViewById(R.id.vip_common_title_bar);
        viewpager = (ViewPager) view.findViewById(R.id.view_pager);
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The news screen offers no create action, so the shared layout's button is hidden.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        vip_common_title_bar.setTitleText("新闻中心");
    }
}
