/*
 * Holds a payment response read from JSON through Gson: a status string, a count string and a
 * nested PaymentMeta. The fields are package-private with plain accessors.
 */
package com.zalnonia.apps.core.models;

import com.google.gson.annotations.SerializedName;

public class Payment {
    /**
     * These keys repeat the SerializedName values used on the fields below.
     */
    private static final String KEY_PAYMENT_META = "payment_meta";
    private static final String KEY_STATUS = "status";
    private static final String KEY_USER_EMBIUM_COUNT = "user_embium_count";
    @SerializedName("payment_meta")
    PaymentMeta paymentMeta;

    @SerializedName("status")
    String status;

    /**
     * Stored as a String; callers that need a number must parse it.
     */
    @SerializedName("user_embium_count")
    String userEmbiumCount;

    public Payment() {
    }

    public PaymentMeta getPaymentMeta() {
        return this.paymentMeta;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUserEmbiumCount() {
        return this.userEmbiumCount;
    }

    public void setPaymentMeta(PaymentMeta paymentMeta) {
        this.paymentMeta = paymentMeta;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserEmbiumCount(String userEmbiumCount) {
        this.userEmbiumCount = userEmbiumCount;
    }

    @Override
    public String toString() {
        // Includes paymentMeta's own toString output, or null when it is absent.
        return "Payment{status='" + this.status + '\'' + ", userEmbiumCount='" + this.userEmbiumCount + '\'' + ", paymentMeta=" + this.paymentMeta + '}';
    }

}
