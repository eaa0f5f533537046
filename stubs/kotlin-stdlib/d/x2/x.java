// Stand-in for kotlin-stdlib's obfuscated text part (d.x2.x): appendElement, as joinTo uses it.
package d.x2;

import kotlin.jvm.functions.Function1;

import java.io.IOException;

public final class x {
    private x() {
    }

    /** appendElement: transformed, as text, as a char, or by its string form */
    public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform)
            throws IOException {
        if (transform != null) {
            appendable.append(transform.invoke(element));
        } else if (element == null || element instanceof CharSequence) {
            appendable.append((CharSequence) element);
        } else if (element instanceof Character) {
            appendable.append((Character) element);
        } else {
            appendable.append(String.valueOf(element));
        }
    }
}
