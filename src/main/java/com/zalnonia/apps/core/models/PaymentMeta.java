/*
 * Holds one payment record that Gson reads from JSON. Each field is bound to a snake_case key
 * through @SerializedName, and the nested notes object is decoded into PaymentNotes. Every field
 * except paymentNotes is a String, so amounts, flags and timestamps reach callers as text and must
 * be parsed before any arithmetic or comparison. Values come in through Gson's reflection or the
 * plain setters and go out through the getters. toString dumps them all, and no method checks or
 * converts any value.
 */
package com.zalnonia.apps.core.models;

import com.google.gson.annotations.SerializedName;

public class PaymentMeta {
    private static final String KEY_ID = "id";
    private static final String KEY_ENTITY = "entity";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_INVOICE_ID = "invoice_id";
    private static final String KEY_INTERNATIONAL = "international";
    private static final String KEY_METHOD = "method";
    private static final String KEY_AMOUNT_REFUNDED = "amount_refunded";
    private static final String KEY_REFUND_STATUS = "refund_status";
    private static final String KEY_CAPTURED = "captured";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_CARD_ID = "card_id";
    private static final String KEY_BANK = "bank";
    private static final String KEY_WALLET = "wallet";
    private static final String KEY_VPA = "vpa";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_PAYMENT_NOTES = "notes";
    private static final String KEY_FEE = "fee";
    private static final String KEY_SERVICE_TAX = "service_tax";
    private static final String KEY_TAX = "tax";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ERROR_DESCRIPTION = "error_description";
    private static final String KEY_CREATED_AT = "created_at";

    /**
     * Gson matches the JSON key exactly as written in each annotation, so the Java name may differ
     * from it, as orderId does from order_id. A key missing from the JSON leaves its field null.
     */
    @SerializedName("id")
    String id;
    @SerializedName("entity")
    String entity;
    /**
     * Kept as text. Gson's String handling accepts a JSON number here and stores its digits, so
     * 50000 arrives as "50000" and must be parsed before use.
     */
    @SerializedName("amount")
    String amount;
    @SerializedName("currency")
    String currency;
    @SerializedName("status")
    String status;
    @SerializedName("order_id")
    String orderId;
    @SerializedName("invoice_id")
    String invoiceId;
    /**
     * Flags such as international and captured are Strings too. A JSON boolean lands as "true" or
     * "false", so compare the text rather than casting.
     */
    @SerializedName("international")
    String international;
    @SerializedName("method")
    String method;
    @SerializedName("amount_refunded")
    String amountRefunded;
    @SerializedName("refund_status")
    String refundStatus;
    @SerializedName("captured")
    String captured;
    @SerializedName("description")
    String description;
    /**
     * From card_id on, several fields keep the underscored JSON spelling, and their accessors
     * follow it (getCard_id, setService_tax). Renaming such a field does not change its key,
     * because the annotation still fixes it.
     */
    @SerializedName("card_id")
    String card_id;
    @SerializedName("bank")
    String bank;
    @SerializedName("wallet")
    String wallet;
    @SerializedName("vpa")
    String vpa;
    @SerializedName("email")
    String email;
    @SerializedName("contact")
    String contact;
    /**
     * Parsed as a nested PaymentNotes with its own key bindings. If the JSON has no notes key this
     * stays null, so check it before reading anything from it.
     */
    @SerializedName("notes")
    PaymentNotes paymentNotes;
    @SerializedName("fee")
    String fee;
    @SerializedName("service_tax")
    String service_tax;
    @SerializedName("error_code")
    String error_code;
    @SerializedName("error_description")
    String error_description;
    @SerializedName("created_at")
    String created_at;
    @SerializedName("tax")
    String tax;

    /**
     * Gson uses this no-argument constructor to build instances, so every field starts null and
     * only keys present in the JSON overwrite them.
     */
    public PaymentMeta() {
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountRefunded() {
        return amountRefunded;
    }

    public String getBank() {
        return bank;
    }

    public String getCaptured() {
        return captured;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getContact() {
        return contact;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getEntity() {
        return entity;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getInternational() {
        return international;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getMethod() {
        return method;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns the nested object itself, not a copy, so changes made through it also show in this
     * payment's toString.
     */
    public PaymentNotes getPaymentNotes() {
        return paymentNotes;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getService_tax() {
        return service_tax;
    }

    public String getStatus() {
        return status;
    }

    public String getTax() {
        return tax;
    }

    public String getVpa() {
        return vpa;
    }

    public String getWallet() {
        return wallet;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountRefunded(String amountRefunded) {
        this.amountRefunded = amountRefunded;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCaptured(String captured) {
        this.captured = captured;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternational(String international) {
        this.international = international;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentNotes(PaymentNotes paymentNotes) {
        this.paymentNotes = paymentNotes;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setService_tax(String service_tax) {
        this.service_tax = service_tax;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    /**
     * Quotes every String field, so an empty value prints as '' while an absent one prints as
     * 'null'. paymentNotes is appended without quotes and expands through PaymentNotes.toString,
     * or prints null.
     */
    @Override
    public String toString() {
        return "PaymentMeta{" +
                "id='" + id + '\'' +
                ", entity='" + entity + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", status='" + status + '\'' +
                ", orderId='" + orderId + '\'' +
                ", invoiceId='" + invoiceId + '\'' +
                ", international='" + international + '\'' +
                ", method='" + method + '\'' +
                ", amountRefunded='" + amountRefunded + '\'' +
                ", refundStatus='" + refundStatus + '\'' +
                ", captured='" + captured + '\'' +
                ", description='" + description + '\'' +
                ", card_id='" + card_id + '\'' +
                ", bank='" + bank + '\'' +
                ", wallet='" + wallet + '\'' +
                ", vpa='" + vpa + '\'' +
                ", email='" + email + '\'' +
                ", contact='" + contact + '\'' +
                ", paymentNotes=" + paymentNotes +
                ", fee='" + fee + '\'' +
                ", service_tax='" + service_tax + '\'' +
                ", error_code='" + error_code + '\'' +
                ", error_description='" + error_description + '\'' +
                ", created_at='" + created_at + '\'' +
                ", tax='" + tax + '\'' +
                '}';
    }
}
