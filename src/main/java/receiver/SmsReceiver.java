package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import api.TestConstants;

/**
 * Receiver for "android.provider.Telephony.SMS_RECEIVED" used by the OTP screen: the registered
 * listener gets the whole body of each incoming SMS.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();

    public interface OtpListener {
        void onOtpReceived(String otp);
    }

    private OtpListener listener;

    public void register(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = TestConstants.readBody(intent);
        if (body == null || body.isEmpty() || listener == null) return;
        Log.i(TAG, "Sms received");
        listener.onOtpReceived(body);
    }
}
