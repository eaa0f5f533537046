// Stand-in for kotlin-stdlib's obfuscated sequence builders (d.v2.q): forwards to kotlin.sequences.SequencesKt.
package d.v2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.SequencesKt;

import java.util.Iterator;

public final class q {
    private q() {
    }

    /** iterator { } */
    public static <T> Iterator<T> c(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return SequencesKt.iterator(block);
    }

    /** sequence { } */
    public static <T> Sequence<T> d(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return SequencesKt.sequence(block);
    }
}
