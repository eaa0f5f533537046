// Stand-in for AndroidX's obfuscated RequiresApi annotation name (a.a.n0): same meaning as androidx.annotation.RequiresApi.
package a.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.PACKAGE})
public @interface n0 {
    int value() default 1;

    int api() default 1;
}
