// Stand-in: another decompiled name of Kotlin's StringsKt helpers; each member hands on to String.
package textsearch;

public final class StringSearch {
    public static int lastIndexOf(String text, String part, int defaults) { return text.lastIndexOf(part); }
    public static boolean endsWith(String text, String suffix) { return text.endsWith(suffix); }
}
