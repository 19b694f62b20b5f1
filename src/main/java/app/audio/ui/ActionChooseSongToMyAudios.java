package app.audio.ui;

import android.os.Bundle;

import com.pellania.mp3converter.R;

import k1.h0_2;

/**
 * Navigation action for R.id.action_choose_song_to_my_audios. goBackToRoot is always false, so all
 * instances are equal and hash to 0.
 */
public final class ActionChooseSongToMyAudios implements h0_2 {

    public final boolean goBackToRoot = false;

    @Override // k1.h0_2
    public final Bundle a() {
        Bundle bundle = new Bundle();
        // The key must match the one MyAudiosFragmentArgs.fromBundle requires, or that call
        // throws.
        bundle.putBoolean("goBackToRoot", this.goBackToRoot);
        return bundle;
    }

    @Override // k1.h0_2
    public final int b() {
        return R.id.action_choose_song_to_my_audios;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionChooseSongToMyAudios)) {
            return false;
        }
        ActionChooseSongToMyAudios actionChooseSongToMyAudios = (ActionChooseSongToMyAudios) obj;
        return this.goBackToRoot == actionChooseSongToMyAudios.goBackToRoot;
    }

    @Override
    public final int hashCode() {
        return this.goBackToRoot ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "ActionChooseSongToMyAudios(goBackToRoot=" + this.goBackToRoot + ")";
    }
}
