/*
 * Shows the details of one audio item in a dialog inflated from diag_audio_details. onCreateView
 * looks up the artist container and seven TextViews in a fixed order and keeps them in _binding,
 * or throws a NullPointerException that names the first one missing. onViewCreated then writes the
 * public string fields into those views, so the caller has to set the fields before the view is
 * created. onDestroyView drops _binding again.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.DiagAudioDetailsBinding;

import base.BaseDialogFragment;

import app.util.AppUtils;
import androidx.viewbinding.ViewBindings;

/**
 * Read-only details dialog. The caller sets the string fields, and onViewCreated copies them into
 * the views as they are; artist is the only one checked.
 */
public final class AudioDetailsFragment extends BaseDialogFragment {

    public String title;
    public String artist;
    public String dateAdded;
    public String path;
    public String duration;
    public String mimeType;
    public String size;

    /**
     * Null before onCreateView and after onDestroyView; onViewCreated asserts it with
     * checkNotNull, which throws a NullPointerException when it is null.
     */
    public DiagAudioDetailsBinding _binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the layout comes back unattached and container only supplies
        // its layout parameters.
        View root = inflater.inflate(R.layout.diag_audio_details, container, false);
        // id is updated before every lookup, so when one returns null the nested ifs fall through
        // with id naming that child; if detail_path is absent, the message ends with the resource
        // name of R.id.detail_path.
        int id = R.id.artist_container;
        LinearLayout artistContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (artistContainer != null) {
            id = R.id.detail_artist;
            TextView detailArtist = (TextView) ViewBindings.findChildViewById(root, id);
            if (detailArtist != null) {
                id = R.id.detail_date_added;
                TextView detailDateAdded = (TextView) ViewBindings.findChildViewById(root, id);
                if (detailDateAdded != null) {
                    id = R.id.detail_path;
                    TextView detailPath = (TextView) ViewBindings.findChildViewById(root, id);
                    if (detailPath != null) {
                        id = R.id.detail_title;
                        TextView detailTitle = (TextView) ViewBindings.findChildViewById(root, id);
                        if (detailTitle != null) {
                            id = R.id.details_duration;
                            TextView detailsDuration = (TextView) ViewBindings.findChildViewById(root, id);
                            if (detailsDuration != null) {
                                id = R.id.details_mime;
                                TextView detailsMime = (TextView) ViewBindings.findChildViewById(root, id);
                                if (detailsMime != null) {
                                    id = R.id.details_size;
                                    TextView detailsSize = (TextView) ViewBindings.findChildViewById(root, id);
                                    if (detailsSize != null) {
                                        // It is built only when every required child exists. The
                                        // root layout is passed twice, as the first and the last
                                        // argument.
                                        _binding = new DiagAudioDetailsBinding((LinearLayout) root, artistContainer, detailArtist,
                                                detailDateAdded, detailPath, detailTitle, detailsDuration, detailsMime,
                                                detailsSize, (LinearLayout) root);
                                        // mainLayout is the root passed last, so the returned view
                                        // is the inflated layout itself.
                                        LinearLayout mainLayout = _binding.mainLayout;
                                        Intrinsics.checkNotNullExpressionValue(mainLayout, "mainLayout");
                                        return mainLayout;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // getResourceName gives the full package:type/entry name of the view that was not found.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // From here _binding is null until onCreateView runs again, so onViewCreated must not run
        // in between.
        _binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        DiagAudioDetailsBinding binding = _binding;
        Intrinsics.checkNotNull(binding);
        binding.detailTitle.setText(title);
        // areEqual is plain equality, so only null, the empty string or exactly "<unknown>" hide
        // the row; "Unknown" or a single space still shows it with that text.
        if (artist == null || artist.isEmpty() || Intrinsics.areEqual(artist, "<unknown>")) {
            LinearLayout artistContainer = binding.artistContainer;
            Intrinsics.checkNotNullExpressionValue(artistContainer, "artistContainer");
            AppUtils.hide(artistContainer);
        } else {
            LinearLayout artistContainer = binding.artistContainer;
            Intrinsics.checkNotNullExpressionValue(artistContainer, "artistContainer");
            // show is called explicitly, so the row's state follows the current artist value in
            // either branch.
            AppUtils.show(artistContainer);
            binding.detailArtist.setText(artist);
        }
        // These fields go to setText unchecked; a null value leaves the TextView empty.
        binding.detailDateAdded.setText(dateAdded);
        binding.detailPath.setText(path);
        binding.detailsDuration.setText(duration);
        binding.detailsMime.setText(mimeType);
        binding.detailsSize.setText(size);
    }
}
