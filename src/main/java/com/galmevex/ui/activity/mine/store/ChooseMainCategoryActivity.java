/*
 * Shows the top-level goods categories (parent 0) as a multiple-choice list and ticks those whose
 * id matches a category_id in the ShopCategory list passed to start. mCategories keeps the
 * adapter's row order, so checked positions map to category ids. save collects the ids of the
 * ticked rows and sends them as strings in one update call. On success it returns RESULT_OK;
 * nothing is sent when no row is ticked.
 */
package com.galmevex.ui.activity.mine.store;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.bean.shop.ShopCategory;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's main goods categories: the top categories with the shop's ones ticked; saving sends
 * the ticked ones.
 */
public class ChooseMainCategoryActivity extends BaseActivity {

    private ListView mListView;
    private List<GoodsCategory> mCategories = new ArrayList<>();

    public static void start(Activity activity, ArrayList<ShopCategory> categories) {
        // The caller receives the result under request code 4113.
        activity.startActivityForResult(new Intent(activity, ChooseMainCategoryActivity.class)
                .putParcelableArrayListExtra("categories", categories), 4113);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_list_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("主营类目");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        // Multiple choice makes getCheckedItemPositions report each ticked row for save.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {
        ApiClient.getGoodsApi().getCategoryList(0, new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(List<GoodsCategory> data) {
                mCategories = data;
                List<String> names = new ArrayList<>();
                for (GoodsCategory category : data) {
                    names.add(category.getName());
                }
                mListView.setAdapter(new ArrayAdapter<>(ChooseMainCategoryActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                ArrayList<ShopCategory> mine = getIntent().getParcelableArrayListExtra("categories");
                // When no list was passed, mine is null and nothing is ticked; otherwise every
                // category is compared with every shop category, and any match ticks that row.
                for (int i = 0; mine != null && i < data.size(); i++) {
                    for (ShopCategory category : mine) {
                        if (category.getCategory_id() == data.get(i).getId()) {
                            mListView.setItemChecked(i, true);
                        }
                    }
                }
            }
        });
    }

    private void save() {
        // The array can hold rows that were toggled off as false entries, so each position is
        // tested with get rather than by presence.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        List<String> ids = new ArrayList<>();
        // The loop runs over mCategories, so before the list loads it is empty and save shows the
        // error toast.
        for (int i = 0; i < mCategories.size(); i++) {
            if (checked != null && checked.get(i)) {
                // Ids are sent as strings; for example, ticked rows with ids 3 and 7 give
                // {"3","7"}.
                ids.add(mCategories.get(i).getId() + "");
            }
        }
        if (ids.isEmpty()) {
            showToastError("请选择主营类目");
            return;
        }
        ApiClient.getShopApi().updateShopCategory(getToken(), ids.toArray(new String[0]), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                showToastSuccess("修改成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
