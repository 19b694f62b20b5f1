/*
 * Inflates fr_choose_song and keeps the song list screen's views: the folder label, the two
 * floating buttons, the empty-list message and the list. inflate always inflates unattached, adds
 * the root to the parent only on request, then passes that root to bind. bind casts it to
 * CoordinatorLayout and looks up each child once.
 */
package com.pellania.mp3converter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.mp3converter.R;

/** Hand-written view binding of fr_choose_song (root = the CoordinatorLayout). */
public final class FrChooseSongBinding {
    private final CoordinatorLayout rootView;
    public final TextView audiosFolder;
    public final FloatingActionButton fabCheck;
    public final FloatingActionButton fabOpenSaf;
    public final TextView noAudiosMessage;
    public final RecyclerView recyclerView;

    public FrChooseSongBinding(CoordinatorLayout rootView, TextView audiosFolder, FloatingActionButton fabCheck,
            FloatingActionButton fabOpenSaf, TextView noAudiosMessage, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.audiosFolder = audiosFolder;
        this.fabCheck = fabCheck;
        this.fabOpenSaf = fabOpenSaf;
        this.noAudiosMessage = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FrChooseSongBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fr_choose_song, parent, false);
        // parent must be non-null when attachToParent is true, since the root is then added to it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrChooseSongBinding bind(View root) {
        // bind must get the layout's root, as any other view fails the cast. An id missing from
        // the layout leaves that field null, because findViewById finds nothing.
        return new FrChooseSongBinding((CoordinatorLayout) root, root.findViewById(R.id.audios_folder),
                root.findViewById(R.id.fab_check), root.findViewById(R.id.fab_open_saf),
                root.findViewById(R.id.no_audios_message), root.findViewById(R.id.recycler_view));
    }
}
