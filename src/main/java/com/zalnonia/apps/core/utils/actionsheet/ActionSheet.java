/*
 * Builds and shows a choice dialog by passing the Builder's settings to the app's LanguageDialog,
 * and returns an ActionSheet that holds the shown dialog. Callers set the title, cancel text,
 * items, outside-touch cancelling and listener on the Builder, then call show. The dialog's
 * selection and dismissal callbacks are forwarded to the listener, with the ActionSheet as their
 * first argument, and dismiss closes that dialog later.
 */
package com.zalnonia.apps.core.utils.actionsheet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.dialog.LanguageDialog;
import app.dialog.LanguageItem;

/**
 * A list of choices (sort orders, filters) shown as a dialog; the listener gets the key of the
 * chosen item, or the dismissal. Shown through the app's LanguageDialog, which does the same job.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onActionButtonClick(ActionSheet actionSheet, String key, int position);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    /**
     * Set only by Builder.show; an ActionSheet made with the default constructor has null here,
     * and dismiss then does nothing.
     */
    private LanguageDialog dialog;

    public static Builder createBuilder(FragmentActivity activity, FragmentManager fragmentManager) {
        return new Builder(activity, fragmentManager);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final FragmentManager fragmentManager;
        private String subTitle;
        private String cancelTitle;
        /**
         * Starts empty and is never null, because setActionItems replaces a null list with an
         * empty one.
         */
        private ArrayList<ActionItem> items = new ArrayList<>();
        private boolean cancelable = true;
        private ActionSheetListener listener;

        Builder(FragmentActivity activity, FragmentManager fragmentManager) {
            this.activity = activity;
            this.fragmentManager = fragmentManager;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setCancelActionTitle(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public Builder setActionItems(ArrayList<ActionItem> items) {
            this.items = items != null ? items : new ArrayList<ActionItem>();
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet();
            // The listener is read once here, so setListener calls made after show do not reach
            // this sheet; both callbacks below skip a null listener.
            final ActionSheetListener l = listener;
            sheet.dialog = LanguageDialog.with(activity, fragmentManager)
                    .setTitle(subTitle)
                    .setCancelText(cancelTitle)
                    .setItems(new ArrayList<LanguageItem>(items))
                    .setCancelable(cancelable)
                    .setListener(new LanguageDialog.LanguageDialogListener() {
                        @Override
                        public void onItemSelected(LanguageDialog dialog, String value, int position) {
                            if (l != null) {
                                l.onActionButtonClick(sheet, value, position);
                            }
                        }

                        @Override
                        public void onLanguageDialogDismissed(LanguageDialog dialog, boolean cancelled) {
                            if (l != null) {
                                l.onDismiss(sheet, cancelled);
                            }
                        }
                    })
                    .show();
            return sheet;
        }
    }
}
