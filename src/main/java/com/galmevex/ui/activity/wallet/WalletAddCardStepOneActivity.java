/*
 * First step of adding a bank card: it collects the holder's name and ID card number, validates
 * them, and passes both to step two. It hides the error row at start, drops a stale sticky 1092
 * UIEvent, and closes itself when a 1092 event arrives on the main thread.
 */
package com.galmevex.ui.activity.wallet;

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
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.view.FaunaEditText;
import com.galmevex.event.UIEvent;
import com.galmevex.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletAddCardStepOneActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.add_fail_reason)
    TextView mAddFailReason;
    @Bind(R.id.ll_ressue_error)
    LinearLayout mLlRessueError;
    @Bind(R.id.name_text)
    FaunaEditText mNameText;
    @Bind(R.id.id_num_text)
    FaunaEditText mIdNumText;

    /**
     * Needs no extras; all input comes from the two text fields.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletAddCardStepOneActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_add_card_step_one_activity;
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mLlRessueError.setVisibility(View.GONE);
        // A 1092 still pending from an earlier card (or the cart's 1092) would close this new flow
        // at once: only one posted after this step opened closes it.
        UIEvent stale = EventBus.getDefault().getStickyEvent(UIEvent.class);
        if (stale != null && stale.flag == 1092) EventBus.getDefault().removeStickyEvent(stale);
    }

    /**
     * The subscription is marked sticky, so a 1092 event already posted when the subscriber
     * registers is delivered too, which is what the removal in initUI guards against.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UIEvent eventInfo) {
        // close this step once the card-adding flow signals completion
        if (eventInfo.flag == 1092) {
            finish();
        }
    }


    @OnClick({R.id.btn_next})
    public void onViewClicked(View view) {
        // Checks run in the order name, ID empty, ID format, and stop at the first failure with a
        // toast, so only one error shows per tap.
        final String name = mNameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastError(getString(R.string.please_enter_name));
            return;
        }

        final String idCardNum = mIdNumText.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNum)) {
            showToastError(getString(R.string.please_enter_id_card_num));
            return;
        }
        if (!StringUtil.isIdCard(idCardNum)) {
            showToastError("请输入有效身份证号");
            return;
        }

        // Only trimmed values that passed all three checks reach step two.
        WalletAddCardStepTwoActivity.start(this,name,idCardNum);

    }
}
