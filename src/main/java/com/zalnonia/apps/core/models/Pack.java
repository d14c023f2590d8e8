/*
 * Holds a purchasable pack read from JSON by Gson: id, type, goal code, exam, price string and
 * open flag. Saving goes through a GoalPack built from this object. The copy constructor copies
 * all six fields.
 */
package com.zalnonia.apps.core.models;

import com.google.gson.annotations.SerializedName;

import packs.GoalPack;

public class Pack {
    @SerializedName("amount")
    public String amount;
    @SerializedName("exam")
    public String exam;
    @SerializedName("goal_code")
    public String goalCode;
    /**
     * Boxed, so the flag is null when the JSON leaves is_open out.
     */
    @SerializedName("is_open")
    public Boolean isOpen;
    @SerializedName("pack_id")
    public Integer packId;
    @SerializedName("pack_type")
    public String packType;

    public Pack() {
    }

    public String getAmount() {
        return this.amount;
    }

    public String getExam() {
        return this.exam;
    }

    public String getGoalCode() {
        return this.goalCode;
    }

    public Boolean getOpen() {
        return this.isOpen;
    }

    public Integer getPackId() {
        return this.packId;
    }

    public String getPackType() {
        return this.packType;
    }

    /**
     * Wraps this pack in a new GoalPack and saves that object; any exception from either step
     * reaches the caller.
     */
    public void save() throws Exception {
        (new GoalPack(this)).save();
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setGoalCode(String goalCode) {
        this.goalCode = goalCode;
    }

    public void setOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setPackId(Integer packId) {
        this.packId = packId;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    /**
     * Copies all six fields by reference. A null argument throws NullPointerException on the first
     * field read.
     */
    public Pack(Pack pack) throws Exception {
        this.packId = pack.packId;
        this.amount = pack.amount;
        this.packType = pack.packType;
        this.goalCode = pack.goalCode;
        this.isOpen = pack.isOpen;
        this.exam = pack.exam;
    }
}
