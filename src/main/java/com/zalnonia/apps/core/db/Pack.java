package com.zalnonia.apps.core.db;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ollie.Model;

public class Pack extends Model implements Comparable<Pack>{

    @SerializedName("packId")
    public Integer packId;

    @SerializedName("amount")
    public String amount;

    @SerializedName("pack_type")
    public String packType;

    @SerializedName("goal_code")
    public String goalCode;

    @SerializedName("is_open")
    public Boolean isOpen;

    @SerializedName("exam")
    public String exam;

    public Pack() {
        //the default constructor
    }

    /**
     * Copies each field unchanged from the API model. Wrapper types keep null values null.
     */
    public Pack(com.zalnonia.apps.core.models.Pack pack) throws Exception {
        this.packId = pack.packId;
        this.amount = pack.amount;
        this.packType = pack.packType;
        this.goalCode = pack.goalCode;
        this.isOpen = pack.isOpen;
        this.exam = pack.exam;
    }

    @Override
    public int compareTo(@NonNull Pack o) {
        // Sorts by goal code alone, so two packs of the same goal compare equal. Both goalCodes
        // must be non-null.
        return this.goalCode.compareTo(o.goalCode);
    }
}
