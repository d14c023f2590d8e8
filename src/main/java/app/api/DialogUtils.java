/*
 * Shows two kinds of modal dialog over an Activity. One is a message box whose single button
 * closes it. The other is an input box whose OK button passes the trimmed text to an
 * InputValidator. Neither can be cancelled, and both cast the context to Activity, so callers must
 * pass one. showMessage keeps its latest dialog in the static field; showInputDialog uses only a
 * local dialog.
 */
package app.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import com.abhyas.nta.com.R;

public final class DialogUtils  {

    /**
     * Shared across calls. Each showMessage overwrites it; a message button dismisses its own
     * dialog.
     */
    static Dialog dialog;

    /**
     * Builds the dialog from dialog_message with the androidx builder and fills in the title and
     * text. The button dismisses this same dialog, not whatever the static field holds by the time
     * it is pressed.
     */
    public static void showMessage(final Context context, String title, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(dialogView);
        Button button = dialogView.findViewById(R.id.message_button);
        TextView titleView = dialogView.findViewById(R.id.message_title);
        TextView messageView = dialogView.findViewById(R.id.message_text);
        titleView.setText(title);
        messageView.setText(message);
        final Dialog messageDialog = builder.create();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });

        dialog = messageDialog;
        dialog.setCancelable(false);

        Activity activity = (Activity)context;

        // When the Activity is finishing, the dialog is built but never shown, and nothing reports
        // it.
        if (!activity.isFinishing()) {
           dialog.show();
        }
    }

    public static void showInputDialog (final String title, final Context context,
                                        final InputValidator validator, final String errorMessage) {
        // Returns without building anything for a null context or for an Activity that is
        // destroyed or finishing.
        if (context == null || ((Activity)context).isDestroyed() || ((Activity)context).isFinishing()) return;
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        // This local dialog shadows the static field, so showInputDialog never changes
        // DialogUtils.dialog.
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);

        Activity activity = (Activity)context;

        if (!activity.isFinishing()) {
            // The dialog is shown before its views are looked up. The listeners set afterwards
            // still take effect because they are attached to the same inflated view.
            dialog.show();
        }

        final TextInputEditText input = promptView.findViewById(R.id.input_text);
        TextView titleView = promptView.findViewById(R.id.input_title);
        titleView.setText(title);
        Button buttonClose = promptView.findViewById(R.id.input_close_button);
        Button buttonOk = promptView.findViewById(R.id.input_ok_button);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With a null validator, OK does nothing and only the close button ends the
                // dialog. Otherwise true closes the dialog, and false shows errorMessage as a
                // toast and keeps the dialog open for another try.
                if (validator != null) {
                    String inputString = input.getEditableText().toString().trim();
                    if (validator.validate(inputString)) {
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Return true to accept the trimmed input and close the dialog.
     */
    public interface InputValidator {
        boolean validate(String input);
    }
}
