/*
 * Runs in one of two modes, chosen by the intent's flags. With flags exactly 1 it loads the top
 * goods categories, then sends one sub-category request per top category, and shows them as an
 * expandable two-level list through RecyclerAdapter; tapping a sub-category returns it. Otherwise
 * it shows a search box and a plain list of brands, reloads the list on every edit and returns the
 * tapped brand. Both modes reuse the store list layout, hiding its confirm button and the view the
 * mode does not need.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.listenter.OnItemClickListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.newgoods.secondarylist.DataTree;
import com.galmevex.ui.activity.mine.newgoods.secondarylist.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Intent flag 1: pick a goods category (top category, then a sub-category) → result 1000 with
 * "category" (the shown name) and "subCategory". Flag 2: search and pick a brand → result 2000
 * with "brand".
 */
public class BrandSearchActivity extends BaseActivity {

    private ListView mBrandList;
    /**
     * The brands behind the rows now shown. It is replaced on each accepted reply, so a list
     * position indexes into it.
     */
    private List<GoodsBrand> mBrands = new ArrayList<>();
    /**
     * Counts brand requests; each reply compares its own number with this one, so only the newest
     * search is shown.
     */
    private int mBrandRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.store_list_activity;
    }

    @Override
    protected void initUI() {
        // getFlags() is compared as a whole, so any extra intent flag sends the screen into brand
        // mode.
        boolean category = getIntent().getFlags() == 1;
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText(category ? "商品分类" : "商品品牌");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm_btn).setVisibility(View.GONE);
        mBrandList = (ListView) findViewById(R.id.list_view);
        if (category) {
            mBrandList.setVisibility(View.GONE);
            findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
            // Category mode stops here, because the search box and the brand click listener are
            // only set up for brands.
            return;
        }
        EditText search = (EditText) findViewById(R.id.search_edit);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after each edit, so typing "ab" sends one request for "a" and another for
                // "ab".
                loadBrands(s.toString().trim());
            }
        });
        mBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mBrands, which holds the same list the adapter's names were
                // built from.
                setResult(2000, new Intent().putExtra("brand", mBrands.get(position)));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().getFlags() == 1) {
            loadCategories();
        } else {
            // An empty keyword is sent for the first brand list.
            loadBrands("");
        }
    }

    private void loadBrands(String keyword) {
        // Example: the initial empty search is request 1, "a" is request 2 and "ab" is request 3.
        // If the reply to 2 arrives after the reply to 3, its request number 2 no longer equals
        // mBrandRequest 3 and it is dropped.
        final int request = ++mBrandRequest;
        ApiClient.getGoodsApi().getGoodsBrands(keyword, new ApiCallback<List<GoodsBrand>>() {
            @Override
            public void onApiSuccess(List<GoodsBrand> data) {
                if (request != mBrandRequest) {
                    return;
                }
                mBrands = data;
                List<String> names = new ArrayList<>();
                for (GoodsBrand brand : data) {
                    names.add(brand.getName());
                }
                mBrandList.setAdapter(new ArrayAdapter<>(BrandSearchActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    /** The top categories, then each one's sub-categories, as one two-level list. */
    private void loadCategories() {
        ApiClient.getGoodsApi().getCategoryList(0, new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(final List<GoodsCategory> groups) {
                final List<DataTree<GoodsCategory, GoodsCategory>> trees = new ArrayList<>();
                // One sub request goes out per top category. Replies may come back in any order,
                // so trees is filled in arrival order and the list is drawn only when the last
                // reply lands.
                for (final GoodsCategory group : groups) {
                    ApiClient.getGoodsApi().getCategoryList(group.getId(), new ApiCallback<List<GoodsCategory>>() {
                        @Override
                        public void onApiSuccess(List<GoodsCategory> subs) {
                            trees.add(new DataTree<>(group, subs));
                            // With an empty top list no sub request is made, this line never runs
                            // and nothing is shown.
                            if (trees.size() == groups.size()) {
                                showCategories(groups, trees);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showCategories(List<GoodsCategory> groups, List<DataTree<GoodsCategory, GoodsCategory>> trees) {
        // Rebuilds the arrival-ordered trees in the order of groups, matching by reference, so the
        // list follows the top-category order of the first reply.
        final List<DataTree<GoodsCategory, GoodsCategory>> ordered = new ArrayList<>();
        for (GoodsCategory group : groups) {
            for (DataTree<GoodsCategory, GoodsCategory> tree : trees) {
                if (tree.getGroupItem() == group) {
                    ordered.add(tree);
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerAdapter adapter = new RecyclerAdapter(this);
        adapter.setData(ordered);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onGroupItemClickListener(GoodsCategory groupItem) {
            }

            @Override
            public void onSubItemClickListener(GoodsCategory subItem) {
                // The shown name becomes "Group > Sub". If no tree contains the sub-item the
                // prefix stays empty, and if several trees contain it the last one wins.
                String group = "";
                for (DataTree<GoodsCategory, GoodsCategory> tree : ordered) {
                    if (tree.getSubItems().contains(subItem)) {
                        group = tree.getGroupItem().getName() + " > ";
                    }
                }
                // Result 1000 carries both the display text and the sub-category object itself.
                setResult(1000, new Intent().putExtra("category", group + subItem.getName()).putExtra("subCategory", subItem));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
