/*
 * Holds a status code and two integer values, set directly or derived from ConfigFlags; fromFlags
 * maps the flags to code 3, 2, 0 or 1, and isComplete reports code 3.
 */
package app.status;

import app.config.ConfigFlags;

public final class ViewState {
    public int state;
    public int primary;
    public int secondary;

    public ViewState() {
        this.state = 0;
        this.primary = 0;
        this.secondary = 0;
    }

    public ViewState(final int state, final int primary, final int secondary) {
        this.state = state;
        this.primary = primary;
        this.secondary = secondary;
    }

    // Mode 3 swaps which of the two value arguments goes to primary and secondary.
    public ViewState(final int state, final int secondary, final int primary, final int mode) {
        if (mode != 3) {
            this.state = state;
            this.secondary = secondary;
            this.primary = primary;
            return;
        }
        this.state = state;
        this.primary = secondary;
        this.secondary = primary;
    }

    // Leaves all values at zero.
    public ViewState(final int ignored) {
    }

    public final boolean isComplete() {
        return this.state == 3;
    }

    /**
     * Flags are checked in the order complete, blocked, empty, so complete wins when several are
     * set; only fallback state 1 carries the flag values, and mode 2 keeps them unswapped, e.g.
     * primary 5 and secondary 7 stay primary 5 and secondary 7.
     */
    public static ViewState fromFlags(ConfigFlags flags) {
        return flags.complete
                ? new ViewState(3, 0, 0, 2)
                : flags.blocked
                ? new ViewState(2, 0, 0, 2)
                : flags.empty
                ? new ViewState(0, 0, 0, 2)
                : new ViewState(
                1,
                flags.secondary,
                flags.primary,
                2);
    }
}
