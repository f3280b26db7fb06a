/*
 * Builds a dialog with no title that shows a message above a 取消 / 确定 row, adapting the Builder's
 * DialogInterface listeners to the button clicks. A 取消 tap calls the negative listener, if any,
 * and then dismisses the dialog; a 确定 tap only calls the positive listener.
 */
package com.galmevex.customctrls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A confirm dialog with a message and "取消" / "确定". The positive listener dismisses it itself.
 */
public class CommonAlertWithoutTitleDialog extends Dialog {

    private CommonAlertWithoutTitleDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mContent;
        private OnClickListener mPositive;
        private OnClickListener mNegative;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            mPositive = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            mNegative = listener;
            return this;
        }

        public CommonAlertWithoutTitleDialog create() {
            // Each create call makes a new dialog, so one Builder can produce several.
            final CommonAlertWithoutTitleDialog dialog = new CommonAlertWithoutTitleDialog(mContext);
            LinearLayout root = DialogLayout.column(mContext);
            DialogLayout.addText(root, mContent, 16);
            // The click wrappers read mNegative and mPositive from this Builder at tap time, so
            // setters called after create still change the dialog's callbacks.
            DialogLayout.addButtons(dialog, root, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegative != null) {
                        mNegative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            }, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositive != null) {
                        // With no positive listener, tapping 确定 leaves the dialog open.
                        mPositive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            DialogLayout.setContent(dialog, root);
            return dialog;
        }
    }
}
