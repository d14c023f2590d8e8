package com.zalnonia.apps.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Reads incoming SMS messages and forwards an OTP to the registered callback.
 */
public class SMSReceiver extends BroadcastReceiver {

  private static final String CLASS_TAG = SMSReceiver.class.getSimpleName();
  /**
   * While this is null, any OTP that is found is dropped.
   */
  private OTPReceivedCallback callback;

  public interface OTPReceivedCallback {
    void onOTPReceived(String otp);
  }

  public void setOTPReceivedCallback(OTPReceivedCallback callback) {
    this.callback = callback;
  }

  /*
     Called when a new SMS arrives. Each PDU in the intent extras is turned
     into an SmsMessage and passed on to onNewSms.
     */
  @Override public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      Object[] pdus = (Object[]) bundle.get("pdus");
      if (pdus != null) {
        for (Object pdu : pdus) {
          SmsMessage smsMessage;
          // API 23 and later need the bundle's "format" extra to decode a PDU. Older versions use
          // the single-argument form.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String format = bundle.getString("format");
            smsMessage = SmsMessage.createFromPdu((byte[]) pdu, format);
          } else {
            smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
          }
          onNewSms(smsMessage);
        }
      }
    }
  }



  // Takes the text after the last ':' of an ZALNONIA message as the OTP
  void onNewSms(SmsMessage sms) {
    Log.d(CLASS_TAG, "New sms received");
    // Only senders whose address ends with "-ZALNONIA" are handled. For example, the body "Your OTP
    // is: 123456" yields "123456". Without ':', the whole trimmed body is used, and an empty
    // result is ignored.
    if (sms.getOriginatingAddress().endsWith("-ZALNONIA")) {
      String messageBody = sms.getMessageBody();
      Log.i(CLASS_TAG, "OTP received");
      if (messageBody != null && !messageBody.isEmpty()) {
        String otp =
            messageBody.substring(messageBody.lastIndexOf(':') + 1, messageBody.length()).trim();
        if (!otp.isEmpty() && callback != null) {
          callback.onOTPReceived(otp);
        }
      }
    }
  }
}
