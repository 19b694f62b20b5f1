package app.audio.ui;

import android.widget.TextView;

import com.google.android.gms.internal.ads.e71;
import com.google.android.gms.internal.ads.s71;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import i6.AppUtils;
import y8.CoroutineScope;

/**
 * Shows or hides the no-audios message. visible is fixed at construction, and create copies it
 * into each new instance.
 */
public final class NoAudiosMessageCoroutine extends k8.SuspendLambda implements p8.Function2 {
    public final MyAudiosFragment fragment;
    public final boolean visible;

    public NoAudiosMessageCoroutine(MyAudiosFragment myAudiosFragment, boolean visible, i8.Continuation continuation) {
        super(continuation);
        this.fragment = myAudiosFragment;
        this.visible = visible;
    }

    @Override
    public final i8.Continuation create(Object obj, i8.Continuation continuation) {
        return new NoAudiosMessageCoroutine(this.fragment, this.visible, continuation);
    }

    @Override // p8.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((NoAudiosMessageCoroutine) create((CoroutineScope) obj, (i8.Continuation) obj2)).invokeSuspend(f8.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j8.CoroutineSingletons coroutineSingletons = j8.CoroutineSingletons.COROUTINE_SUSPENDED;
        s71.C(obj);
        // The view binding is read when the coroutine runs, so the fragment's view must still
        // exist at that moment.
        m2.ConfigHolder configHolder = this.fragment.binding;
        e71.k(configHolder);
        TextView textView = (TextView) configHolder.noAudiosMessage;
        e71.m(textView, "noAudiosMessage");
        AppUtils.setVisible(textView, this.visible);
        return f8.Unit.INSTANCE;
    }
}
