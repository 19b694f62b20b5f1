/*
 * Shows the help layout as one screen of the app's fragment flow. onCreateView inflates fr_help
 * without attaching it, because the fragment manager attaches it. A refresh request on this screen
 * leaves it by asking the hosting MainActivity to go back.
 */
package com.pellania.mp3converter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;

import app.audio.ui.BaseAudioFragment;

/**
 * The help screen (destination_help): the help text. Being a BaseAudioFragment it becomes the
 * activity's current screen, so Back leaves it.
 */
public class HelpFragment extends BaseAudioFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_help, container, false);
    }

    @Override
    public void onRefresh() {
        ((MainActivity) requireActivity()).goBack();
    }
}
