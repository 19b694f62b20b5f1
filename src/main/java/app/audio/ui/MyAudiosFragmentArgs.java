/*
 * Holds the my-audios screen's one navigation argument. fromBundle reads the required
 * "goBackToRoot" boolean that ActionChooseSongToMyAudios writes. Equality, hash and text form
 * depend only on that value.
 */
package app.audio.ui;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MyAudiosFragmentArgs implements androidx.navigation.NavArgs {

    public final boolean goBackToRoot;

    public MyAudiosFragmentArgs(boolean goBackToRoot) {
        this.goBackToRoot = goBackToRoot;
    }

    public static final MyAudiosFragmentArgs fromBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // The class loader is set before any lookup, so entries that need this class's loader can
        // be unparceled.
        bundle.setClassLoader(MyAudiosFragmentArgs.class.getClassLoader());
        // getBoolean returns false for an absent key, so this check keeps a missing argument
        // distinct from false. An empty Bundle throws IllegalArgumentException.
        if (!bundle.containsKey("goBackToRoot")) {
            throw new IllegalArgumentException("Required argument \"goBackToRoot\" is missing and does not have an android:defaultValue");
        }
        boolean goBackToRoot = bundle.getBoolean("goBackToRoot");
        return new MyAudiosFragmentArgs(goBackToRoot);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MyAudiosFragmentArgs)) {
            return false;
        }
        MyAudiosFragmentArgs myAudiosFragmentArgs = (MyAudiosFragmentArgs) obj;
        return this.goBackToRoot == myAudiosFragmentArgs.goBackToRoot;
    }

    @Override
    public final int hashCode() {
        return this.goBackToRoot ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "MyAudiosFragmentArgs(goBackToRoot=" + this.goBackToRoot + ")";
    }
}
