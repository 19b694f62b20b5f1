/*
 * Dismiss listener for the consent form: it reads the owning ConsentManager's consent status,
 * calls onFinish whichever status it finds, then loads a fresh form, whose load result reaches
 * onFinish again.
 */
package app.audio;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentDialogHelper implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager manager;

    public ConsentDialogHelper(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        ConsentManager owner = this.manager;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ConsentInformation info = owner.consentInformation;
        // An unset consentInformation raises Kotlin's uninitialized-property exception; the throw
        // after it is never reached.
        if (info == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            owner.onFinish.invoke();
        } else {
            owner.onFinish.invoke();
        }
        owner.loadConsentForm();
    }
}
