// Stand-in for kotlin-stdlib's obfuscated text part (d.x2.b0): forwards to kotlin.text.StringsKt.
// Methods ending in (int mask, Object marker) are default-argument bridges: a set bit takes that parameter's default.
package d.x2;

import kotlin.text.StringsKt;

import java.util.List;

public final class b0 {
    private b0() {
    }

    /** indexOf(char, startIndex = 0, ignoreCase = false) */
    public static int a(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) startIndex = 0;
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.indexOf(text, ch, startIndex, ignoreCase);
    }

    /** indexOf(string, startIndex = 0, ignoreCase = false) */
    public static int a(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) startIndex = 0;
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    /** split(vararg delimiters, ignoreCase = false, limit = 0) */
    public static List<String> a(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        if ((mask & 2) != 0) ignoreCase = false;
        if ((mask & 4) != 0) limit = 0;
        return StringsKt.split(text, delimiters, ignoreCase, limit);
    }

    /** lastIndexOf(string, startIndex = lastIndex, ignoreCase = false) */
    public static int b(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) startIndex = text.length() - 1;
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.lastIndexOf(text, other, startIndex, ignoreCase);
    }

    /** substringAfter(delimiter, missingDelimiterValue) */
    public static String b(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    /** padStart(length, padChar) */
    public static String b(String text, int length, char padChar) {
        return StringsKt.padStart(text, length, padChar);
    }

    /** removePrefix */
    public static String b(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** contains(char, ignoreCase = false) */
    public static boolean b(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) ignoreCase = false;
        return StringsKt.contains(text, ch, ignoreCase);
    }

    /** contains(other, ignoreCase = false) */
    public static boolean c(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) ignoreCase = false;
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** substringBefore(delimiter, missingDelimiterValue = this) */
    public static String d(String text, String delimiter, String missingDelimiterValue, int mask, Object marker) {
        if ((mask & 2) != 0) missingDelimiterValue = text;
        return StringsKt.substringBefore(text, delimiter, missingDelimiterValue);
    }

    /** substringAfter(delimiter, missingDelimiterValue = this) */
    public static String e(String text, String delimiter, String missingDelimiterValue, int mask, Object marker) {
        if ((mask & 2) != 0) missingDelimiterValue = text;
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    /** trim */
    public static CharSequence l(CharSequence text) {
        return StringsKt.trim(text);
    }
}
