// Stand-in for kotlin-stdlib's obfuscated text facade base (d.x2.d0): the members used live in kotlin.text.StringsKt.
package d.x2;

public class d0 {
    d0() {
    }
}
