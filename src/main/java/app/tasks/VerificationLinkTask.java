package app.tasks;

import android.content.Context;

import com.zalnonia.apps.core.asynctask.GetOtpAsyncTask;

/**
 * The sign-in screen's name for {@link GetOtpAsyncTask}: asks the server to send the verification
 * link (the OTP request for an e-mail id) and reports true when it answers "success": true.
 */
public class VerificationLinkTask extends GetOtpAsyncTask {

    public VerificationLinkTask(Context context, String emailId) {
        super(context, emailId);
    }
}
