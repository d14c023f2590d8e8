/*
 * Carries the notes object of a payment: pack identifiers, session, price and quantity, plus
 * coupon and discount figures, each bound to a JSON key through @SerializedName. Several fields
 * get starting values in their declarations. Gson builds the object through the no-argument
 * constructor, so those values stay whenever the JSON omits the key. Plain getters and setters
 * read and change the fields without checking or relating the figures to one another.
 */
package com.zalnonia.apps.core.models;

import com.google.gson.annotations.SerializedName;

public class PaymentNotes {
    private static final String KEY_PACK_ID = "pack_id";
    private static final String KEY_PACK_IDS = "pack_ids";
    private static final String KEY_USER_SESSION_ID = "user_session_id";
    private static final String KEY_PRICE = "price";
    private static final String KEY_QTY = "qty";
    private static final String KEY_PACK_SIZE = "pack_size";
    private static final String KEY_JUMP_PACK_ID = "jump_pack_id";
    private static final String KEY_PACK_TYPE = "pack_type";
    private static final String KEY_COUPON_CODE = "coupon_code";
    private static final String KEY_COUPON_DISCOUNT = "coupon_discount";
    private static final String KEY_DISCOUNT_PREC = "discount_perc";
    private static final String KEY_DISCOUNT_AMOUNT = "discount_amount";
    private static final String KEY_EMBIUMS_PAYMENT_ID = "embiums_payment_id";
    private static final String KEY_IS_RANKUP_PAYMENT = "is_rankup_payment";
    private static final String KEY_REDIRECT = "redirect";

    @SerializedName("pack_id")
    private String packId;
    @SerializedName("pack_ids")
    private String packIds;
    @SerializedName("user_session_id")
    private String userSessionId;
    /**
     * The numeric fields are int. A JSON value with a fraction or beyond int range makes Gson fail
     * on the whole object rather than round or clamp it. price itself stays 0 when its key is
     * absent.
     */
    @SerializedName("price")
    private int price;
    /**
     * Defaults to 1, so a notes object with price 499 and no qty key still reads back qty 1.
     */
    @SerializedName("qty")
    private int qty = 1;
    /**
     * packSize and the coupon and discount figures default to 0, so a 0 may mean either an
     * explicit 0 in the JSON or no key at all.
     */
    @SerializedName("pack_size")
    private int packSize = 0;
    @SerializedName("jump_pack_id")
    private String jumpPackId = null;
    @SerializedName("pack_type")
    private String packType;
    @SerializedName("coupon_code")
    private String couponCode = null;
    @SerializedName("coupon_discount")
    private int couponDiscount = 0;
    @SerializedName("discount_perc")
    private int discountPerc = 0;
    @SerializedName("discount_amount")

    private int discountAmount = 0;
    @SerializedName("embiums_payment_id")
    private String embiumsPaymentId;
    /**
     * Held as a String rather than a boolean. A JSON true arrives as "true", so test it by
     * comparing text.
     */
    @SerializedName("is_rankup_payment")
    private String isRankupPayment = null;
    @SerializedName("redirect")
    private  String redirect = null;

    private String paymentID;

    /**
     * Gson calls this constructor, which lets the field initializers above run before any key is
     * applied.
     */
    public PaymentNotes() {
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponDiscount() {
        return couponDiscount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public int getDiscountPerc() {
        return discountPerc;
    }

    public String getEmbiumsPaymentId() {
        return embiumsPaymentId;
    }

    public String getIsRankupPayment() {
        return isRankupPayment;
    }

    public String getJumpPackId() {
        return jumpPackId;
    }

    public String getPackId() {
        return packId;
    }

    public String getPackIds() {
        return packIds;
    }

    public int getPackSize() {
        return packSize;
    }

    public String getPackType() {
        return packType;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public int getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public String getRedirect() {
        return redirect;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponDiscount(int couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPerc(int discountPerc) {
        this.discountPerc = discountPerc;
    }

    public void setEmbiumsPaymentId(String embiumsPaymentId) {
        this.embiumsPaymentId = embiumsPaymentId;
    }

    public void setIsRankupPayment(String isRankupPayment) {
        this.isRankupPayment = isRankupPayment;
    }

    public void setJumpPackId(String jumpPackId) {
        this.jumpPackId = jumpPackId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackIds(String packIds) {
        this.packIds = packIds;
    }

    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    /**
     * Ints print bare and Strings print inside quotes. An unset couponCode therefore shows as
     * couponCode='null', while an unset couponDiscount shows as couponDiscount=0.
     */
    @Override
    public String toString() {
        return "PaymentNotes{" +
                "paymentID='" + paymentID + '\'' +
                ", packId='" + packId + '\'' +
                ", packIds='" + packIds + '\'' +
                ", userSessionId='" + userSessionId + '\'' +
                ", price=" + price +
                ", qty=" + qty +
                ", packSize=" + packSize +
                ", jumpPackId='" + jumpPackId + '\'' +
                ", packType='" + packType + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", couponDiscount=" + couponDiscount +
                ", discountPerc=" + discountPerc +
                ", discountAmount=" + discountAmount +
                ", embiumsPaymentId='" + embiumsPaymentId + '\'' +
                ", isRankupPayment='" + isRankupPayment + '\'' +
                ", redirect='" + redirect + '\'' +
                '}';
    }
}
