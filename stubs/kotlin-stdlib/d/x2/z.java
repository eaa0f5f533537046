// Stand-in for kotlin-stdlib's obfuscated number conversions (d.x2.z): forwards to kotlin.text.StringsKt.
package d.x2;

import kotlin.text.StringsKt;

public final class z {
    private z() {
    }

    /** toIntOrNull */
    public static Integer f(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull */
    public static Long g(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
