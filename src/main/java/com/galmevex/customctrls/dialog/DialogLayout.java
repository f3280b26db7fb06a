/*
 * Supplies the static pieces that the dialogs in this package assemble: a padded vertical column,
 * centered text rows, a two-button row and the content setup with no title. Callers create a
 * column, add rows in display order, and call setContent last.
 */
package com.galmevex.customctrls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the plain column (texts, an input, two buttons) the dialogs of this package show.
 */
final class DialogLayout {

    private DialogLayout() {
    }

    static LinearLayout column(Context context) {
        // 16 dp as pixels; for example, 32 at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        return root;
    }

    static TextView addText(LinearLayout root, CharSequence text, float size) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        // setTextSize(float) takes scaled pixels, so the sizes callers pass follow the user's font
        // setting.
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        root.addView(view, fullWidth());
        return view;
    }

    /** The negative button runs onNegative (if any), then dismisses the dialog. */
    static void addButtons(final Dialog dialog, LinearLayout root, String negative, final View.OnClickListener onNegative,
                           String positive, View.OnClickListener onPositive) {
        LinearLayout row = new LinearLayout(root.getContext());
        // Pass 0 makes the negative button on the left and pass 1 the positive one on the right;
        // width 0 with weight 1 each splits the row in halves.
        for (int i = 0; i < 2; i++) {
            Button button = new Button(root.getContext());
            button.setText(i == 0 ? negative : positive);
            // The positive listener is used as given, with no dismiss; a null one leaves that
            // button with no action.
            button.setOnClickListener(i == 1 ? onPositive : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNegative != null) {
                        onNegative.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, fullWidth());
    }

    static void setContent(Dialog dialog, View content) {
        // This must precede setContentView, because Android rejects feature requests once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    static LinearLayout.LayoutParams fullWidth() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
