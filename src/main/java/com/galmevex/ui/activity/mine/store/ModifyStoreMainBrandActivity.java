/*
 * Lets the user edit a store's list of main brands. The list arrives as a parcelable extra and is
 * shown in a non-scrolling list with a delete button on each row. New entries come from a brand
 * picked in ChooseBrandActivity. The list is sent to the server only when the title bar's refresh
 * text is tapped, and the screen closes on success. mShopBrands is shared by the adapter, the
 * delete handlers, the add path and the upload, and the adapter is told to redraw after each
 * change to it.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopBrand;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonListviewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModifyStoreMainBrandActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_container)
    NoScrollListView mListContainer;
    private List<ShopBrand> mShopBrands;
    private CommonListviewAdapter<ShopBrand> mShopBrandCommonListviewAdapter;

    /**
     * Packs the brands under the key "data", the same key initUI reads them back from.
     */
    public static void start(Context context, ArrayList<ShopBrand> shopBrands) {
        Intent intent = new Intent(context, ModifyStoreMainBrandActivity.class);
        intent.putParcelableArrayListExtra("data", shopBrands);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mTitle.setTitleText(getString(R.string.main_brand));
        mTitle.setRefreshTextColor(getResources().getColor(R.color.blue));
        mTitle.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStoreBrand();
            }
        });
        // The adapter is built over this list, so it must be read before showShopBrands runs.
        mShopBrands = this.getIntent().getParcelableArrayListExtra("data");
        showShopBrands();
        showContent();
    }

    private void showShopBrands() {
        // The adapter holds a reference to mShopBrands, so later removals and additions on that
        // list appear after notifyDataSetChanged without building a new adapter.
        mListContainer.setAdapter(mShopBrandCommonListviewAdapter = new CommonListviewAdapter<ShopBrand>(this, mShopBrands, R.layout.modify_store_car_or_brand_item) {

            @Override
            public void convert(ViewHolder holder, final ShopBrand shopBrand, final int position) {
                holder.setText(R.id.data_item_text, shopBrand.getBrand_name());
                holder.setOnClickListener(R.id.delete_car, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the row index captured when the row was bound; removing it
                        // shifts later items up, and notifyDataSetChanged rebinds the rows so each
                        // delete button gets its new index. For example, with three brands,
                        // deleting row 0 leaves two, and the former row 1 is rebound as row 0.
                        mShopBrands.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void updateStoreBrand() {
        showProgress();
        // Only the brand ids are sent, as strings in list order, and an empty list sends an empty
        // array; for example brands with ids 3 and 7 become ["3", "7"].
        String[] shopBrandStrings = new String[mShopBrands.size()];
        for (int i = 0; i < mShopBrands.size(); i++) {
            shopBrandStrings[i] = String.valueOf(mShopBrands.get(i).getBrand_id());
        }
        // Only the success path is handled here; after the success toast the screen closes.
        ApiClient.getShopApi().updateShopBrands(getToken(), shopBrandStrings, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                showToastSuccess("修改成功");
                finish();
            }
        });
    }

    @OnClick(R.id.add_store_brand_or_car)
    public void onViewClicked() {
        // The car-type screen opens the same picker with 2 instead of 1; the picked item comes
        // back through onActivityResult.
        ChooseBrandActivity.start(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. A picked brand whose id is already listed is dropped, so
        // adding never creates a duplicate id; for example, picking id 5 while 5 is listed returns
        // before the add.
        if (resultCode == RESULT_OK) {
            ShopBrand shopBrand = data.getParcelableExtra("data");
            for (int i = 0; i < mShopBrands.size(); i++) {
                if (mShopBrands.get(i).getBrand_id() == shopBrand.getBrand_id()) {
                    return;
                }
            }
            mShopBrands.add(shopBrand);
            mShopBrandCommonListviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        // The brand and car-type screens share this layout, so its list_container and
        // add_store_brand_or_car ids must serve both.
        return R.layout.modify_store_brand_or_car_activity_layout;
    }
}
