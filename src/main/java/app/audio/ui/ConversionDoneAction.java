/*
 * Bundles the steps run around the end of a conversion as Kotlin Function0 callbacks; the mode is
 * fixed at construction and invoke always delegates to perform. Mode 0 finishes the flow: it
 * resets the stored conversion state, starts a background coroutine, marks the fragment finished
 * and may show an interstitial ad before continuing. Mode 1 cancels native audio creation and
 * records the same state 3. Other modes swap the cancel button for the continue button and set the
 * title by whether any item failed.
 */
package app.audio.ui;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import audio.ActivityCoroutine;
import app.audio.AudioItem;
import app.audio.NativeHolder;
import com.pellania.mp3converter.databinding.FrAudiosToConvertBinding;

import com.applovin.mediation.ads.MaxInterstitialAd;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;


public final class ConversionDoneAction implements Function0<Unit> {
    public final int mode;
    public final AudiosToConvertFragment fragment;

    public ConversionDoneAction(AudiosToConvertFragment audiosToConvertFragment, int mode) {
        this.mode = mode;
        this.fragment = audiosToConvertFragment;
    }

    public final void perform() {
        AudiosToConvertFragment audiosToConvertFragment = this.fragment;
        // Two branches use flag. In mode 0 it becomes 0 when no ad is shown, so
        // continueAfterConversion runs here. In the last branch it becomes 0 when an item failed.
        int flag = 1;
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = audiosToConvertFragment.requireMainActivity();
                mainActivity.hidePleaseWait(false);
                // Stores -1 under last_converted and state 3 under rs, matching the in-memory
                // conversionState set next.
                AppUtils.putInt(-1, audiosToConvertFragment.requireMainActivity(), "last_converted", false);
                AppUtils.putInt(3, audiosToConvertFragment.requireMainActivity(), "rs", false);
                audiosToConvertFragment.requireMainActivity().conversionState = 3;
                MainActivity scopeActivity = audiosToConvertFragment.requireMainActivity();
                // Launches an ActivityCoroutine on the Default dispatcher in the activity's scope.
                // It runs concurrently and is not awaited before the ad check.
                BuildersKt.launch(AppUtils.scopeOf(scopeActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ActivityCoroutine(scopeActivity));
                audiosToConvertFragment.conversionFinished = true;
                MainActivity adActivity = audiosToConvertFragment.requireMainActivity();
                // No ad is shown if less than two minutes passed since the last one
                if (!((System.currentTimeMillis() - adActivity.lastAdShownTime) / 1000.0F / 60.0F < 2.0F)) {
                    MaxInterstitialAd interstitialAd = adActivity.maxInterstitialAd;
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        MaxInterstitialAd readyAd = adActivity.maxInterstitialAd;
                        Intrinsics.checkNotNull(readyAd);
                        readyAd.showAd();
                        // After this ad is shown flag stays 1, so continueAfterConversion is not
                        // called from this action.
                        adActivity.lastInterstitialTime = 0L;
                    } else {
                        InterstitialAd fallbackAd = adActivity.interstitialAd;
                        if (fallbackAd != null) {
                            fallbackAd.show(adActivity);
                            // Clearing the fallback means it is shown at most once. On this path
                            // lastAdShownTime is updated here; the MAX path only resets the countdown.
                            adActivity.interstitialAd = null;
                            adActivity.lastAdShownTime = System.currentTimeMillis();
                            adActivity.lastInterstitialTime = 0L;
                        } else {
                            // With no ad available, the countdown is still reset and the flow
                            // continues at once.
                            adActivity.lastInterstitialTime = 0L;
                            flag = 0;
                        }
                    }
                } else {
                    flag = 0;
                }
                if (flag == 0) {
                    audiosToConvertFragment.requireMainActivity().continueAfterConversion();
                }
                break;
            }
            case 1: {
                // Records state 3 both in preferences under rs and on the activity, the same final
                // state that mode 0 writes.
                NativeHolder.jniCompanion.cancelAudioCreation();
                AppUtils.putInt(3, audiosToConvertFragment.requireMainActivity(), "rs", false);
                audiosToConvertFragment.requireMainActivity().conversionState = 3;
                break;
            }
            default: {
                FrAudiosToConvertBinding cancelBinding = audiosToConvertFragment.binding;
                Intrinsics.checkNotNull(cancelBinding);
                AppCompatButton cancelConversion = cancelBinding.cancelConversion;
                Intrinsics.checkNotNullExpressionValue(cancelConversion, "cancelConversion");
                AppUtils.hide(cancelConversion);
                FrAudiosToConvertBinding continueBinding = audiosToConvertFragment.binding;
                Intrinsics.checkNotNull(continueBinding);
                AppCompatButton continueButton = continueBinding.continueButton;
                Intrinsics.checkNotNullExpressionValue(continueButton, "continueButton");
                AppUtils.show(continueButton);
                // An item marked 333 means the conversion finished with errors
                for (AudioItem audioItem : AudioCreatorWorker.audioItems) {
                    if (audioItem.progress == 333) {
                        flag = 0;
                        break;
                    }
                }
                int title = flag != 0 ? R.string.completed : R.string.completed_with_errors;
                audiosToConvertFragment.requireMainActivity().setTitle(title);
                break;
            }
        }
    }

    @Override
    public final Unit invoke() {
        // Every mode runs perform, so the switch leaves behaviour unchanged.
        switch (this.mode) {
            case 0:
                perform();
                return Unit.INSTANCE;
            case 1:
                perform();
                return Unit.INSTANCE;
            default:
                perform();
                return Unit.INSTANCE;
        }
    }
}
