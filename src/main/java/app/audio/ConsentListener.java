package app.audio;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * One class serves as the success and failure listener of both the consent-info update and the
 * form load; every path either shows the form or moves on through onFinish.
 */
public final class ConsentListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final ConsentManager manager;

    public ConsentListener(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // With fresh consent information the form is loaded; its load result decides the rest.
        this.manager.loadConsentForm();
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        this.manager.onFinish.invoke();
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        ConsentManager owner = this.manager;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.consentForm = form;
        ConsentInformation info = owner.consentInformation;
        if (info == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // The form is shown only when the consent status is 2 (required); any other value, including
        // 0 (unknown), finishes at once.
        if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            owner.onFinish.invoke();
            return;
        }
        ConsentForm shownForm = owner.consentForm;
        if (shownForm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentForm");
            throw null;
        }
        ConsentDialogHelper dismissHelper = new ConsentDialogHelper(owner);
        // The dismiss listener runs onFinish and loads a fresh form.
        shownForm.show(owner.activity, dismissHelper);
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
        // A load failure never blocks the app; it only continues through onFinish.
        ConsentManager owner = this.manager;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.onFinish.invoke();
    }
}
