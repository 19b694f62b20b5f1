// Stand-in: the R8-merged name under which the decompiled code calls Kotlin's Intrinsics; each
// member hands on to kotlin.jvm.internal.Intrinsics.
package com.google.android.gms.internal.ads;

import kotlin.jvm.internal.Intrinsics;

public final class e71 {
    public static void n(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    public static void m(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void k(Object value) { Intrinsics.checkNotNull(value); }
    public static void m0(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
    public static boolean d(Object a, Object b) { return Intrinsics.areEqual(a, b); }
}
