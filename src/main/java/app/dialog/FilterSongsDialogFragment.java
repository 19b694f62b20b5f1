/*
 * Builds the format filter dialog from diag_filter_songs. onCreateView finds fifteen children in a
 * fixed order and keeps them in binding, or throws a NullPointerException that names the first
 * missing one. onViewCreated attaches one click listener to cancel and ok and checks the radio
 * button for selectedFilter. onDestroyView clears binding, so the three calls must run in the
 * order create, view created, destroy.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.DiagFilterSongsBinding;

import base.BaseDialogFragment;

import click.DialogClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

/**
 * Lets the user pick one format filter. onViewCreated reads selectedFilter once to preselect a
 * radio button. Values 0 to 8 each map to their own button, and anything else, negative values
 * included, maps to binding.filterShowWma.
 */
public final class FilterSongsDialogFragment extends BaseDialogFragment {

    /**
     * Read only by onViewCreated, so it must be set before the view is created to take effect.
     */
    public int selectedFilter;
    public Function1<? super Integer, Unit> onFilterSelected;
    /**
     * Null before onCreateView and after onDestroyView; onViewCreated dereferences it without a
     * check, so a call outside that window throws a NullPointerException.
     */
    public DiagFilterSongsBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the layout is returned unattached; its root has to be a
        // LinearLayout for the cast that builds binding.
        View root = inflater.inflate(R.layout.diag_filter_songs, container, false);
        // id is reassigned before each lookup, so a null result leaves it naming the child that
        // failed; if filter_show_flac is missing, the first six lookups succeed and the exception
        // names R.id.filter_show_flac.
        int id = R.id.cancel;
        Button cancel = (Button) ViewBindings.findChildViewById(root, id);
        if (cancel != null) {
            id = R.id.choose_track_title;
            TextView chooseTrackTitle = (TextView) ViewBindings.findChildViewById(root, id);
            if (chooseTrackTitle != null) {
                id = R.id.filter_show_3gp;
                RadioButton filterShowThreeGP = (RadioButton) ViewBindings.findChildViewById(root, id);
                if (filterShowThreeGP != null) {
                    id = R.id.filter_show_aac;
                    RadioButton filterShowAAC = (RadioButton) ViewBindings.findChildViewById(root, id);
                    if (filterShowAAC != null) {
                        id = R.id.filter_show_aiff;
                        RadioButton filterShowAIFF = (RadioButton) ViewBindings.findChildViewById(root, id);
                        if (filterShowAIFF != null) {
                            id = R.id.filter_show_all;
                            RadioButton filterShowAll = (RadioButton) ViewBindings.findChildViewById(root, id);
                            if (filterShowAll != null) {
                                id = R.id.filter_show_flac;
                                RadioButton filterShowFlac = (RadioButton) ViewBindings.findChildViewById(root, id);
                                if (filterShowFlac != null) {
                                    id = R.id.filter_show_m4a;
                                    RadioButton filterShowM4A = (RadioButton) ViewBindings.findChildViewById(root, id);
                                    if (filterShowM4A != null) {
                                        id = R.id.filter_show_mp3;
                                        RadioButton filterShowMp3 = (RadioButton) ViewBindings.findChildViewById(root, id);
                                        if (filterShowMp3 != null) {
                                            id = R.id.filter_show_ogg;
                                            RadioButton filterShowOgg = (RadioButton) ViewBindings.findChildViewById(root, id);
                                            if (filterShowOgg != null) {
                                                id = R.id.filter_show_wav;
                                                RadioButton filterShowWav = (RadioButton) ViewBindings.findChildViewById(root, id);
                                                if (filterShowWav != null) {
                                                    id = R.id.filter_show_wma;
                                                    RadioButton filterShowWma = (RadioButton) ViewBindings.findChildViewById(root, id);
                                                    if (filterShowWma != null) {
                                                        id = R.id.ok;
                                                        Button ok = (Button) ViewBindings.findChildViewById(root, id);
                                                        if (ok != null) {
                                                            id = R.id.radioButtons;
                                                            RadioGroup radioButtons = (RadioGroup) ViewBindings.findChildViewById(root, id);
                                                            if (radioButtons != null) {
                                                                id = R.id.video_name_cont;
                                                                LinearLayout videoNameCont = (LinearLayout) ViewBindings.findChildViewById(root, id);
                                                                if (videoNameCont != null) {
                                                                    // It is built only after all fifteen children are
                                                                    // found. The root layout is both the first argument
                                                                    // and the view returned.
                                                                    LinearLayout rootLayout = (LinearLayout) root;
                                                                    // Children are passed in the order they were looked
                                                                    // up, with radioButtons and videoNameCont last.
                                                                    binding = new DiagFilterSongsBinding(rootLayout, cancel, chooseTrackTitle, filterShowThreeGP,
                                                                            filterShowAAC, filterShowAIFF, filterShowAll, filterShowFlac, filterShowM4A,
                                                                            filterShowMp3, filterShowOgg, filterShowWav, filterShowWma, ok, radioButtons,
                                                                            videoNameCont);
                                                                    // checkNotNullExpressionValue throws if rootLayout
                                                                    // is null; otherwise the inflated root becomes the
                                                                    // dialog's view.
                                                                    Intrinsics.checkNotNullExpressionValue(rootLayout, "getRoot(...)");
                                                                    return rootLayout;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
        String resourceName = root.getResources().getResourceName(id);
        // getResourceName supplies the full package:type/entry name of the missing view for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onDestroyView() {
        super.onDestroyView();
        // binding stays null from here until onCreateView runs again, so onViewCreated must not run
        // in between.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // checkNotNullParameter throws a NullPointerException if a null view is passed.
        Intrinsics.checkNotNullParameter(view, "view");
        // A single listener instance, kind 7, serves both binding.cancel and binding.ok.
        DialogClickListener listener = new DialogClickListener(this, 7);
        binding.cancel.setOnClickListener(listener);
        binding.ok.setOnClickListener(listener);

        // Example: selectedFilter 4 checks filterShowM4a, 0 checks filterShowAll, and 9 falls to
        // the default and checks filterShowWma.
        switch(selectedFilter) {
            case 0: binding.filterShowAll.setChecked(true); break;
            case 1: binding.filterShowMp3.setChecked(true); break;
            case 2: binding.filterShowWav.setChecked(true); break;
            case 3: binding.filterShowOgg.setChecked(true); break;
            case 4: binding.filterShowM4a.setChecked(true); break;
            case 5: binding.filterShowAac.setChecked(true); break;
            case 6: binding.filterShow3gp.setChecked(true); break;
            case 7: binding.filterShowAiff.setChecked(true); break;
            case 8: binding.filterShowFlac.setChecked(true); break;
            default: binding.filterShowWma.setChecked(true);
        }
    }

    /**
     * 0 is the value whose switch arm checks filterShowAll, and it is also the int default a new
     * selectedFilter starts with.
     */
    public static final int DEFAULT_SELECTION;

    static {
        DEFAULT_SELECTION = 0;
    }
}
