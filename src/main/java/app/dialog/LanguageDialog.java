/*
 * Shows a single-choice AlertDialog inside a DialogFragment and reports the outcome to a listener.
 * Callers get an instance from builder, with or create, chain the setters, then call show().
 * show() attaches a Host fragment that points back here; the Host asks this object for its Dialog
 * and tells it when the dialog is dismissed. choose() sends the picked row to four selection
 * callbacks and then dismisses. onDismissed() sends four dismissal callbacks once, using chosen to
 * tell a selection from a cancel.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * A single-choice list dialog (language, sort order, filter). Without a positive text a tap on a
 * row chooses it at once; with one, the checked row is chosen when that button is pressed. The
 * listener hears the choice and the dismissal under each of the names its implementers use.
 */
public class LanguageDialog {

    /**
     * Every method has an empty default, so implementers override only the names they handle.
     */
    public interface LanguageDialogListener {
        default void onLanguageChosen(LanguageDialog dialog, String value, int position) {
        }

        default void onFilterSelected(LanguageDialog dialog, String value, int position) {
        }

        default void onSortOptionSelected(LanguageDialog dialog, String value, int position) {
        }

        default void onItemSelected(LanguageDialog dialog, String value, int position) {
        }

        default void onLanguageDialogDismissed(LanguageDialog dialog, boolean cancelled) {
        }

        default void onLanguageChecked(LanguageDialog dialog, boolean checked) {
        }

        default void onSortDialogDismissed(LanguageDialog dialog, boolean changed) {
        }

        default void onStateChanged(LanguageDialog dialog, boolean cancelled) {
        }
    }

    private static final String TAG = "language_dialog";

    private FragmentManager fragmentManager;
    private String title;
    private String cancelText;
    private String positiveText;
    private ArrayList<LanguageItem> items = new ArrayList<>();
    private LanguageDialogListener listener;
    private boolean cancelable = true;
    /**
     * -1 means no row is checked. createDialog sets it from the first item flagged checked, and
     * each tap overwrites it.
     */
    private int checkedPosition = -1;
    /**
     * Set by choose() before dismissing; onDismissed reads it to tell a selection from a cancel.
     */
    private boolean chosen;
    private Host host;

    /**
     * The fragment that shows the dialog. A copy restored after a recreation has no owner and
     * closes itself.
     */
    public static class Host extends DialogFragment {
        /**
         * Written by show() right after construction and before the fragment is added, so onCreate
         * already sees it.
         */
        LanguageDialog owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Dismissing here removes an ownerless copy before any listener could be reached.
            if (owner == null) {
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // An ownerless copy still needs a Dialog, so it gets the superclass's plain one, which
            // is already being dismissed.
            if (owner == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            return owner.createDialog(this);
        }

        @Override
        public void onDismiss(@NonNull android.content.DialogInterface dialog) {
            super.onDismiss(dialog);
            if (owner != null) {
                // This runs however the dialog closes, including a cancel, and is the only route
                // to the dismissal callbacks.
                owner.onDismissed();
            }
        }
    }

    private LanguageDialog() {
    }

    /**
     * The activity argument is not kept. Only the fragment manager is stored, and show() does
     * nothing without it.
     */
    public static LanguageDialog builder(FragmentActivity activity, FragmentManager fragmentManager) {
        LanguageDialog dialog = new LanguageDialog();
        dialog.fragmentManager = fragmentManager;
        return dialog;
    }

    public static LanguageDialog with(FragmentActivity activity, FragmentManager fragmentManager) {
        return builder(activity, fragmentManager);
    }

    public static LanguageDialog create(FragmentActivity activity, FragmentManager fragmentManager) {
        return builder(activity, fragmentManager);
    }

    public LanguageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public LanguageDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public LanguageDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public LanguageDialog setItems(ArrayList<LanguageItem> items) {
        // null becomes an empty list so createDialog can loop without checks. The list is kept,
        // not copied, so setChecked changes reach the caller's items.
        this.items = items != null ? items : new ArrayList<>();
        return this;
    }

    public LanguageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LanguageDialog setListener(LanguageDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public LanguageDialog show() {
        // Committing a fragment after the state is saved throws, so the show is skipped then. In
        // that case the dialog never appears and no callback fires.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            host = new Host();
            host.owner = this;
            // Cancelability is set on the fragment, which applies it to its dialog.
            host.setCancelable(cancelable);
            host.show(fragmentManager, TAG);
        }
        return this;
    }

    public LanguageDialog showDialog() {
        return show();
    }

    private Dialog createDialog(Host fragment) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getLabel();
            // Only the first checked item counts, and only while no position is set. For example,
            // items checked at 1 and 3 give position 1.
            if (items.get(i).isChecked() && checkedPosition < 0) {
                checkedPosition = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        // A tap records the position and leaves the tapped item as the only checked one.
        builder.setSingleChoiceItems(labels, checkedPosition, (dialog, which) -> {
            checkedPosition = which;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == which);
            }
            // Without a positive button, a tap is final.
            if (positiveText == null) {
                choose(which);
            }
        });
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                // With nothing checked (still -1), no row is picked. The button still closes the
                // dialog, and listeners hear it as not chosen.
                if (checkedPosition >= 0) {
                    choose(checkedPosition);
                }
            });
        }
        if (cancelText != null) {
            // Dismissing through the fragment makes onDismissed run and report chosen as false.
            builder.setNegativeButton(cancelText, (dialog, which) -> dismiss());
        }
        return builder.create();
    }

    private void choose(int position) {
        // chosen is set even when the position is out of range and no selection callback fires.
        chosen = true;
        if (listener != null && position >= 0 && position < items.size()) {
            String value = items.get(position).getValue();
            // All four selection callbacks get the same value and position, in this order.
            listener.onLanguageChosen(this, value, position);
            listener.onFilterSelected(this, value, position);
            listener.onSortOptionSelected(this, value, position);
            listener.onItemSelected(this, value, position);
        }
        dismiss();
    }

    private void onDismissed() {
        if (listener != null) {
            // The listener is cleared first, so the dismissal callbacks fire at most once, and any
            // later choice reaches no one.
            LanguageDialogListener l = listener;
            listener = null;
            // The flag is !chosen for onLanguageDialogDismissed and onStateChanged, but chosen
            // itself for onLanguageChecked and onSortDialogDismissed.
            l.onLanguageDialogDismissed(this, !chosen);
            l.onLanguageChecked(this, chosen);
            l.onSortDialogDismissed(this, chosen);
            l.onStateChanged(this, !chosen);
        }
    }

    public void dismiss() {
        // Does nothing before show() or once the fragment is no longer added. Allowing state loss
        // lets the dismissal go through even after the activity has saved its state.
        if (host != null && host.isAdded()) {
            host.dismissAllowingStateLoss();
        }
    }
}
