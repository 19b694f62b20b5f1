/*
 * Describes one navigation action, action_choose_song_to_my_audios. It packs its single boolean
 * into a new Bundle under "goBackToRoot", the key that MyAudiosFragmentArgs.fromBundle requires.
 * Equality, hash and text form depend on that boolean alone.
 */
package app.audio.ui;

import android.os.Bundle;

import com.pellania.mp3converter.R;

import androidx.navigation.NavDirections;

public final class ActionChooseSongToMyAudios implements NavDirections {

    /**
     * Fixed at false, so every instance builds an equal bundle, all instances compare equal and
     * each hashes to 0.
     */
    public final boolean goBackToRoot = false;

    @Override // androidx.navigation.NavDirections
    public final Bundle getArguments() {
        // A fresh Bundle is made on each call, so changing one returned bundle does not affect
        // later calls.
        Bundle bundle = new Bundle();
        bundle.putBoolean("goBackToRoot", this.goBackToRoot);
        return bundle;
    }

    @Override // androidx.navigation.NavDirections
    public final int getActionId() {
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
