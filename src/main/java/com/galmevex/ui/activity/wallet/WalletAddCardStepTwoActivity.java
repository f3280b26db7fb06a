/*
 * Validates the bank card number, bank branch, city and phone for the second add-card step. It
 * then passes them to the third step in one map, together with the name and ID number from start.
 * The city comes back from ChooseCityActivity through onActivityResult and is kept in mAreaInfo.
 * When the third step succeeds, it posts a sticky UIEvent that makes this screen finish as well.
 */
package com.galmevex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.view.FaunaEditText;
import com.galmevex.event.UIEvent;
import com.galmevex.model.AreaInfo;
import com.galmevex.ui.activity.mine.store.ChooseCityActivity;
import com.galmevex.util.StringUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 银行卡添加信息第二步
 */

public class WalletAddCardStepTwoActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.card_num)
    FaunaEditText mCardNum;
    @Bind(R.id.card_type)
    FaunaEditText mCardType;
    @Bind(R.id.card_city)
    TextView mCardCity;
    @Bind(R.id.card_phone)
    FaunaEditText mCardPhone;
    @Bind(R.id.btn_next)
    Button mBtnNext;

    /**
     * Stays null until a city is picked, and nextStepUp refuses to continue while it is null.
     */
    private AreaInfo mAreaInfo;
    private HashMap<String, String> mMap;

    /**
     * Seeds the map with name and id_no. Later steps add their own keys to this map, and the third
     * step sends the whole map to addBank.
     */
    public static void start(Context context, String name, String card_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id_no", card_id);
        Intent intent = new Intent(context, WalletAddCardStepTwoActivity.class);
        intent.putExtra("data", map);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_add_card_step_two_activity;
    }

    @Override
    protected void initUI() {
        mMap = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        // The activity itself is registered as the click listener for the title bar's left text.
        mToolbar.setLeftTextClickListener(this);
    }

    @OnClick({R.id.card_city, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.card_city:
                // Only opens the chooser. The chosen area arrives later in onActivityResult.
                ChooseCityActivity.start(this, ChooseCityActivity.ChooseType.CITY);
                break;
            case R.id.btn_next:
                nextStepUp();
                break;
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UIEvent event) {
        // Only flag 1092 is acted on, and any other UIEvent is ignored here.
        if (event.flag == 1092) {
            finish();
        }
    }

    /**
     * Checks run in on-screen order, and the first failure shows its toast and returns. mMap is
     * written only when every check passes. The card number is trimmed, must be non-empty and must
     * pass StringUtil.checkBankCard. The phone is trimmed and must pass StringUtil.isPhoneNum.
     */
    private void nextStepUp() {
        String cardNum = mCardNum.getText().toString().trim();
        if (TextUtils.isEmpty(cardNum)) {
            showToastError(getString(R.string.please_input_bank_card_num));
            return;
        }
        if (!StringUtil.checkBankCard(cardNum)) {
            showToastError(getString(R.string.please_input_true_bank_card_num));
            return;
        }

        String cardType = mCardType.getText().toString().trim();
        if (TextUtils.isEmpty(cardType)) {
            showToastError(getString(R.string.please_input_open_bank_branch));
            return;
        }

        if (mAreaInfo == null) {
            showToastError(getString(R.string.please_select_opening_bank_provice_city));
            return;
        }

        String phone = mCardPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastError(getString(R.string.please_input_bank_card_phone));
            return;
        }
        if (!StringUtil.isPhoneNum(phone)) {
            showToastError(getString(R.string.wrong_mobile_phone));
            return;
        }

        // These keys are written again on each successful press, so coming back and pressing next
        // again overwrites them with the current input.
        mMap.put("bank_no", cardNum);
        mMap.put("bank_name", cardType);
        mMap.put("mobile", phone);
        // Appending "" turns the province and city values from AreaInfo into the strings the map
        // requires.
        mMap.put("province", mAreaInfo.getProvince() + "");
        mMap.put("city", mAreaInfo.getCity() + "");
        WalletAddCardStepThreeActivity.start(this, mMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only request code 4112 is read here. The selected area arrives in the "cityname"
            // extra, and its address name is shown in the city field.
            if (requestCode == 4112) {
                AreaInfo areaInfo = (AreaInfo) data.getSerializableExtra("cityname");
                mAreaInfo = areaInfo;
                mCardCity.setText(mAreaInfo.getAddressName());
            }
        }
    }
}
