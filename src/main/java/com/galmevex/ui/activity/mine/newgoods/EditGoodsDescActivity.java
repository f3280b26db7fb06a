/*
 * Lets the user edit the goods description in a text box prefilled from the "desc" extra. Confirm
 * returns the trimmed text under the same key with RESULT_OK, while the title bar's back finishes
 * without setting a result.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * Edits the goods description; RESULT_OK returns it as extra "desc".
 */
public class EditGoodsDescActivity extends BaseActivity {

    private EditText mEditMsg;

    /**
     * Opens the editor for a result with request code 4117, which the caller's onActivityResult
     * has to check for.
     */
    public static void start(Activity activity, String desc) {
        Intent intent = new Intent(activity, EditGoodsDescActivity.class);
        intent.putExtra("desc", desc);
        activity.startActivityForResult(intent, 4117);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_edit_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("商品描述");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditMsg = (EditText) findViewById(R.id.edit_msg);
        mEditMsg.setText(getIntent().getStringExtra("desc"));
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a description of only spaces comes back as an empty
                // string.
                setResult(RESULT_OK, new Intent().putExtra("desc", mEditMsg.getText().toString().trim()));
                finish();
            }
        });
    }
}
