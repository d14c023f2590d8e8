/*
 * Stores one row of the packs table, read from JSON by Gson and persisted by Ollie. It can also be
 * built by copying every field of the models Pack. Packs sort by goal code.
 */
package com.zalnonia.apps.core.db;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("packs")
public class Pack extends Model implements Comparable<Pack>{

    @SerializedName("packId")
    @Column("pack_id")
    public Integer packId;

    @SerializedName("amount")
    @Column("amount")
    public String amount;

    @SerializedName("pack_type")
    @Column("pack_type")
    public String packType;

    @SerializedName("goal_code")
    @Column("goal_code")
    public String goalCode;

    @SerializedName("is_open")
    @Column("is_open")
    public Boolean isOpen;

    @SerializedName("exam")
    @Column("exam")
    public String exam;

    public Pack() {
        //the default constructor
    }

    public Pack(com.zalnonia.apps.core.models.Pack pack) throws Exception {
        this.packId = pack.packId;
        this.amount = pack.amount;
        this.packType = pack.packType;
        this.goalCode = pack.goalCode;
        this.isOpen = pack.isOpen;
        this.exam = pack.exam;
    }

    /**
     * Orders packs by plain String comparison of goal codes, so "B10" comes before "B9" because
     * '1' sorts before '9'.
     */
    @Override
    public int compareTo(@NonNull Pack o) {
        return this.goalCode.compareTo(o.goalCode);
    }
}
