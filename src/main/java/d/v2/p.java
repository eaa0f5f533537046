/*
 * Static facade over Kotlin Sequence helpers. Each method passes its arguments unchanged to a
 * static method of u, s or q and returns that result, so p adds no logic of its own. Callers reach
 * the sequence, iterator and iterable operations through this one class.
 */
package d.v2;

import kotlin.BuilderInference;
import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequenceScope;

import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class p extends u {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private p() {
    }

    @NotNull
    public static <T> HashSet<T> K(@NotNull Sequence<? extends T> sequence) {
        return u.K(sequence);
    }

    @NotNull
    public static <T> List<T> L(@NotNull Sequence<? extends T> sequence) {
        return u.L(sequence);
    }

    /**
     * Takes a seed supplier and a next-value function, and passes both to s.a as given.
     */
    @NotNull
    public static <T> Sequence<T> a(@NotNull Function0<? extends T> seedFunction,
            @NotNull Function1<? super T, ? extends T> nextFunction) {
        return s.a(seedFunction, nextFunction);
    }

    @NotNull
    public static <T> Sequence<T> a(@NotNull Sequence<? extends T> sequence) {
        return s.a(sequence);
    }

    // Kotlin default-argument bridge: the last two parameters are the defaults mask and marker
    public static String a(Sequence sequence, CharSequence firstText, CharSequence secondText, CharSequence thirdText,
            int count, CharSequence fourthText, Function1 transform, int mask, Object marker) {
        return u.a(sequence, firstText, secondText, thirdText, count, fourthText, transform, mask, marker);
    }

    @NotNull
    public static <T> Sequence<T> b() {
        return s.b();
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Iterator<T> c(
            @BuilderInference @NotNull Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return q.c(block);
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Sequence<T> d(
            @BuilderInference @NotNull Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return q.d(block);
    }

    @NotNull
    public static <T> Iterable<T> g(@NotNull Sequence<? extends T> sequence) {
        return u.g(sequence);
    }

    /**
     * The transform applies per element of the given sequence and is passed to u.w unchanged.
     */
    @NotNull
    public static <T, R> Sequence<R> w(@NotNull Sequence<? extends T> sequence,
            @NotNull Function1<? super T, ? extends R> transform) {
        return u.w(sequence, transform);
    }
}
