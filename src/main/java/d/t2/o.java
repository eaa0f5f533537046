/*
 * Static facade: each method passes its arguments unchanged to the same-named static method of the
 * superclass r and returns that result, so all behaviour lives in r.
 */
package d.t2;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public final class o extends r {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private o() {
    }

    public static int a(int first, int second) {
        return r.a(first, second);
    }

    public static int a(int first, int second, int third) {
        return r.a(first, second, third);
    }

    public static long a(long first, long second) {
        return r.a(first, second);
    }

    @NotNull
    public static IntProgression a(@NotNull IntProgression progression, int value) {
        return r.a(progression, value);
    }

    public static int b(int first, int second) {
        return r.b(first, second);
    }

    public static long b(long first, long second) {
        return r.b(first, second);
    }

    @NotNull
    public static IntProgression c(int first, int second) {
        return r.c(first, second);
    }

    @NotNull
    public static IntRange d(int first, int second) {
        return r.d(first, second);
    }
}
