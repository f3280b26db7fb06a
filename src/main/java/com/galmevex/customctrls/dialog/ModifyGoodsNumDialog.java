/*
 * Builds a quantity editor with no title: a title, a row of -, number field and +, and a button
 * row whose labels come from the Builder. The number field holds the quantity; -, + and the
 * positive button all parse it through read, so typed values take part the same way. A positive
 * tap with 0 or less shows an error toast and keeps the dialog open; otherwise the positive
 * listener receives the parsed quantity, while the negative button calls its listener and then
 * dismisses.
 */
package com.galmevex.customctrls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import es.dmoral.toasty.Toasty;

/**
 * Edits a quantity with "-" / "+" (by the step set with setIncrease) or by typing. The positive
 * listener gets the new quantity as its {@code which} argument and dismisses the dialog itself.
 */
public class ModifyGoodsNumDialog extends Dialog {

    private ModifyGoodsNumDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        /**
         * The step for - and +; setIncrease clamps it to at least 1, so a step of 0 or below
         * becomes 1.
         */
        private int mIncrease = 1;
        /**
         * The initial quantity shown in the field; it is 0 unless setNUM is called.
         */
        private int mNum;
        private String mPositiveText;
        private String mNegativeText;
        private OnClickListener mPositive;
        private OnClickListener mNegative;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setIncrease(int increase) {
            mIncrease = Math.max(1, increase);
            return this;
        }

        public Builder setNUM(int num) {
            mNum = num;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositive = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegative = listener;
            return this;
        }

        public ModifyGoodsNumDialog create() {
            final ModifyGoodsNumDialog dialog = new ModifyGoodsNumDialog(mContext);
            LinearLayout root = DialogLayout.column(mContext);
            DialogLayout.addText(root, mTitle, 17);

            LinearLayout row = new LinearLayout(mContext);
            Button minus = new Button(mContext);
            minus.setText("-");
            final EditText num = new EditText(mContext);
            num.setInputType(InputType.TYPE_CLASS_NUMBER);
            num.setGravity(Gravity.CENTER);
            num.setText(String.valueOf(mNum));
            Button plus = new Button(mContext);
            plus.setText("+");
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Never drops below one step: with step 5, 12 becomes 7, but 7 becomes 5
                    // rather than 2.
                    num.setText(String.valueOf(Math.max(mIncrease, read(num) - mIncrease)));
                }
            });
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one step to whatever is in the field; an empty or unparsable field
                    // counts as 0, so + then shows the step.
                    num.setText(String.valueOf(read(num) + mIncrease));
                }
            });
            row.addView(minus);
            row.addView(num, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(plus);
            root.addView(row, DialogLayout.fullWidth());

            DialogLayout.addButtons(dialog, root, mNegativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegative != null) {
                        mNegative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            }, mPositiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // read runs again here, so a quantity typed after the last - or + tap is the
                    // one used.
                    if (read(num) <= 0) {
                        Toasty.error(mContext, "数量不能为0").show();
                    } else if (mPositive != null) {
                        // The quantity goes in the int which slot, where a DialogInterface button
                        // constant would normally be; the dialog stays open until the listener
                        // dismisses it.
                        mPositive.onClick(dialog, read(num));
                    }
                }
            });
            DialogLayout.setContent(dialog, root);
            return dialog;
        }

        private static int read(EditText num) {
            // Spaces are trimmed first, so " 12 " reads as 12. An empty field reads as 0, and so
            // does text that parseInt rejects, such as a value beyond the int range.
            String text = num.getText().toString().trim();
            try {
                return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
