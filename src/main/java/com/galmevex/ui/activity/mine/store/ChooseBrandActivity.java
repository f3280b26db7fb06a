/*
 * Shows a plain list of goods brands or car brands and returns the one the user taps. The int
 * extra "type" chooses the list: 2 means car brands, anything else goods brands. Both branches of
 * initData flatten the server items into id/name pairs in mItems and then call show, which lists
 * the names in the same order, so a tapped position maps back to its pair. The tap handler parses
 * the id and wraps it in a ShopCarType or ShopBrand under the result extra "data".
 */
package com.galmevex.ui.activity.mine.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.goods.CarBrand;
import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.shop.ShopBrand;
import com.galmevex.bean.shop.ShopCarType;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one goods brand (type 1, returned as a ShopBrand) or one car brand (type 2, returned as a
 * ShopCarType) in the RESULT_OK extra "data".
 */
public class ChooseBrandActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Each entry is {id, name} as strings, and its position matches the adapter row that show
     * builds from it.
     */
    private final List<String[]> mItems = new ArrayList<>();

    public static void start(Activity activity, int type) {
        // The type is also used as the request code, so the caller can tell a goods brand result
        // (1) from a car result (2) in onActivityResult.
        activity.startActivityForResult(new Intent(activity, ChooseBrandActivity.class).putExtra("type", type), type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_list_activity;
    }

    @Override
    protected void initUI() {
        // Read once here and captured by the click listener; the default of 1 treats a missing
        // extra as the goods brand list.
        final boolean car = getIntent().getIntExtra("type", 1) == 2;
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText(car ? "选择车型" : "选择品牌");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A pick is made by tapping a row, so the confirm button of the shared layout is hidden.
        findViewById(R.id.confirm_btn).setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] item = mItems.get(position);
                // The id arrives from the server as a string; a non-numeric id would throw
                // NumberFormatException here.
                int itemId = Integer.parseInt(item[0]);
                Intent data = new Intent();
                if (car) {
                    data.putExtra("data", new ShopCarType(itemId, item[1]));
                } else {
                    data.putExtra("data", new ShopBrand(itemId, item[1]));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().getIntExtra("type", 1) == 2) {
            ApiClient.getGoodsApi().getCarBrands(new ApiCallback<List<CarBrand>>() {
                @Override
                public void onApiSuccess(List<CarBrand> data) {
                    for (CarBrand brand : data) {
                        mItems.add(new String[]{brand.getId(), brand.getName()});
                    }
                    show();
                }
            });
        } else {
            ApiClient.getGoodsApi().getGoodsBrands("", new ApiCallback<List<GoodsBrand>>() {
                @Override
                public void onApiSuccess(List<GoodsBrand> data) {
                    for (GoodsBrand brand : data) {
                        mItems.add(new String[]{brand.getId(), brand.getName()});
                    }
                    show();
                }
            });
        }
    }

    /**
     * Builds the row names from mItems in order; it runs once, after the single load, so the rows
     * equal the loaded items.
     */
    private void show() {
        List<String> names = new ArrayList<>();
        for (String[] item : mItems) {
            names.add(item[1]);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
