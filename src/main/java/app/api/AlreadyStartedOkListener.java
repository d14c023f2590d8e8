/*
 * Serves as the OK-button handler for the already-started alert raised by SessionCreateCallback,
 * and keeps a reference to that callback.
 */
package app.api;

import android.content.DialogInterface;

class AlreadyStartedOkListener implements DialogInterface.OnClickListener {

  final SessionCreateCallback callback;

  AlreadyStartedOkListener(SessionCreateCallback callback) {
    this.callback = callback;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
