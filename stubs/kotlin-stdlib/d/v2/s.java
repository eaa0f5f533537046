// Stand-in for kotlin-stdlib's obfuscated sequences part (d.v2.s): forwards to kotlin.sequences.SequencesKt.
package d.v2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class s {
    private s() {
    }

    /** generateSequence(seedFunction, nextFunction) */
    public static <T> Sequence<T> a(Function0<? extends T> seedFunction, Function1<? super T, ? extends T> nextFunction) {
        return SequencesKt.generateSequence(seedFunction, nextFunction);
    }

    /** constrainOnce */
    public static <T> Sequence<T> a(Sequence<? extends T> sequence) {
        return SequencesKt.constrainOnce((Sequence<T>) sequence);
    }

    /** emptySequence */
    public static <T> Sequence<T> b() {
        return SequencesKt.emptySequence();
    }
}
