/*
 * Builds a dialog with no title for entering a numeric pay password: a fixed prompt, an optional
 * subtitle and amount, a masked digit field and a 取消 / 确定 row. 确定 passes the field's text to the
 * onPositionClicked listener without closing the dialog. 取消 only dismisses it, since no negative
 * callback is offered.
 */
package com.galmevex.customctrls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the 6-digit pay password before a payment. The positive listener gets the typed
 * password and dismisses the dialog itself once the password is accepted.
 */
public class InputPassDialog extends Dialog {

    public interface onPositionClicked {
        void onClick(DialogInterface dialog, String input);
    }

    private InputPassDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mAmount;
        private String mSecondTitle;
        private onPositionClicked mPositive;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAmount(String amount) {
            mAmount = amount;
            return this;
        }

        public Builder setSecondTitle(String secondTitle) {
            mSecondTitle = secondTitle;
            return this;
        }

        public Builder setPositiveButton(onPositionClicked listener) {
            mPositive = listener;
            return this;
        }

        public InputPassDialog create() {
            final InputPassDialog dialog = new InputPassDialog(mContext);
            LinearLayout root = DialogLayout.column(mContext);
            DialogLayout.addText(root, "请输入支付密码", 17);
            // An empty or null subtitle or amount is skipped rather than shown as a blank row.
            if (!TextUtils.isEmpty(mSecondTitle)) {
                DialogLayout.addText(root, mSecondTitle, 14);
            }
            if (!TextUtils.isEmpty(mAmount)) {
                DialogLayout.addText(root, mAmount, 24);
            }
            final EditText password = new EditText(mContext);
            // The number class with the password variation gives a digit keyboard and masked
            // characters.
            password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // Caps input at 6 characters but does not require 6, so the listener may get an empty
            // or shorter string and must check it.
            password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            password.setGravity(Gravity.CENTER);
            password.setHint("6位数字支付密码");
            root.addView(password, DialogLayout.fullWidth());
            // A null negative callback means 取消 just dismisses the dialog.
            DialogLayout.addButtons(dialog, root, "取消", null, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositive != null) {
                        // The text is read on each tap, so a listener that rejects the password
                        // can leave the dialog open for another try.
                        mPositive.onClick(dialog, password.getText().toString());
                    }
                }
            });
            DialogLayout.setContent(dialog, root);
            return dialog;
        }
    }
}
