package com.zalnonia.apps.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zalnonia.apps.core.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * This is created to have uniform dialog box.
 * We need to pass the context , title and message to it
 * and call showAlert method to show dialog box
 */
public final class AlertDialogUtil {

    /**
     * Holds only the most recently created alert dialog.
     */
    static Dialog dialog;

    public static void showAlert(Context context, String task, String message) {
        AlertDialog.Builder
                dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_alert_dialog, null);
        dialogBuilder.setView(dialogView);

        Button dialogOkButton = dialogView.findViewById(R.id.buttonOk);
        TextView textAlertTitle = dialogView.findViewById(R.id.textAlertTitle);
        TextView textAlertMessage = dialogView.findViewById(R.id.textAlertMessage);

        textAlertTitle.setText(task);
        textAlertMessage.setText(message);

        final Dialog alertDialog = dialogBuilder.create();
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        dialog = alertDialog;

        dialog.setCancelable(false);

        // Shown only when the activity is not finishing. Otherwise the dialog is created but never
        // appears. The context must be an Activity.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }


    }

    /**
     * A null context does nothing. A destroyed or finishing activity returns before anything is
     * built.
     */
    public static void showInputDialog(String testName, Context context,
                                       InputDialogResultListener inputListener, String alert_message) {
        if (context != null) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
            View promptView = LayoutInflater.from(context).inflate(R.layout.layout_input_dialog, null);
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
            // set layout_input_dialog to alert dialog builder
            alertDialogBuilder.setView(promptView);
            final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            // The same finishing rule as showAlert applies. When it fails, the buttons below are
            // still wired but the dialog never appears.
            if (!((Activity) context).isFinishing()) {
                alertDialog.show();
            }

            final TextInputEditText editInput = promptView.findViewById(R.id.edit_input);
            TextView test_name_TV = promptView.findViewById(R.id.test_name_TV);
            test_name_TV.setText(testName);
            Button button_cancel = promptView.findViewById(R.id.button_cancel);
            Button button_ok = promptView.findViewById(R.id.button_ok);

            // pass user input to the listener; close the dialog only if it is accepted
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, OK does nothing and the dialog stays open. The input is
                    // trimmed before it is passed on.
                    if (inputListener != null) {
                        if (inputListener.onInputAvailable(editInput.getEditableText().toString().trim())) {
                            alertDialog.cancel();
                        } else {
                            Toast.makeText(context, alert_message, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        }

    }


    public interface InputDialogResultListener {
        boolean onInputAvailable(String result);
    }
}
