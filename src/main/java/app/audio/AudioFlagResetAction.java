package app.audio;

import com.pellania.mp3converter.AudioCreatorWorker;

import core.VoidResult;
import functions.Action;
import support.LambdaBase;

/**
 * Shared instances chosen by mode. Mode 0 returns false; every other mode clears
 * AudioCreatorWorker.running and returns VoidResult.INSTANCE.
 */
public final class AudioFlagResetAction extends LambdaBase implements Action {
    public static final AudioFlagResetAction FALSE_RESULT = new AudioFlagResetAction(0);
    public static final AudioFlagResetAction RESET_FLAG = new AudioFlagResetAction(1);
    public static final AudioFlagResetAction RESET_FLAG_ALT = new AudioFlagResetAction(2);
    public final int mode;

    public AudioFlagResetAction(int mode) {
        super(0);
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        VoidResult unit = VoidResult.INSTANCE;
        // The inner switches do the same thing on every branch, so modes 1 and 2 behave alike.
        switch (mode) {
            case 0:
                return false;
            case 1:
                switch (mode) {
                    default:
                        AudioCreatorWorker.running = false;
                        break;
                    case 1:
                        AudioCreatorWorker.running = false;
                        break;
                }
                return unit;
            default:
                switch (mode) {
                    default:
                        AudioCreatorWorker.running = false;
                        break;
                    case 1:
                        AudioCreatorWorker.running = false;
                        break;
                }
                return unit;
        }
    }
}
