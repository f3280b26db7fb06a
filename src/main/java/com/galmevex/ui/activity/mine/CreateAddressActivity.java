/*
 * Collects a consignee, phone, region and street address, then submits them as a new address or as
 * an edit of an existing one. The "address" extra picks the mode. When it is present, initData
 * prefills the form and areaInfo, and the title bar's right button calls editAddress; otherwise
 * that button calls save. The intent flags are kept as isDefalt and sent with either request. The
 * region comes from ChooseCityActivity through onActivityResult, which replaces areaInfo.
 */
package com.galmevex.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.user.AddressInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.model.AreaInfo;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.store.ChooseCityActivity;
import com.galmevex.util.PrefereUtils;

/**
 * 创建地址
 */
public class CreateAddressActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.consignee_mobile_text)
    EditText consignee_mobile_text;
    @Bind(R.id.consignee_text)
    EditText consignee_text;
    @Bind(R.id.address_location_text)
    TextView address_location_text;
    @Bind(R.id.address_text)
    EditText address_text;
    @Bind(R.id.address_location_layout)
    RelativeLayout address_location_layout;
    /**
     * Non-null only in edit mode; its id names the address to edit.
     */
    private AddressInfo addressInfo;
    /**
     * Taken from the launching intent's flags. AddressListActivity sets 1 when the user has no
     * address yet and 0 otherwise.
     */
    private int isDefalt;
    /**
     * Holds the province, city and area values sent to the server; initData creates it if it is
     * still null.
     */
    private AreaInfo areaInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.address_create_activity;
    }


    @Override
    protected void initUI() {
        initView();
        initEvent();
    }

    private void initView() {
        isDefalt = getIntent().getFlags();
        addressInfo = (AddressInfo) getIntent().getSerializableExtra("address");
    }

    private void initEvent() {
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right-hand title action submits, and whether an address was passed in decides
        // between edit and save.
        title.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressInfo != null) {
                    editAddress();
                } else {
                    save();
                }
            }
        });
        address_location_layout.setOnClickListener(this);
    }

    /**
     * 编辑地址
     */
    private void editAddress() {

        // checkSubmit must run first: it fills phone, consignee and address, which the request
        // then reads.
        if (checkSubmit()) {
            // Takes the token from getToken, while save reads it from PrefereUtils.
            ApiClient.getUserApi().editAddress(getToken(), addressInfo.getId(), areaInfo.getProvince(),
                    areaInfo.getCity(), areaInfo.getArea(), address, consignee, phone, isDefalt, new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void domain) {
                            showToastSuccess("修改成功");
                            finish();
                        }
                    });
        }

    }

    /**
     * checkSubmit writes these on every submit attempt, and editAddress or save reads them right
     * after. They hold the raw, untrimmed field text.
     */
    String phone, consignee, address;

    /**
     * 保存地址
     */
    private void save() {
        if (checkSubmit()) {
            ApiClient.getUserApi().addAddress(PrefereUtils.getInstance().getToken(), areaInfo.getProvince(),
                    areaInfo.getCity(), areaInfo.getArea(), address, consignee, phone,
                    isDefalt, new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void domain) {
                            showToastSuccess("添加成功");
                            finish();
                        }
                    });
        }
    }

    /**
     * 验证输入值
     */
    private boolean checkSubmit() {
        // Checks run in order: address, phone, consignee. The first failure stops the submit. An
        // region text equal to the address_area_string resource counts as unset. Nothing is trimmed.
        phone = consignee_mobile_text.getText().toString();
        consignee = consignee_text.getText().toString();
        address = address_text.getText().toString();
        String region = address_location_text.getText().toString();
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(region) || region.equals(getResources().getString(R.string.address_area_string))) {
            showToastError("选择省/市/区");
            return false;
        } else if (!checkPhone(phone)) {
            return false;
        } else if (TextUtils.isEmpty(consignee)) {
            showToastError("收货人不能为空");
            return false;
        }
        return true;
    }

    /**
     * Shows its own error toast for an empty number, so callers only return false.
     */
    public boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToastError("手机号不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // Creates areaInfo only when none exists, so a value already assigned is kept.
        if (areaInfo == null) {
            areaInfo = new AreaInfo();
        }
        if (addressInfo != null) {
            title.setTitleText("编辑收货地址");

            consignee_text.setText(addressInfo.getConsignee());
            consignee_mobile_text.setText(addressInfo.getMobile());
            address_text.setText(addressInfo.getAddress());
            // The three region names are joined with no separator, so texts "A", "B" and "C" show
            // as "ABC". This text also passes the placeholder check in checkSubmit.
            address_location_text.setText(addressInfo.getProvince_text() + addressInfo.getCity_text() + addressInfo.getArea_text());
            areaInfo.setAddressName(addressInfo.getProvince_text() + addressInfo.getCity_text() + addressInfo.getArea_text());

            // Copying the stored ids lets an edit be submitted without choosing the region again.
            areaInfo.setProvince(addressInfo.getProvince());
            areaInfo.setCity(addressInfo.getCity());
            areaInfo.setArea(addressInfo.getArea());

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 4112 replaces areaInfo with the "cityname" extra
        // and shows its address name. At that point the prefilled edit values are dropped.
        if (resultCode == RESULT_OK && requestCode == 4112) {
            areaInfo = (AreaInfo) data.getExtras().getSerializable("cityname");
            address_location_text.setText(areaInfo.getAddressName());
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the region row opens the city picker, and its result comes back in
            // onActivityResult.
            case R.id.address_location_layout:
                ChooseCityActivity.start(this);
                break;
        }
    }
}
