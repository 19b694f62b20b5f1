/*
 * Runs the consent flow for MainActivity straight from its constructor. It asks for a consent-info
 * update; ConsentListener then loads the form, shows it only when consent is required, and ends
 * every path in onFinish. consentForm and consentInformation are shared with the listeners, which
 * read and set them.
 */
package app.audio;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.pellania.mp3converter.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentManager {
  public final MainActivity activity;
  public final Function0<Unit> onFinish;
  public ConsentForm consentForm;
  public ConsentInformation consentInformation;
  private boolean finished;

  public ConsentManager(MainActivity activity, MainActivityAction onFinishAction) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    this.activity = activity;
    // onFinish runs once: after the form is dismissed, the fresh form's load reaches it again.
    this.onFinish = () -> {
      if (!finished) {
        finished = true;
        onFinishAction.invoke();
      }
      return Unit.INSTANCE;
    };
    // Requests are tagged as not under the age of consent.
    ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
    ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(activity);
    Intrinsics.checkNotNullExpressionValue(consentInfo, "getConsentInformation(...)");
    this.consentInformation = consentInfo;
    // ConsentListener holds only the manager reference, so either instance handles success and
    // failure alike.
    ConsentListener listener = new ConsentListener(this);
    ConsentListener errorListener = new ConsentListener(this);
    consentInfo.requestConsentInfoUpdate(activity, params, listener, errorListener);
  }

  /**
   * The load result goes to ConsentListener.
   */
  public final void loadConsentForm() {
    ConsentListener listener = new ConsentListener(this);
    ConsentListener errorListener = new ConsentListener(this);
    UserMessagingPlatform.loadConsentForm(this.activity, listener, errorListener);
  }
}
