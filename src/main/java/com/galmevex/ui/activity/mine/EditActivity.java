/*
 * Edits one line of text for a caller and returns it. start passes a title and an initial message
 * and launches the screen for a result. The entered text, trimmed and non-empty, comes back as the
 * "msg" extra with RESULT_OK. A text watcher shows the clear icon only while the field has text.
 */
package com.galmevex.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;

public class EditActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.edit_delete_img)
    ImageView mEditDeleteImg;
    @Bind(R.id.edit_msg)
    EditText mEditMsg;
    @Bind(R.id.titlebar)
    CommonTitleBar mTitlebar;

    /**
     * The int argument is used as the request code, so the caller's onActivityResult receives it
     * as requestCode.
     */
    public static void start(Activity activity, String title, String msg, int resultCode) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_edit_activity;
    }

    @Override
    protected void initUI() {
        // Registered before the initial setText so the clear icon matches the preset message; a
        // non-empty "msg" shows it at once.
        mEditMsg.addTextChangedListener(this);
        mTitlebar.setLeftTextClickListener(this);
        mTitlebar.setTitleText(getIntent().getStringExtra("title"));
        mEditMsg.setText(getIntent().getStringExtra("msg"));
    }

    @OnClick({R.id.edit_delete_img, R.id.edit_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_delete_img://清空
                // Clearing the text fires onTextChanged, which hides the clear icon.
                mEditMsg.setText("");
                break;
            case R.id.edit_submit://提交
                // Whitespace-only input trims to "" and is rejected with a toast, and the screen
                // stays open.
                String msg = mEditMsg.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    showToastError("请填写信息！");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("msg", msg);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Tests the whole text, not just the changed range: any content shows the icon, and empty
        // text hides it.
        if (s.toString().length() > 0) {
            mEditDeleteImg.setVisibility(View.VISIBLE);
        } else {
            mEditDeleteImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
