// Stand-in: the R8-outlined string concatenation of the decompiled code.
package com.google.android.gms.internal.ads;

public final class rw {
    public static String p(String a, String b) { return a + b; }
    public static String q(String a, String b, String c) { return a + b + c; }
}
