/*
 * Screen for adding a customer or editing an existing one, chosen by whether an "id" extra is
 * present. In edit mode onCreate changes the title and fetches the customer, and the response
 * fills the form and rebuilds areaInfo. Tapping the city field opens the city chooser, whose
 * result comes back through onActivityResult as an AreaInfo. Tapping the type field opens a picker
 * over typeList. The title bar's right action runs addCustome, which checks name and phone, turns
 * the type label into a code and sends either an add or an edit request, finishing the screen on
 * success.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jock.pickerview.view.OptionsPickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.CommonBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.model.AreaInfo;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.CustomerInfoBean;
import com.galmevex.ui.activity.mine.store.ChooseCityActivity;
import com.galmevex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCustomerActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar toolbar;
    @Bind(R.id.et_add_customer_name)
    EditText etAddCustomerName;
    @Bind(R.id.et_add_customer_phone)
    EditText etAddCustomerPhone;
    @Bind(R.id.et_add_customer_city)
    EditText etAddCustomerCity;
    @Bind(R.id.et_add_customer_address)
    EditText etAddCustomerAddress;
    @Bind(R.id.et_add_customer_type)
    EditText etAddCustomerType;
    @Bind(R.id.et_add_customer_remark)
    EditText etAddCustomerRemark;
    @Bind(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Picker rows come from this list in order, so index 0 is "大客户"; addCustome maps the same
     * three labels to the codes "2", "1" and "0".
     */
    private ArrayList<String> typeList;
    private OptionsPickerView customerPickView;
    /**
     * Only shown in the city field when a loaded customer is displayed; the region that is
     * submitted comes from areaInfo instead.
     */
    private String city;
    /**
     * A non-empty id puts the screen in edit mode and is sent with the edit request.
     */
    private String id;
    /**
     * Stays null until a city is picked or a customer is loaded; while it is null the province,
     * city and area keys are left out of the request.
     */
    private AreaInfo areaInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        city = getIntent().getStringExtra("city");
        // typeList must exist before the type picker can be shown, and the listeners must be set
        // before the user can save.
        initView();
        setListener();
        if (!TextUtils.isEmpty(id)) {
            toolbar.setTitleText("编辑客户资料");
            getCustomerInfo();
        }
        // The default is applied after the fetch is started; setCustomerInfo reads city only when
        // the response is handled.
        if (TextUtils.isEmpty(city)) {
            city = "";
        }
    }

    private void setListener() {
        toolbar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title bar's refresh action works as the save button here.
        toolbar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCustome();
            }
        });
    }

    private void initView() {
        typeList = new ArrayList<>();
        typeList.add("大客户");
        typeList.add("中客户");
        typeList.add("小客户");
    }

    @OnClick({R.id.et_add_customer_city, R.id.et_add_customer_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_add_customer_city:
                ChooseCityActivity.start(this);
                break;
            case R.id.et_add_customer_type:
                showPickView();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4112: city selection result from ChooseCityActivity
        if (requestCode == 4112
                && resultCode == RESULT_OK) {
            // The "cityname" extra carries a whole AreaInfo, which replaces any region loaded with
            // the customer and is what gets submitted.
            areaInfo = (AreaInfo) data.getExtras().getSerializable("cityname");
            etAddCustomerCity.setText(areaInfo.getAddressName());
        }
    }

    private void addCustome() {
        String name = etAddCustomerName.getText().toString();
        String phone = etAddCustomerPhone.getText().toString();
        etAddCustomerCity.getText().toString();
        String address = etAddCustomerAddress.getText().toString();
        String type = etAddCustomerType.getText().toString();
        String remark = etAddCustomerRemark.getText().toString();
        // Only name and phone are required; every other field may be sent empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入客户姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入客户联系电话");
            return;
        }
        // Label to code: "大客户" gives "2", "中客户" gives "1", "小客户" gives "0", and any other text,
        // such as an empty field when no type was picked, leaves "".
        String t = "";
        t = type.equals("大客户") ? "2" : t;
        t = type.equals("中客户") ? "1" : t;
        t = type.equals("小客户") ? "0" : t;
        Map<String, Object> params = new HashMap<>();

        params.put("token", BaseApp.getToken());
        params.put("name", name);
        params.put("mobile", phone);
        params.put("type", t);
        if (areaInfo != null) {
            params.put("province", areaInfo.getProvince());
            params.put("city", areaInfo.getCity());
            params.put("area", areaInfo.getArea());
        }
        params.put("address", address);
        params.put("note", remark);
        // The same parameter map serves both requests; only the edit request adds the customer's
        // id.
        if (TextUtils.isEmpty(id)) {
            addCustomer(params);
        } else {
            params.put("id", id);
            editCustomer(params);
        }
    }

    private void editCustomer(Map<String, Object> params) {
        RetrofitClient.getInstance().createApi().editCustomer(params)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(this, "编辑中") {
                    @Override
                    protected void onHandleSuccess(CommonBean data) {
                        ToastUtil.show("编辑成功");
                        // finish closes the form only after the server accepts the change, so a
                        // failed request leaves the user's input in place.
                        finish();
                    }
                });
    }

    private void addCustomer(Map<String, Object> params) {
        RetrofitClient.getInstance().createApi().addCustomer(params)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(this, "添加中") {
                    @Override
                    protected void onHandleSuccess(CommonBean data) {
                        ToastUtil.show("添加成功");
                        finish();
                    }
                });
    }

    private void getCustomerInfo() {
        RetrofitClient.getInstance().createApi().getCustomerInfo(BaseApp.getToken(), id)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CustomerInfoBean>(this, "获取中") {
                    @Override
                    protected void onHandleSuccess(CustomerInfoBean data) {
                        // The form is filled only on success, so a failed fetch leaves the fields
                        // blank but the screen still in edit mode.
                        setCustomerInfo(data);
                    }
                });
    }

    private void setCustomerInfo(CustomerInfoBean data) {
        etAddCustomerName.setText(data.getName());
        etAddCustomerPhone.setText(data.getMobile());
        // The city text comes from the intent extra, not from the response, and is "" when no city
        // was passed.
        etAddCustomerCity.setText(city);
        etAddCustomerAddress.setText(data.getAddress());
        etAddCustomerRemark.setText(data.getNote());
        // Rebuilding areaInfo from the response lets a save without a new city pick still send the
        // stored province, city and area.
        areaInfo = new AreaInfo(data.getProvince(), data.getCity(), data.getArea(), data.getAddress());
        // Reverse of the mapping in addCustome: 0 gives "小客户", 1 "中客户", 2 "大客户"; any other code
        // leaves the field empty, which would then be saved as type "".
        String type = "";
        if (data.getType() == 0) {
            type = "小客户";
        } else if (data.getType() == 1) {
            type = "中客户";
        } else if (data.getType() == 2) {
            type = "大客户";
        }
        etAddCustomerType.setText(type);
    }

    private void showPickView() {
        // The picker is created once and reused on later taps.
        if (customerPickView == null) {
            customerPickView = new OptionsPickerView<>(this);
        }

        // options1 is the chosen row in typeList, so row 2 writes "小客户" into the field.
        customerPickView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {

                etAddCustomerType.setText(typeList.get(options1));
            }
        });

        customerPickView.setPicker(typeList);
        customerPickView.setCyclic(false);
        customerPickView.show();
    }
}
