package app.audio;

import com.google.android.gms.internal.ads.e71;

import support.ConsentInfoStore;

public final class ConsentDialogHelper {
    public final ConsentManager manager;

    public ConsentDialogHelper(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    /**
     * onFinish runs whatever the stored status is, and afterwards a fresh form is loaded so it is
     * ready for a later show.
     */
    public final void proceed() {
        ConsentManager owner = this.manager;
        e71.n(owner, "this$0");
        ConsentInfoStore info = owner.consentInformation;
        if (info == null) {
            e71.m0("consentInformation");
            throw null;
        }
        if (info.storage.preferences.getInt("consent_status", 0) == 3) {
            owner.onFinish.invoke();
        } else {
            owner.onFinish.invoke();
        }
        owner.loadConsentForm();
    }
}
