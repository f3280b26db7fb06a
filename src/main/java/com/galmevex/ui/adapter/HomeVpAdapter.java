/*
 * Serves a ready-made list of fragments to a ViewPager and gives each page a tab title. Page 0
 * gets a fixed title, and every later page takes its title from the matching category.
 */
package com.galmevex.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galmevex.bean.goods.GoodsCategory;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The home pager: page 0 is the home page, page i + 1 is category i (titled by its name).
 */
public class HomeVpAdapter extends FragmentPagerAdapter {

    private final List<SupportFragment> mFragments;
    private final List<GoodsCategory> mCategories;

    public HomeVpAdapter(FragmentManager fm, List<SupportFragment> fragments, List<GoodsCategory> categories) {
        super(fm);
        mFragments = fragments;
        mCategories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are offset by one, so the fragment list must hold exactly one more entry than the
        // category list. With categories [A, B] there are three fragments, and position 2 reads
        // category index 1, giving B.
        return position == 0 ? "推荐" : mCategories.get(position - 1).getName();
    }
}
