// Stand-in for kotlin-stdlib's obfuscated text part (d.x2.w): appendln on an Appendable.
package d.x2;

import java.io.IOException;

public final class w {
    private w() {
    }

    /** appendln: appends the line separator */
    public static Appendable a(Appendable appendable) throws IOException {
        return appendable.append(System.lineSeparator());
    }
}
