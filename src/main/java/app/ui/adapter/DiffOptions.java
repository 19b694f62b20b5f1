package app.ui.adapter;

import com.google.android.gms.internal.ads.s71;

/**
 * Passed to AsyncListDiffer as its item callback. The constructor argument is kept as viewType.
 */
public final class DiffOptions extends s71 {
    public final int viewType;

    public DiffOptions(int n) {
        super();
        this.viewType = n;
    }
}
