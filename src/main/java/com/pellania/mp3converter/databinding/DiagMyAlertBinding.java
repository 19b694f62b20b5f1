/*
 * View binding for the alert layout that ExitWithAdDialog uses. inflate builds the view tree, and
 * bind then finds each child by id. The root is cast to ConstraintLayout and serves as both
 * rootView and mainLayout.
 */
package com.pellania.mp3converter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.mp3converter.R;

/** Hand-written view binding of diag_my_alert (root = main_layout). */
public final class DiagMyAlertBinding {
    public final ConstraintLayout rootView;
    public final Button cancelButton;
    public final ConstraintLayout content;
    public final ImageView image;
    public final TextView imageText;
    public final ConstraintLayout mainLayout;
    public final TextView messageView;
    public final Button okButton;
    public final TextView titleView;

    public DiagMyAlertBinding(ConstraintLayout rootView, Button cancelButton, ConstraintLayout content,
            ImageView image, TextView imageText, ConstraintLayout mainLayout, TextView messageView,
            Button okButton, TextView titleView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.content = content;
        this.image = image;
        this.imageText = imageText;
        this.mainLayout = mainLayout;
        this.messageView = messageView;
        this.okButton = okButton;
        this.titleView = titleView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DiagMyAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is always inflated without attaching, so parent only supplies layout params and
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.diag_my_alert, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static DiagMyAlertBinding bind(View root) {
        // The root of the layout must be a ConstraintLayout, or this cast throws.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        // cancelButton comes from R.id.cancel, messageView from R.id.message, okButton from
        // R.id.ok and titleView from R.id.title, so any id missing from the layout leaves its
        // field null.
        return new DiagMyAlertBinding(mainLayout, root.findViewById(R.id.cancel), root.findViewById(R.id.content),
                root.findViewById(R.id.image), root.findViewById(R.id.image_text), mainLayout,
                root.findViewById(R.id.message), root.findViewById(R.id.ok), root.findViewById(R.id.title));
    }
}
