// Stand-in for kotlin-stdlib's obfuscated ranges facade part (d.t2.r): forwards to kotlin.ranges.RangesKt.
package d.t2;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public class r {
    r() {
    }

    /** coerceAtLeast */
    public static int a(int value, int minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceIn */
    public static int a(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceAtLeast */
    public static long a(long value, long minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** step */
    public static IntProgression a(IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    /** coerceAtMost */
    public static int b(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceAtMost */
    public static long b(long value, long maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** downTo */
    public static IntProgression c(int from, int to) {
        return RangesKt.downTo(from, to);
    }

    /** until */
    public static IntRange d(int from, int to) {
        return RangesKt.until(from, to);
    }
}
