// Stand-in: the decompiled name of Kotlin's StringsKt helpers; each member hands on to String.
package text;

public final class Strings {
    public static boolean contains(String text, String part) { return text.contains(part); }
    public static int lastIndexOf(String text, String part, int defaults) { return text.lastIndexOf(part); }
}
