/*
 * Lets the user edit a store's list of main car types. The list arrives as a parcelable extra and
 * is shown in a non-scrolling list with a delete button on each row. New entries come from an item
 * picked in ChooseBrandActivity. Only the car-type ids are uploaded, when the title bar's refresh
 * text is tapped, and the screen closes on success. mShopCarTypes is the single list read and
 * changed by the adapter, the delete handlers, the add path and the upload.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopCarType;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonListviewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModifyStoreMainCarActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_container)
    NoScrollListView mListContainer;
    private List<ShopCarType> mShopCarTypes;
    /**
     * Adapter over mShopCarTypes; onActivityResult uses it to redraw after an add, while row
     * deletes call the adapter's own notifyDataSetChanged.
     */
    private CommonListviewAdapter<ShopCarType> mShopBrandCommonListviewAdapter;

    /**
     * Stores the car types under the key "data", which initUI reads back.
     */
    public static void start(Context context, ArrayList<ShopCarType> shopCarTypes) {
        Intent intent = new Intent(context, ModifyStoreMainCarActivity.class);
        intent.putParcelableArrayListExtra("data", shopCarTypes);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mTitle.setTitleText(getString(R.string.main_car_type));
        mTitle.setRefreshTextColor(getResources().getColor(R.color.blue));
        mTitle.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStoreCatType();
            }
        });
        // Read before showShopCarBrands so the adapter is created over this list.
        mShopCarTypes = this.getIntent().getParcelableArrayListExtra("data");
        showShopCarBrands();
        showContent();
    }

    private void showShopCarBrands() {
        // Binds each row's text to the car type name; the adapter keeps the same list object that
        // the delete and add paths change.
        mListContainer.setAdapter(mShopBrandCommonListviewAdapter = new CommonListviewAdapter<ShopCarType>(this, mShopCarTypes, R.layout.modify_store_car_or_brand_item) {

            @Override
            public void convert(ViewHolder holder, final ShopCarType shopCarType, final int position) {
                holder.setText(R.id.data_item_text, shopCarType.getCar_typename());
                holder.setOnClickListener(R.id.delete_car, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the index captured at bind time; the following
                        // notifyDataSetChanged rebinds every row so the remaining delete buttons
                        // hold current indexes. For example, deleting index 1 of three moves the
                        // old index 2 to index 1.
                        mShopCarTypes.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void updateStoreCatType() {
        showProgress();
        // Builds one string per car type from getCar_type in list order; for example types 2 and 9
        // give ["2", "9"], and an empty list gives an empty array.
        String[] shopCartypeStrings = new String[mShopCarTypes.size()];
        for (int i = 0; i < mShopCarTypes.size(); i++) {
            shopCartypeStrings[i] = String.valueOf(mShopCarTypes.get(i).getCar_type());
        }
        // The success callback shows a toast and closes the screen; no other outcome is handled
        // here.
        ApiClient.getShopApi().updateShopCartype(getToken(), shopCartypeStrings, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                showToastSuccess("修改成功");
                finish();
            }
        });
    }

    @OnClick(R.id.add_store_brand_or_car)
    public void onViewClicked() {
        // The brand screen passes 1 to this picker instead of 2; the chosen item returns in
        // onActivityResult under "data".
        ChooseBrandActivity.start(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. A returned car type whose getCar_type already appears
        // in the list is ignored, so adding never introduces a repeated type.
        if (resultCode == RESULT_OK) {
            ShopCarType shopCarType = data.getParcelableExtra("data");
            for (int i = 0; i < mShopCarTypes.size(); i++) {
                if (mShopCarTypes.get(i).getCar_type() == shopCarType.getCar_type()) {
                    return;
                }
            }
            mShopCarTypes.add(shopCarType);
            mShopBrandCommonListviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with the brand screen, including the list and add-button ids bound
        // above.
        return R.layout.modify_store_brand_or_car_activity_layout;
    }
}
