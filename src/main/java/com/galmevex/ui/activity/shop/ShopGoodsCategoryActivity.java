/*
 * Lists one shop's goods categories with pull-to-refresh; the shop id arrives as an intent extra
 * from start. A fixed header row opens the in-shop search with category 0, and each category row
 * opens it with that category's id. initData fetches the list, keeps it in mGoodsCategories for
 * click lookups and sets a new adapter. It ends the refresh on both success and error.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonListviewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ShopGoodsCategoryActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    private int mShopId;
    /**
     * Null until the first successful fetch, and replaced on each refresh.
     */
    private List<GoodsCategory> mGoodsCategories;

    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, ShopGoodsCategoryActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_goods_catefgory_activity;
    }

    @Override
    protected void initUI() {
        // Defaults to 0 when the extra is missing.
        mShopId = getIntent().getIntExtra("shop_id", 0);
        mToolbar.setLeftTextClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reruns the same fetch that fills the list initially.
                initData();
            }
        });
        // The header is added here, before initData's setAdapter calls, so it always sits at list
        // position 0.
        View header = LayoutInflater.from(this).inflate(R.layout.goods_category_all_item, null);
        mListView.addHeaderView(header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreSearchActivity.start(ShopGoodsCategoryActivity.this, mShopId, 0);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                StoreSearchActivity.start(ShopGoodsCategoryActivity.this, mShopId, mGoodsCategories.get(position - 1).getId());
            }
        });
    }

    @Override
    protected void initData() {
        ApiClient.getShopApi().getShopCategoryList(mShopId, new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(List<GoodsCategory> data) {
                mGoodsCategories = data;
                mPtrFrameLayout.refreshComplete();
                // A fresh adapter is built on every successful load, showing each category's name
                // in the item title.
                mListView.setAdapter(new CommonListviewAdapter<GoodsCategory>(ShopGoodsCategoryActivity.this, data, R.layout.goods_category_item) {
                    @Override
                    public void convert(ViewHolder holder, GoodsCategory goodsCategory, int position) {
                        holder.setText(R.id.item_title, goodsCategory.getName());
                    }
                });
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // The refresh is ended here too, so a failed load still stops the pull indicator.
                mPtrFrameLayout.refreshComplete();
            }
        });
    }
}
