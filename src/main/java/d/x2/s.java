/*
 * Static facade over Kotlin text and Appendable helpers. Each method passes its arguments
 * unchanged to a static method of a0, b0, w, x or z and returns that result, even though the class
 * extends d0. Twelve of the twenty-one methods are default-argument bridges, so the caller encodes
 * in the mask bits which trailing arguments were left out. Overloads sharing a letter differ only
 * by parameter types and may go to different targets.
 */
package d.x2;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.List;

// Methods ending in (int mask, Object marker) are Kotlin default-argument bridges
public final class s extends d0 {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private s() {
    }

    /**
     * The char form and the String form of this lookup both go to b0. The overloads that take a
     * String text with two chars or two Strings go to a0 instead.
     */
    public static int a(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
        return b0.a(text, ch, index, flag, mask, marker);
    }

    public static int a(CharSequence text, String other, int index, boolean flag, int mask, Object marker) {
        return b0.a(text, other, index, flag, mask, marker);
    }

    /**
     * The Appendable methods declare IOException, so a failure in the target reaches the caller
     * unchanged.
     */
    @NotNull
    public static Appendable a(@NotNull Appendable appendable) throws IOException {
        return w.a(appendable);
    }

    public static String a(String text, char oldChar, char newChar, boolean flag, int mask, Object marker) {
        return a0.a(text, oldChar, newChar, flag, mask, marker);
    }

    public static String a(String text, String oldValue, String newValue, boolean flag, int mask, Object marker) {
        return a0.a(text, oldValue, newValue, flag, mask, marker);
    }

    public static List a(CharSequence text, char[] chars, boolean flag, int count, int mask, Object marker) {
        return b0.a(text, chars, flag, count, mask, marker);
    }

    public static <T> void a(@NotNull Appendable appendable, T element,
            @Nullable Function1<? super T, ? extends CharSequence> transform) throws IOException {
        x.a(appendable, element, transform);
    }

    public static boolean a(@NotNull CharSequence text) {
        return a0.a(text);
    }

    /**
     * b is overloaded across b0 and a0: the String-text boolean form goes to a0, and the others go
     * to b0.
     */
    public static int b(CharSequence text, String other, int index, boolean flag, int mask, Object marker) {
        return b0.b(text, other, index, flag, mask, marker);
    }

    @NotNull
    public static String b(@NotNull String text, char ch, @NotNull String other) {
        return b0.b(text, ch, other);
    }

    @NotNull
    public static String b(@NotNull String text, int count, char ch) {
        return b0.b(text, count, ch);
    }

    @NotNull
    public static String b(@NotNull String text, @NotNull CharSequence other) {
        return b0.b(text, other);
    }

    public static boolean b(CharSequence text, char ch, boolean flag, int mask, Object marker) {
        return b0.b(text, ch, flag, mask, marker);
    }

    public static boolean b(String text, String other, boolean flag, int mask, Object marker) {
        return a0.b(text, other, flag, mask, marker);
    }

    public static boolean c(CharSequence text, CharSequence other, boolean flag, int mask, Object marker) {
        return b0.c(text, other, flag, mask, marker);
    }

    public static boolean c(String text, String other, boolean flag, int mask, Object marker) {
        return a0.c(text, other, flag, mask, marker);
    }

    public static String d(String text, String delimiter, String fallback, int mask, Object marker) {
        return b0.d(text, delimiter, fallback, mask, marker);
    }

    public static String e(String text, String delimiter, String fallback, int mask, Object marker) {
        return b0.e(text, delimiter, fallback, mask, marker);
    }

    @SinceKotlin(version = "1.1")
    @Nullable
    public static Integer f(@NotNull String text) {
        return z.f(text);
    }

    @SinceKotlin(version = "1.1")
    @Nullable
    public static Long g(@NotNull String text) {
        return z.g(text);
    }

    @NotNull
    public static CharSequence l(@NotNull CharSequence text) {
        return b0.l(text);
    }
}
