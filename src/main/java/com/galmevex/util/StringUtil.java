/*
 * Checks phone, ID card and bank card numbers, rounds money values with BigDecimal, and trims
 * decimal input as it is typed. The checks are pure string tests. DecimalTextWatcher rewrites its
 * EditText only when the typed text breaks its rule.
 */
package com.galmevex.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

public class StringUtil {

    /** 11-digit mainland mobile number. */
    public static boolean isPhoneNum(String phone) {
        // A 1, then a digit 3–9, then nine more digits. Null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Weights for the first 17 digits, in order.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 18-digit resident ID card with a valid check digit, or the old 15-digit form. */
    public static boolean isIdCard(String id) {
        if (id == null) {
            return false;
        }
        // A 15-digit number is accepted without any check digit.
        if (id.matches("^\\d{15}$")) {
            return true;
        }
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Worked case: seventeen 1s sum to 100, and 100 % 11 = 1 picks check code '0', so the
            // 18th character must be 0.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /** Bank card number: 12 to 19 digits passing the Luhn check. */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("^\\d{12,19}$")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Working from the rightmost digit, every second digit is doubled, with 9 subtracted when
        // the result is over 9. 4111111111111111 sums to 30 and passes.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** Money with two decimals, e.g. 30.0 → "30.00". */
    public static String formatProgress(double value) {
        return formatProgress(value, 2).toPlainString();
    }

    public static BigDecimal formatProgress(double value, int scale) {
        // valueOf goes through Double.toString, so 2.675 rounds half-up to 2.68 rather than being
        // rounded from its binary value.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Keeps a number input to at most {@code digits} decimals; a leading "." becomes "0.".
     */
    public static class DecimalTextWatcher implements TextWatcher {
        private final EditText mEditText;
        private final int mDigits;

        public DecimalTextWatcher(EditText editText, int digits) {
            mEditText = editText;
            mDigits = digits;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            String fixed = text;
            if (fixed.startsWith(".")) {
                fixed = "0" + fixed;
            }
            int dot = fixed.indexOf('.');
            // With 2 digits, "12.345" (three after the dot) is cut to "12.34". With 0 digits,
            // "3.4" becomes "3.".
            if (dot >= 0 && fixed.length() - dot - 1 > mDigits) {
                fixed = fixed.substring(0, dot + 1 + mDigits);
            }
            // Only changed text is written back. setText runs this watcher again, which then finds
            // nothing to fix and stops.
            if (!fixed.equals(text)) {
                mEditText.setText(fixed);
                mEditText.setSelection(fixed.length());
            }
        }
    }
}
