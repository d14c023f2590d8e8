/*
 * Handles the confirm button of the device-confirmation dialog. It asks the server for a mock-test
 * session while a blocking progress dialog is shown. The server's answer arrives in
 * SessionCreateCallback, which reads this listener's fields to finish the start. The context must
 * be an Activity because it is cast to one.
 */
package app.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.abhyas.nta.com.R;
import app.testdata.DataManager;

import com.zalnonia.apps.core.entity.Test;

import org.json.JSONException;

class DeviceConfirmListener implements DialogInterface.OnClickListener {

  final ProgressDialog progressDialog;
  final Context context;
  final Test test;
  final String password;
  final DataManager dataManager;

  DeviceConfirmListener(ProgressDialog progressDialog, Context context, Test test, String password, DataManager dataManager) {
    this.progressDialog = progressDialog;
    this.context = context;
    this.test = test;
    this.password = password;
    this.dataManager = dataManager;
  }

  public void onClick(DialogInterface dialog, int which) {
    try {
      // Without connectivity only a toast is shown, and no session request is made.
      if (NetworkUtils.isNetworkAvailable(com.zalnonia.apps.core.context.LibApp.getAppContext())) {
        AppApi.downloadCutOff();
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.O2));
        progressDialog.setCancelable(false);
        // The dialog is shown only while the Activity is alive, so no window is shown for a
        // finishing Activity.
        if (progressDialog != null && !progressDialog.isShowing()
            && !((android.app.Activity) context).isFinishing()) {
          progressDialog.show();
        }

        // Passing this listener lets the callback dismiss the same progress dialog and reuse the
        // test, password and data manager.
        AppApi.submitMockTestSession(context, test, password, new SessionCreateCallback(this));
      } else {
        Toast.makeText(context, context.getString(R.string.A0), Toast.LENGTH_SHORT).show();
      }
    } catch (JSONException e) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      e.printStackTrace();
    }
  }
}
