/*
 * Builds a price-entry dialog from the Builder's stored content, hint and positive listener.
 * create() assembles a column holding the content text, a numeric field and two buttons through
 * DialogLayout, then sets that column as the dialog's content. The setters only store values, so
 * they must all be called before create(); later changes do not reach a dialog that was already
 * created.
 */
package com.galmevex.customctrls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a price; the positive listener gets the typed text and dismisses the dialog itself.
 */
public class UpLoadGoodsEditPriceDialog extends Dialog {

    public interface OnClickListener {
        void onClick(DialogInterface dialog, String text);
    }

    /**
     * Private, so instances come only from Builder.create().
     */
    private UpLoadGoodsEditPriceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mContent;
        private String mHint;
        private OnClickListener mPositive;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setHintText(String hint) {
            mHint = hint;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            mPositive = listener;
            return this;
        }

        public UpLoadGoodsEditPriceDialog create() {
            final UpLoadGoodsEditPriceDialog dialog = new UpLoadGoodsEditPriceDialog(mContext);
            LinearLayout root = DialogLayout.column(mContext);
            DialogLayout.addText(root, mContent, 16);
            final EditText price = new EditText(mContext);
            // Allows digits and a decimal point; without the signed flag, no minus sign can be
            // typed.
            price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            price.setHint(mHint);
            root.addView(price, DialogLayout.fullWidth());
            DialogLayout.addButtons(dialog, root, "取消", null, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tapping the confirm button does nothing here.
                    if (mPositive != null) {
                        // The text is trimmed first, so "  12.5 " arrives as "12.5" and an empty
                        // field arrives as "".
                        mPositive.onClick(dialog, price.getText().toString().trim());
                    }
                }
            });
            DialogLayout.setContent(dialog, root);
            return dialog;
        }
    }
}
