/*
 * Shows the user's collected goods and collected shops as two swipeable tabs: a pager holds the
 * two fragments, and a TabLayout bound to that pager draws the tab strip from the adapter's
 * titles.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.adapter.ViewPagerAdapter;
import com.galmevex.ui.fragment.mine.CollectionGoodsFragment;
import com.galmevex.ui.fragment.mine.CollectionStoreFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My collections: the collected goods and the collected shops as two tabs.
 */
public class MineCollectionActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineCollectionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_collection_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.toolbar);
        titleBar.setTitleText("我的收藏");
        titleBar.setLeftTextClickListener(this);
        // The fragment order must match the title list below: index 0 is goods under "商品" and
        // index 1 is shops under "店铺".
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CollectionGoodsFragment());
        fragments.add(new CollectionStoreFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter is set before the tabs are bound on the next line, so setupWithViewPager
        // finds both pages and their titles.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList("商品", "店铺")));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
