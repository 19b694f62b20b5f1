/*
 * Ready-made no-argument callbacks that return Unit, for places that take a Kotlin Function0. The
 * only state they write is the static AudioCreatorWorker.isRunning field, which every instance
 * shares.
 */
package app.audio;

import com.pellania.mp3converter.AudioCreatorWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared instances chosen by mode. Mode 0 does nothing; every other mode clears
 * AudioCreatorWorker.isRunning.
 */
public final class AudioFlagResetAction implements Function0<Unit> {
    /**
     * Invoking NO_OP leaves the flag as it is.
     */
    public static final AudioFlagResetAction NO_OP = new AudioFlagResetAction(0);
    public static final AudioFlagResetAction RESET_FLAG = new AudioFlagResetAction(1);
    /**
     * Mode 2 reaches the default branch and ends exactly like RESET_FLAG.
     */
    public static final AudioFlagResetAction RESET_FLAG_ALT = new AudioFlagResetAction(2);
    public final int mode;

    public AudioFlagResetAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                // The inner switch writes false on each path, so modes 1 and 2, and any other
                // nonzero mode built through the public constructor, give the same result.
                switch (mode) {
                    default:
                        AudioCreatorWorker.isRunning = false;
                        break;
                    case 1:
                        AudioCreatorWorker.isRunning = false;
                        break;
                }
                return Unit.INSTANCE;
            default:
                switch (mode) {
                    default:
                        AudioCreatorWorker.isRunning = false;
                        break;
                    case 1:
                        AudioCreatorWorker.isRunning = false;
                        break;
                }
                return Unit.INSTANCE;
        }
    }
}
