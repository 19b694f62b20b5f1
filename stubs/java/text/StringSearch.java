// Stand-in: another decompiled name of Kotlin's StringsKt.lastIndexOf; it hands on to String.
package text;

public final class StringSearch {
    public static int lastIndexOf(String text, String part, int defaults) { return text.lastIndexOf(part); }
}
