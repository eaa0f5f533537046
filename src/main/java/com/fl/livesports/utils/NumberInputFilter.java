/*
 * Restricts edit text input to non-negative decimals: only digits and dots are accepted, with at
 * most one dot and no leading dot, no extra digit after a lone 0, a limit on decimal places, and a
 * value no greater than Integer.MAX_VALUE. Returning newVal accepts the edit, an empty string
 * rejects the inserted text, and returning the replaced span of dest leaves the field unchanged.
 */
package com.fl.livesports.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter for numeric input for edit text.
 */
public class NumberInputFilter implements InputFilter {
    /**
     * Max amount in integers.
     */
    private static final int MAX_INT_VALUE = Integer.MAX_VALUE;

    /**
     * Count of digits after decimal separator.
     */
    private static final int MAX_DECIMAL_DIGITS = 2;

    /**
     * Decimal separator.
     */
    private static final String DECIMAL_SEPARATOR = ".";

    private static final String ZERO_STRING = "0";

    /**
     * Matches zero or more digits or dots, so every inserted character must be one of those.
     */
    Pattern NUMBER_PATTERN = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String newVal = source.toString();

        String oldVal = dest.toString();
        // Empty source means a deletion, and returning the empty string lets it proceed.
        if (TextUtils.isEmpty(newVal)) {
            return "";
        }

        Matcher matcher = NUMBER_PATTERN.matcher(source);
        if (oldVal.contains(DECIMAL_SEPARATOR)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (DECIMAL_SEPARATOR.equals(source.toString())) {
                    return "";
                }
                // Blocks digits once the edit point is more than two places past the dot. Example:
                // in "3.1" with the dot at 1, typing at dend 3 gives 2 and is allowed; in "3.14",
                // dend 4 gives 3 and is refused.
                if (dend - oldVal.indexOf(DECIMAL_SEPARATOR) > MAX_DECIMAL_DIGITS) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // A dot typed into an empty field is refused.
                if (DECIMAL_SEPARATOR.equals(source.toString()) && TextUtils.isEmpty(oldVal)) {
                    return "";
                }
                // When the field holds just "0", only a dot may follow, so "05" cannot be formed.
                if (!DECIMAL_SEPARATOR.equals(source.toString()) && ZERO_STRING.equals(oldVal)) {
                    return "";
                }
            }
        }

        double result;
        try {
            // The value is checked as the old text with the new text appended; text that does not
            // parse, or exceeds Integer.MAX_VALUE, keeps the field unchanged. Example:
            // "2147483647" followed by "1" is refused.
            result = Double.parseDouble(oldVal + newVal);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (result > MAX_INT_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return newVal;
    }
}
