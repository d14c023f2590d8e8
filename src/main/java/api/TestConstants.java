package api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Receiver for "android.provider.Telephony.SMS_RECEIVED" that holds the OTP screens' listener and
 * hands it the whole body of each incoming SMS (the screens take the OTP out of it).
 */
public class TestConstants extends BroadcastReceiver {

    private static final String TAG = TestConstants.class.getSimpleName();

    public interface OtpListener {
        void onOtpReceived(String otp);
    }

    public interface SmsListener {
        void onSmsReceived(String sms);
    }

    private OtpListener otpListener;
    private SmsListener smsListener;

    public void setListener(OtpListener listener) {
        this.otpListener = listener;
    }

    public void setListener(SmsListener listener) {
        this.smsListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = readBody(intent);
        if (body == null || body.isEmpty()) return;
        Log.i(TAG, "Sms received");
        if (otpListener != null) otpListener.onOtpReceived(body);
        if (smsListener != null) smsListener.onSmsReceived(body);
    }

    /** Joins the message parts of an SMS_RECEIVED intent; null when it holds none. */
    public static String readBody(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return null;
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) return null;
        String format = bundle.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null && message.getMessageBody() != null) body.append(message.getMessageBody());
        }
        return body.toString();
    }
}
