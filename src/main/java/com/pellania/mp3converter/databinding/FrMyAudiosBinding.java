/*
 * Inflates fr_my_audios and keeps the converted-files screen's views: the empty-list message and
 * the list. The root itself is main_layout, so bind passes that one ConstraintLayout as both
 * rootView and mainLayout instead of searching for it by id. inflate attaches to the parent only
 * on request.
 */
package com.pellania.mp3converter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.mp3converter.R;

/** Hand-written view binding of fr_my_audios (root = main_layout). */
public final class FrMyAudiosBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout mainLayout;
    public final TextView noAudiosMessage;
    public final RecyclerView recyclerView;

    public FrMyAudiosBinding(ConstraintLayout rootView, ConstraintLayout mainLayout, TextView noAudiosMessage,
            RecyclerView recyclerView) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.noAudiosMessage = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FrMyAudiosBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the ConstraintLayout that bind casts; the
        // parent, if any, gets it afterwards.
        View root = inflater.inflate(R.layout.fr_my_audios, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrMyAudiosBinding bind(View root) {
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new FrMyAudiosBinding(mainLayout, mainLayout, root.findViewById(R.id.no_audios_message),
                root.findViewById(R.id.recycler_view));
    }
}
