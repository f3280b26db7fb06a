/*
 * Builds the topic screen: a "全部" tab with id "-1", followed by one tab per topic category, each a
 * TopicFragment. Categories are read from the "topic_cat_list" cache first, then requested with
 * the user's token. The answer is cached and shown only if nothing was loaded yet. The floating
 * button is passed to every TopicFragment, which hides and shows it on scroll. Its click here
 * opens topic creation for a logged-in user and the login screen otherwise.
 */
package com.galmevex.ui.fragment.qipei;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.galmevex.bean.topic.TopicCategory;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.topic.CreateTopicActivity;
import com.galmevex.ui.adapter.ViewPagerAdapter;
import com.galmevex.util.ACache;
import com.galmevex.util.PopUtil;

import java.util.ArrayList;
import java.util.List;

public class QiPeiFragment extends BaseFragment implements View.OnClickListener {
    private CommonTitleBar vip_common_title_bar;
    private TabLayout tab_layout;
    private ViewPager viewpager;
    private FloatingActionButton fab;
    /**
     * Kept so the title bar's click listener can find the settings icon in this layout.
     */
    private View view;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mList = new ArrayList<>();
    private ViewPagerAdapter mAdapter;
    private List<TopicCategory> mTopicCategories = new ArrayList<>();

    public static QiPeiFragment newInstance() {
        Bundle args = new Bundle();
        QiPeiFragment fragment = new QiPeiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qipei, null);
        initView(view);
        return view;
    }

    //初始化viewpagerData
    private void setData() {
        // Skips the rebuild when not attached, as the child fragment manager is unusable then.
        if (!isAdded()) {
            return;
        }
        // Both lists are cleared, so a second call replaces the tabs rather than appending to
        // them.
        mTitles.clear();
        mList.clear();
        mTitles.add("全部");
        // "-1" is the id this screen gives the all-topics tab; TopicFragment sends it as the
        // category id.
        mList.add(new TopicFragment("-1", fab));
        for (int i = 0; i < mTopicCategories.size(); i++) {
            mTitles.add(mTopicCategories.get(i).getName());
            mList.add(new TopicFragment(mTopicCategories.get(i).getId(), fab));
        }
        // The adapter is built once after the loop, so the "全部" tab shows even with no categories.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mList, mTitles);

        viewpager.setAdapter(mAdapter);
        tab_layout.setupWithViewPager(viewpager);
        //TabLayout.MODE_SCROLLABLE 标签
        //TabLayout.MODE_FIXED 标签固定大小，填充
        //预加载个数
        viewpager.setOffscreenPageLimit(mTitles.size() - 1);


        // For example, two categories make three tabs, which stay fixed; three categories make
        // four, which scroll.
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
        String cacheResult = ACache.get(mContext).getAsString("topic_cat_list");
        if (!TextUtils.isEmpty(cacheResult)) {
            List<TopicCategory> result = new Gson().fromJson(cacheResult, new TypeToken<List<TopicCategory>>() {
            }.getType());
            mTopicCategories.addAll(result);
            setData();
        }

        // Requested even when the cache filled the tabs, so the cache is current for the next
        // visit.
        ApiClient.getTopicApi().getTopicCategory(getToken(), new ApiCallback<List<TopicCategory>>() {
            @Override
            public void onApiSuccess(List<TopicCategory> categories) {
                ACache.get(mContext).put("topic_cat_list", new Gson().toJson(categories));

                // A list already loaded keeps priority; the server's list reaches the screen only
                // through the cache on a later initData.
                if (mTopicCategories.size() == 0) {
                    mTopicCategories.addAll(categories);
                    setData();
                }
            }
        });


    }


    private void initView(View view) {
        vip_common_title_bar = (CommonTitleBar) view.findViewById(R.id.vip_common_title_bar);
        vip_common_title_bar.setRightStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Anchors the popup at the settings icon, found through the inflated view field
                // rather than the clicked view.
                PopUtil.showPopupMsg(getActivity(), view.findViewById(R.id.setting_img));
            }
        });

        viewpager = (ViewPager) view.findViewById(R.id.view_pager);
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the id switch, so any click while logged out opens the login
        // screen.
        if (!BaseApp.isLogin()) {
            LoginActivity.start(mContext);
            return;
        }
        switch (v.getId()) {
            /*话题*/
            case R.id.fab:
                Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
