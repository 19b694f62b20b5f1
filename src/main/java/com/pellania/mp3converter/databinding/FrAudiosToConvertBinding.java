/*
 * Inflates fr_audios_to_convert and keeps its cancel button, continue button and list, so the
 * conversion screen reaches them by field. inflate creates the views and hands the layout's root
 * to bind, which casts it and looks up each child by id once. The screen then uses getRoot as its
 * content view.
 */
package com.pellania.mp3converter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.mp3converter.R;

/** Hand-written view binding of fr_audios_to_convert (root = the LinearLayout). */
public final class FrAudiosToConvertBinding {
    private final LinearLayout rootView;
    public final AppCompatButton cancelConversion;
    public final AppCompatButton continueButton;
    public final RecyclerView recyclerView;

    public FrAudiosToConvertBinding(LinearLayout rootView, AppCompatButton cancelConversion,
            AppCompatButton continueButton, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.cancelConversion = cancelConversion;
        this.continueButton = continueButton;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FrAudiosToConvertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false always returns the layout's own root, which bind
        // needs. With true the inflater would return the parent, and the cast in bind would fail.
        // Adding the view by hand keeps the caller's choice.
        View root = inflater.inflate(R.layout.fr_audios_to_convert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrAudiosToConvertBinding bind(View root) {
        return new FrAudiosToConvertBinding((LinearLayout) root, root.findViewById(R.id.cancel_conversion),
                root.findViewById(R.id.continue_button), root.findViewById(R.id.recycler_view));
    }
}
