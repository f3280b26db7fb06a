package com.galmevex.customctrls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The form text field of the wallet and points screens.
 */
public class FaunaEditText extends EditText {

    public FaunaEditText(Context context) {
        super(context);
    }

    public FaunaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
