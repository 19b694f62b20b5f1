package app.audio;

import com.google.android.gms.internal.ads.e71;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentDialogHelper implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager manager;

    public ConsentDialogHelper(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    /**
     * onFinish runs whatever the stored status is, and afterwards a fresh form is loaded so it is
     * ready for a later show.
     */
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        ConsentManager owner = this.manager;
        e71.n(owner, "this$0");
        ConsentInformation info = owner.consentInformation;
        if (info == null) {
            e71.m0("consentInformation");
            throw null;
        }
        if (info.getConsentStatus() == 3) {
            owner.onFinish.invoke();
        } else {
            owner.onFinish.invoke();
        }
        owner.loadConsentForm();
    }
}
