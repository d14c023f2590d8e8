/*
 * Receives the server's answer to the session request made by DeviceConfirmListener, and then
 * finishes or aborts the test start. On success it marks the test locked, saves it, records
 * tracking and queued events, and runs SessionStartTask. On failure it records the error, then
 * shows either a non-cancelable alert for an already-started test or a toast with the server's
 * message. It reads all its state from the listener it was given, including the progress dialog
 * that both outcomes close.
 */
package app.api;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.analytics.EventTracker;
import app.callback.ApiCallback;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;
import app.tasks.SessionStartTask;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.EventInfoV2;

class SessionCreateCallback implements ApiCallback {

  final DeviceConfirmListener listener;

  SessionCreateCallback(DeviceConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(String response) {
    // Nothing is done if the Activity is finishing, so a late response after leaving the screen
    // neither saves the test nor starts the session.
    if (!((android.app.Activity) listener.context).isFinishing()) {
      if (listener.progressDialog != null && listener.progressDialog.isShowing()) {
        listener.progressDialog.dismiss();
      }
      // Setting the locked bit makes confirmDeviceAndStart skip the confirmation dialog next time
      // and go straight to SessionStartTask; the OR keeps every other status bit.
      listener.test.setTestStatus(listener.test.getTestStatus() | Test.STATUS_TEST_LOCKED);
      listener.dataManager.getTestDao().saveTest(listener.test);
      EventExtras extras = new EventExtras();
      extras.setXpath(listener.test.getxPath());
      extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
      EventTracker.getInstance(LibApp.getAppContext()).trackExtras("main_window", "start test device confirmation success TLW", "popup", extras);
      EventV2 event = new EventV2(LibApp.getAppContext(), "TEST_SESSION_CREATED", new EventInfoV2(listener.test.xPath));
      LibApp.preferences.addEvent(event);
      new SessionStartTask(listener.context, listener.test, listener.dataManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onFailure(String error) {
    // The failure is tracked before the Activity check, so it is recorded even when the screen is
    // already closing.
    EventExtras extras = new EventExtras();
    extras.setXpath(listener.test.getxPath());
    extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
    EventTracker.getInstance(LibApp.getAppContext()).trackExtras("main_window", "start test device confirmation fail TLW", "popup", extras);
    if (!((android.app.Activity) listener.context).isFinishing()) {
      if (listener.progressDialog != null && listener.progressDialog.isShowing()) {
        listener.progressDialog.dismiss();
      }

      EventV2 event = new EventV2(LibApp.getAppContext(), "TEST_SESSION_FAILED_TO_CREATE", new EventInfoV2(listener.test.xPath, error));
      LibApp.preferences.addEvent(event);

      // Compared case-insensitively with this exact server message; any other error text is shown
      // unchanged in the toast below.
      if (error.equalsIgnoreCase("You have already started this test")) {
        if (listener.context != null && !((android.app.Activity) listener.context).isDestroyed() && !((android.app.Activity) listener.context).isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(listener.context);
          builder.setMessage(listener.context.getString(R.string.Q1))
              .setCancelable(false)
              .setPositiveButton(android.R.string.ok, new AlreadyStartedOkListener(this));

          AlertDialog alert = builder.create();
          alert.show();
        }
      } else {
        Toast.makeText(listener.context, error, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
