// Stand-in: the R8-outlined string concatenation of the decompiled code.
package strings;

public final class StringConcat {
    public static String concat5(String a, String b, String c, String d, String e) { return a + b + c + d + e; }
}
