// Stand-in for kotlin-stdlib's obfuscated text part (d.x2.a0): forwards to kotlin.text.StringsKt.
// Methods ending in (int mask, Object marker) are default-argument bridges: a set bit takes that parameter's default.
package d.x2;

import kotlin.text.StringsKt;

public final class a0 {
    private a0() {
    }

    /** replace(oldChar, newChar, ignoreCase = false) */
    public static String a(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.replace(text, oldChar, newChar, ignoreCase);
    }

    /** replace(oldValue, newValue, ignoreCase = false) */
    public static String a(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }

    /** isBlank */
    public static boolean a(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** startsWith(prefix, ignoreCase = false) */
    public static boolean b(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) ignoreCase = false;
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** endsWith(suffix, ignoreCase = false) */
    public static boolean c(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) ignoreCase = false;
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
