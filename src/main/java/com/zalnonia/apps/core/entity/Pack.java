/*
 * Holds a pack record that is both stored and mapped to JSON, made of a pack ID, an open flag, an
 * amount, a type, a goal code and an exam. It can be built empty, from all six values, or copied
 * from a GoalPack, and it sorts by goal code.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

import goals.GoalPack;

@Entity
public class Pack implements Comparable<Pack> {
    @SerializedName("packId")
    public Integer packId;
    @SerializedName("is_open")
    public Boolean isOpen;
    @SerializedName("amount")
    public String amount;
    @SerializedName("pack_type")
    public String packType;
    @SerializedName("goal_code")
    public String goalCode;
    @SerializedName("exam")
    public String exam;

    /**
     * Store key, read and set by PackCursor; it stays 0 until the entity is first put.
     */
    public long id;

    public Pack() {
    }

    public String getAmount() {
        return amount;
    }

    public String getExam() {
        return exam;
    }

    public String getGoalCode() {
        return goalCode;
    }

    public Boolean getOpen() {
        return isOpen;
    }

    public Integer getPackId() {
        return packId;
    }

    public String getPackType() {
        return packType;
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

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    public void setPackId(Integer packId) {
        this.packId = packId;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public Pack(Integer packId, Boolean isOpen, String amount, String packType, String goalCode, String exam) {
        this.packId = packId;
        this.isOpen = isOpen;
        this.amount = amount;
        this.packType = packType;
        this.goalCode = goalCode;
        this.exam = exam;
    }

    /**
     * Copies the six mapped fields from the GoalPack but not id. The copy therefore starts at 0
     * and becomes a new stored object when put.
     */
    public Pack(GoalPack pack) {
        this.packId = pack.packId;
        this.isOpen = pack.isOpen;
        this.amount = pack.amount;
        this.packType = pack.packType;
        this.goalCode = pack.goalCode;
        this.exam = pack.exam;
    }

    /**
     * Orders by the natural string order of goalCode, so "A1" sorts before "B2". Both goal codes
     * must be non-null, since a null one throws NullPointerException.
     */
    @Override
    public int compareTo(Pack p) {
        return this.goalCode.compareTo(p.goalCode);
    }
}
