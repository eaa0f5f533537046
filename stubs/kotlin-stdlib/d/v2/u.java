// Stand-in for kotlin-stdlib's obfuscated sequences facade part (d.v2.u): forwards to kotlin.sequences.SequencesKt.
package d.v2;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.util.HashSet;
import java.util.List;

public class u {
    u() {
    }

    /** toHashSet */
    public static <T> HashSet<T> K(Sequence<? extends T> sequence) {
        return SequencesKt.toHashSet(sequence);
    }

    /** toList */
    public static <T> List<T> L(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }

    /** asIterable */
    public static <T> Iterable<T> g(Sequence<? extends T> sequence) {
        return SequencesKt.asIterable(sequence);
    }

    /** map */
    public static <T, R> Sequence<R> w(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKt.map(sequence, transform);
    }

    /** joinToString with Kotlin's default-argument mask: a set bit takes that parameter's default */
    @SuppressWarnings("unchecked")
    public static String a(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        if ((mask & 32) != 0) transform = null;
        return SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
    }
}
