/*
 * Shows a summary of the seller's shop and lets each row be edited on another screen. initData
 * fetches the shop with the user token, keeps it in mShopInfo and renders it through showShopData;
 * the edit screens receive that ShopInfo. Name, contact, mobile and address edits come back
 * through onActivityResult and go to the server via updateShopInfo, and a successful save reloads
 * the shop. Category, brand, car and photo edits are not handled in onActivityResult; their
 * changes appear through the reload that onRestart triggers on return.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.model.AreaInfo;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.EditActivity;

import java.util.ArrayList;

public class ModifyStoreDataActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyStoreDataActivity.class));
    }

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.phone_num_text)
    TextView mPhoneNumText;
    @Bind(R.id.store_name)
    TextView mStoreName;
    @Bind(R.id.contact_user_name)
    TextView mContactUserName;
    @Bind(R.id.contact_user_mobile)
    TextView mContactUserMobile;
    @Bind(R.id.store_address)
    TextView mStoreAddress;
    @Bind(R.id.main_class_text)
    TextView mMainClassText;
    @Bind(R.id.main_brand_text)
    TextView mMainBrandText;
    @Bind(R.id.choose_main_car_type_text)
    TextView mChooseMainCarTypeText;
    @Bind(R.id.main_car_model_layout)
    LinearLayout mMainCarModelLayout;
    @Bind(R.id.store_photo_text)
    TextView mStorePhotoText;


    /**
     * When false, every row click shows a toast and opens nothing. It is set true here and never
     * changed in this class.
     */
    boolean canModify = true;

    @Override
    protected void initUI() {
        title.setLeftTextClickListener(this);
    }

    /**
     * Null until the first fetch succeeds, and onViewClicked ignores clicks until then.
     */
    private ShopInfo mShopInfo;

    @Override
    protected void initData() {
        ApiClient.getShopApi().getMyShop(getToken(), new ApiCallback<ShopInfo>() {
            @Override
            public void onApiSuccess(ShopInfo shopInfo) {
                // Each successful fetch replaces the ShopInfo and redraws every row.
                mShopInfo = shopInfo;
                showShopData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.modify_seller_store_data_activity;
    }

    /**
     * Only the fetch callback calls this, so mShopInfo is non-null here. The address row joins
     * province, city, area and street text with no separators.
     */
    private void showShopData() {

        mPhoneNumText.setText(getUserPhone());
        mStoreName.setText(mShopInfo.getShop_name());
        mContactUserName.setText(mShopInfo.getContact());
        mContactUserMobile.setText(mShopInfo.getMobile());
        mStoreAddress.setText(mShopInfo.getProvince_text() + mShopInfo.getCity_text() + mShopInfo.getArea_text() + mShopInfo.getAddress());
        // An empty list shows 未选择; otherwise the row shows the count, so three brands give 已选择3类.
        mMainClassText.setText(mShopInfo.getCategory_infos().isEmpty() ? "未选择" : "已选择" + mShopInfo.getCategory_infos().size() + "类");
        mMainBrandText.setText(mShopInfo.getBrand_infos().isEmpty() ? "未选择" : "已选择" + mShopInfo.getBrand_infos().size() + "类");
        mChooseMainCarTypeText.setText(mShopInfo.getCar_infos().isEmpty() ? "未选择" : "已选择" + mShopInfo.getCar_infos().size() + "类");
        // Photos arrive as one comma-separated string, so a.jpg,b.jpg splits into 2 and shows
        // 已选择2, with no 类 suffix.
        mStorePhotoText.setText(TextUtils.isEmpty(mShopInfo.getPic()) ? "未选择" : "已选择" + mShopInfo.getPic().split(",").length);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A new shop name is checked with checkShopName first, and is saved only once that
            // call succeeds.
            if (requestCode == 4098) {
                final String storeName = data.getStringExtra("msg");
                showProgress();
                ApiClient.getShopApi().checkShopName(ApiClient.toMap(
                        new String[][]{
                                {"token", getToken()},
                                {"shop_name", storeName},
                        }
                ), new ApiCallback<Void>() {
                    @Override
                    public void onApiSuccess(Void respData) {
                        updateShopInfo(new String[][]{{"shop_name", storeName}});
                        // The row updates as soon as the save starts. The reload after a
                        // successful save then overwrites it with the server's data.
                        mStoreName.setText(storeName);
                    }
                });
            } else if (requestCode == 4099) {

                String userName = data.getStringExtra("msg");
                // Contact name and mobile are saved directly, without a server-side check.
                updateShopInfo(new String[][]{{"contact", userName}});
                mContactUserName.setText(userName);
            } else if (requestCode == 4100) {
                String userPhone = data.getStringExtra("msg");
                updateShopInfo(new String[][]{{"mobile", userPhone}});
                mContactUserMobile.setText(userPhone);
            } else if (requestCode == 4101) {
                // These keys and the bundle extra are the ones
                // ModifyStoreAddressActivity.saveAdress puts in its result.
                String provinceCity = data.getStringExtra("adressArea");
                String detailAddress = data.getStringExtra("adressDetail");
                AreaInfo areaInfo = (AreaInfo) data.getSerializableExtra("bundle");
                // Each number becomes text by concatenation with an empty string, so a latitude of
                // 39.9 is sent as 39.9. Longitude and latitude are the map point chosen on the
                // address screen.
                updateShopInfo(new String[][]{
                        {"province", areaInfo.getProvince() + ""},
                        {"city", areaInfo.getCity() + ""},
                        {"area", areaInfo.getArea() + ""},
                        {"address", detailAddress},
                        {"longitude", areaInfo.getLongitude() + ""},
                        {"latitude", areaInfo.getLatitude() + ""},
                });
                mStoreAddress.setText(provinceCity + detailAddress);
            }
        }
    }

    /**
     * Each row of pairs is a key and a value, which ApiClient.toMap turns into request fields. On
     * success, initData reloads the shop so every row shows the saved state.
     */
    private void updateShopInfo(String[][] pairs) {
        showProgress();
        ApiClient.getShopApi().updateShopInfo(getToken(), ApiClient.toMap(pairs), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void respData) {
                initData();
            }
        });
    }

    @OnClick({R.id.store_address, R.id.contact_user_mobile, R.id.contact_user_name, R.id.store_name,
            R.id.main_brand_text, R.id.main_class_text, R.id.choose_main_car_type_text, R.id.store_photo_text})
    public void onViewClicked(View v) {
        if (!canModify) {
            showToastError("请联系管理员修改");
            return;
        }
        // Before the first fetch completes there is nothing to edit, so the click is dropped
        // without a message.
        if (mShopInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.store_address:
                // Request codes 4098 to 4101 match the branches in onActivityResult.
                ModifyStoreAddressActivity.start(this, mShopInfo, 4101);
                break;
            case R.id.store_name:
                EditActivity.start(this, "店铺名称", mShopInfo.getShop_name(), 4098);
                break;
            case R.id.contact_user_name:
                EditActivity.start(this, "联系人", mShopInfo.getContact(), 4099);
                break;
            case R.id.contact_user_mobile:
                EditActivity.start(this, "联系人电话", mShopInfo.getMobile(), 4100);
                break;
            case R.id.main_class_text:
                ChooseMainCategoryActivity.start(this, (ArrayList) mShopInfo.getCategory_infos());
                break;
            case R.id.main_brand_text:
                ModifyStoreMainBrandActivity.start(this, (ArrayList) mShopInfo.getBrand_infos());
                break;
            case R.id.choose_main_car_type_text:
                ModifyStoreMainCarActivity.start(this, (ArrayList) mShopInfo.getCar_infos());
                break;
            case R.id.store_photo_text:
                ModifyStorePhotoActivity.start(this, mShopInfo.getPic());
                break;
        }
    }

}
