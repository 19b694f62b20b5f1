package app.audio;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.google.android.gms.internal.ads.e71;
import com.google.android.gms.internal.ads.wm0;
import com.pellania.mp3converter.MainActivity;

import consentapi.FormLoadFailureListener;
import consentapi.FormLoadSuccessListener;
import support.ConsentInfoStore;
import support.FormErrorBuilder;
import support.FormLifecycleCallbacks;
import support.MainThread;
import support.MessageForm;

/**
 * One class serves as both the load-success and the load-failure listener; every path either shows
 * the form or moves on through onFinish.
 */
public final class ConsentListener implements FormLoadSuccessListener, FormLoadFailureListener {
    public final ConsentManager manager;

    public ConsentListener(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void onConsentFormLoaded(MessageForm form) {
        ConsentManager owner = this.manager;
        e71.n(owner, "this$0");
        owner.consentForm = form;
        ConsentInfoStore info = owner.consentInformation;
        if (info == null) {
            e71.m0("consentInformation");
            throw null;
        }
        // The form is shown only when the stored consent_status is 2; any other value, including
        // the default 0 when the key is absent, finishes at once.
        if (info.storage.preferences.getInt("consent_status", 0) != 2) {
            owner.onFinish.invoke();
            return;
        }
        MessageForm shownForm = owner.consentForm;
        if (shownForm == null) {
            e71.m0("consentForm");
            throw null;
        }
        ConsentDialogHelper dismissHelper = new ConsentDialogHelper(owner);
        Handler mainHandler = MainThread.handler;
        // Showing must happen on the main thread; otherwise this throws before any state changes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        // A form can be shown only once; a repeat call goes straight to proceed(), which finishes
        // and loads a fresh form.
        if (!shownForm.showCalled.compareAndSet(false, true)) {
            new FormErrorBuilder(3, "ConsentForm#show can only be invoked once.").build();
            dismissHelper.proceed();
            return;
        }
        MainActivity activity = owner.activity;
        FormLifecycleCallbacks callbacks = new FormLifecycleCallbacks(shownForm, activity);
        shownForm.application.registerActivityLifecycleCallbacks(callbacks);
        shownForm.lifecycleCallbacks.set(callbacks);
        shownForm.activityHolder.activity = activity;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(shownForm.webView);
        // Not cancelable, so the back key cannot close it; it closes only through the form.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // A null window is handled like a failed show: proceed and reload.
        if (window == null) {
            new FormErrorBuilder(3, "Activity with null windows is passed in.").build();
            dismissHelper.proceed();
            return;
        }
        // -1 is MATCH_PARENT, giving a full-screen dialog over a transparent background.
        window.setLayout(-1, -1);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The dismiss listener is set before show so a dismissal is never missed.
        shownForm.dismissListener.set(dismissHelper);
        dialog.show();
        shownForm.dialog = dialog;
        shownForm.webView.sendEvent("UMP_messagePresented", "");
    }

    @Override
    public final void onConsentFormLoadFailure(wm0 formError) {
        // A load failure never blocks the app; it only continues through onFinish.
        ConsentManager owner = this.manager;
        e71.n(owner, "this$0");
        owner.onFinish.invoke();
    }
}
