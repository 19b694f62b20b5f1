package app.audio.ui;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import work.ConversionStatus;

/**
 * Serves two buttons, chosen by mode. Mode 0 (Cancel) asks to cancel a running conversion, else
 * leaves the screen. Any other mode (Continue) shows the wait dialog and runs the finish action.
 */
public final class ConvertClickListener implements View.OnClickListener {
    public final int mode;
    public final AudiosToConvertFragment fragment;

    public ConvertClickListener(AudiosToConvertFragment audiosToConvertFragment, int mode) {
        this.mode = mode;
        this.fragment = audiosToConvertFragment;
    }

    @Override
    public final void onClick(View view) {
        AudiosToConvertFragment audiosToConvertFragment = this.fragment;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(audiosToConvertFragment, "this$0");
                Context applicationContext = audiosToConvertFragment.requireMainActivity().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // A running conversion is only cancelled after confirmation; otherwise the screen is
                // left.
                if (ConversionStatus.isRunning(applicationContext)) {
                    audiosToConvertFragment.showCancelDialog();
                } else {
                    audiosToConvertFragment.navigateBack();
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(audiosToConvertFragment, "this$0");
                MainActivity.showPleaseWait(audiosToConvertFragment.requireMainActivity());
                MainActivity mainActivity = audiosToConvertFragment.requireMainActivity();
                // Mode 0 of this action hides the wait dialog shown just above, so both steps must
                // stay paired.
                ConversionDoneAction conversionDoneAction = new ConversionDoneAction(audiosToConvertFragment, 0);
                // While the activity is paused the action is kept and run later
                if (mainActivity.paused) {
                    mainActivity.pendingAction = conversionDoneAction;
                } else {
                    conversionDoneAction.invoke();
                }
                break;
            }
        }
    }
}
