// Stand-in: another decompiled name for Kotlin's Intrinsics; each member hands on to
// kotlin.jvm.internal.Intrinsics.
package com.google.android.gms.internal.ads;

import kotlin.jvm.internal.Intrinsics;

public final class NullChecks {
    public static void requireParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    public static void requireExpression(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void requireNonNull(Object value) { Intrinsics.checkNotNull(value); }
    public static void throwUninitialized(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
}
