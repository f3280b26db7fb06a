/*
 * Runs the store certification form. It loads the user's existing shop, then fills or locks the
 * form according to the shop's status. It collects contact, store name, address and store type,
 * and submits them. Address and store type come back from child screens through onActivityResult,
 * and the region ids and coordinates live in areaInfo and the province, city and area fields.
 * Submission is two network calls in order: createShop runs only after checkShopName succeeds. On
 * success the activity posts a sticky UIEvent, opens StoreCertifySuccessActivity and closes.
 */
package com.galmevex.ui.activity.mine.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.UIEvent;
import com.galmevex.model.AreaInfo;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.PopUtil;
import com.galmevex.util.PrefereUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 门店认证
 */
public class StoreCertifyActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.titlebar)
    CommonTitleBar title;
    @Bind(R.id.phone_num_text)
    TextView phone_num_text;
    @Bind(R.id.contact_text)
    EditText contact_text;
    @Bind(R.id.store_name_text)
    EditText store_name_text;
    @Bind(R.id.store_address_container)
    RelativeLayout store_address_container;
    @Bind(R.id.store_address_text)
    TextView store_address_text;
    @Bind(R.id.store_type_container)
    RelativeLayout store_type_container;
    @Bind(R.id.store_type_text)
    TextView store_type_text;
    @Bind(R.id.next_step_btn)
    Button next_step_btn;
    /**
     * Filled by checkParameter from the trimmed form text just before submission; createShop sends
     * these values.
     */
    private String contact;
    private String storename;
    private String storeaddress;
    private String storetype;
    /**
     * Source of the region ids and the longitude and latitude that createShop sends; it is set
     * from a picked address or, for a shop with status 0, from the loaded data.
     */
    private AreaInfo areaInfo;
    private String adressArea;
    private String adressDetails;
    private String mobile;
    /**
     * Status of the loaded shop. initView acts on -1, 0 and -2, and leaves the form editable for
     * any other value.
     */
    private int shop_status;
    /**
     * Region ids copied from the loaded shop; submitData overwrites them from areaInfo whenever
     * that is set.
     */
    private int province;
    private int city;
    private int area;

    public static void start(Context context) {
        Intent intent = new Intent(context, StoreCertifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        initEvent();
    }

    private void initEvent() {
        // The right title control opens a popup anchored at the setting_img view.
        title.setRightStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUtil.showPopupMsg(StoreCertifyActivity.this, findViewById(R.id.setting_img));
            }
        });
        title.setLeftTextClickListener(this);
        store_address_container.setOnClickListener(this);
        store_type_container.setOnClickListener(this);
        next_step_btn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store-type screen is opened with request code 200, but its reply is recognised here
        // by result code 2000 alone, without checking the request code.
        if (resultCode == 2000) {
            String currentType = data.getStringExtra("currentType");
            store_type_text.setText(currentType);
        }
        // The address screen replies with RESULT_OK to request code 4101. Its area text and detail
        // are kept so that reopening the address screen starts from them.
        if (resultCode == Activity.RESULT_OK && requestCode == 4101) {
            adressArea = data.getStringExtra("adressArea");
            adressDetails = data.getStringExtra("adressDetail");
            // Kept so that submitData takes province, city and area from the picked address
            // instead of the loaded shop; none comes back when no region was picked again.
            AreaInfo picked = (AreaInfo) data.getSerializableExtra("bundle");
            if (picked != null) {
                areaInfo = picked;
            }
            // Shows the area text followed by the detail with no separator; checkParameter later
            // reads this text.
            store_address_text.setText(adressArea + adressDetails);
        }
    }

    @Override
    protected void initData() {
        // A plain Callback lets this method handle each outcome itself: an ok result fills the
        // form, code 500 or a network failure falls back to the last phone saved in preferences,
        // and any other code shows the server's message.
        ApiClient.getShopApi().getMyShop(getToken(), new Callback<Result<ShopInfo>>() {
            @Override
            public void success(Result<ShopInfo> shopInfoResult, Response response) {
                if (shopInfoResult.isOk()) {
                    initView(shopInfoResult.getData());
                } else if (shopInfoResult.getCode() == 500) {
                    mobile = PrefereUtils.getInstance().getLastPhone();
                    phone_num_text.setText(mobile);
                } else {
                    showToastError(shopInfoResult.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mobile = PrefereUtils.getInstance().getLastPhone();
                phone_num_text.setText(mobile);
                showToastError("网络错误，请稍后重试");
            }
        });
    }

    private void initView(ShopInfo info) {
        // Status, phone and region ids are copied before branching, so a later submission sends
        // the loaded region unless a new address is picked.
        shop_status = info.getStatus();
        mobile = info.getMobile();
        province = info.getProvince();
        city = info.getCity();
        area = info.getArea();
        phone_num_text.setText(mobile);

        if (shop_status == -1) {
            //审核中
            contact_text.setEnabled(false);
            store_name_text.setEnabled(false);
            store_type_container.setClickable(false);
            store_address_container.setClickable(false);
            next_step_btn.setEnabled(false);

            contact_text.setText(info.getContact());
            store_name_text.setText(info.getShop_name());
            store_type_text.setText(info.getShop_type());
            store_address_text.setText(info.getProvince_text() + info.getCity_text() + info.getArea_text() + info.getAddress());
            next_step_btn.setText("正在审核中");
        } else if (shop_status == 0) {
            //不通过
            next_step_btn.setText("重新申请");
            // A re-application without a newly picked address sends the loaded one.
            adressDetails = info.getAddress();
            // createShop reads longitude and latitude from areaInfo, so this object supplies the
            // loaded ids and coordinates.
            areaInfo = new AreaInfo(province, city, area, info.getLongitude(), info.getLatitude());
            contact_text.setText(info.getContact());
            store_name_text.setText(info.getShop_name());
            store_type_text.setText(info.getShop_type());
            store_address_text.setText(info.getProvince_text() + info.getCity_text() + info.getArea_text() + info.getAddress());
        } else if (shop_status == -2) {
            // With status -2 the loaded shop's fields are not shown; only the last phone saved in
            // preferences replaces the number.
            mobile = PrefereUtils.getInstance().getLastPhone();
            phone_num_text.setText(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, including the title's left text that initEvent
        // registers with this listener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_step_btn:
                submitData();
                break;
            case R.id.store_type_container:
                // Request code 200 here; onActivityResult recognises the reply by result code
                // 2000.
                startActivityForResult(new Intent(this, StoreTypeActivity.class), 200);
                break;
            case R.id.store_address_container:
                // Passes the last picked area and detail. Before any pick both are null, except
                // that a loaded status-0 shop fills the detail with its address.
                ModifyStoreAddressActivity.start(this, adressArea, adressDetails, 4101);
                break;
        }
    }

    private void submitData() {
        if (checkParameter()) {
            // A picked or loaded areaInfo overrides the region ids copied in initView; without
            // one, those ids stay as loaded.
            if (null != areaInfo) {
                province = areaInfo.getProvince();
                city = areaInfo.getCity();
                area = areaInfo.getArea();
            }
            showProgress();
            // The store name is checked first, and createShop runs only from this call's success
            // callback.
            ApiClient.getShopApi().checkShopName(ApiClient.toMap(new String[][]{{"token", getToken()}, {"shop_name", storename}}), new ApiCallback<Void>() {
                @Override
                public void onApiSuccess(Void data) {
                    createShop();
                }
            });
        }

    }

    private void createShop() {
        // Sends the values gathered by checkParameter plus mobile, the region ids and areaInfo's
        // coordinates, so areaInfo must be set by this point.
        ApiClient.getUserApi().createshop(getToken(), contact, mobile, storename, province, city, area, adressDetails, areaInfo.getLongitude(), areaInfo.getLatitude(), storetype, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> voidResult, Response response) {
                if (voidResult.isOk()) {
                    // Posted sticky so that a subscriber registering after this screen closes
                    // still receives the event.
                    EventBus.getDefault().postSticky(new UIEvent(1365));
                    startActivity(new Intent(StoreCertifyActivity.this, StoreCertifySuccessActivity.class));
                    StoreCertifyActivity.this.finish();
                } else {
                    showToastError(voidResult.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showToastError("网络错误，请稍后重试");
            }
        });
    }

    private boolean checkParameter() {
        // Fields are read and trimmed in order, and the first empty one stops the check with its
        // own message; for example, a blank contact reports only the contact error even if the
        // name is also blank.
        contact = contact_text.getText().toString().trim();
        if (null == contact || contact.equals("")) {
            showToastError("联系人不能为空");
            return false;
        }
        storename = store_name_text.getText().toString().trim();
        if (null == storename || storename.equals("")) {
            showToastError("公司名称不能为空");
            return false;
        }
        // The address is checked by its displayed text, not by whether areaInfo is set.
        storeaddress = store_address_text.getText().toString().trim();
        if (null == storeaddress || storeaddress.equals("")) {
            showToastError("地址不能为空");
            return false;
        }
        storetype = store_type_text.getText().toString().trim();
        if (null == storetype || storetype.equals("")) {
            showToastError("门店类型不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_certify_activity_layout;
    }
}
