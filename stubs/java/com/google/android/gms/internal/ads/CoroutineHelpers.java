// Stand-in: another decompiled name for kotlin.ResultKt and kotlinx.coroutines' launch; each member
// hands on to them.
package com.google.android.gms.internal.ads;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class CoroutineHelpers {
    public static void throwOnFailure(Object result) { s71.C(result); }

    public static Job launch(CoroutineScope scope, CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int defaults) {
        return s71.t(scope, context, block, defaults);
    }
}
