/*
 * Stores an instruction text with its id and name in the instructions table, also filled from JSON
 * by Gson. Equality and hashing depend only on the id. Parcelling carries only the id, so the text
 * and name are null after a round trip.
 */
package com.zalnonia.apps.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("instructions")
public class Instructions extends Model implements Parcelable {
    /**
     * Rebuilds each instance through the protected Parcel constructor.
     */
    public static final Creator<Instructions> CREATOR = new Creator<Instructions>() {
        @Override
        public Instructions createFromParcel(Parcel parcel) {
            return new Instructions(parcel);
        }

        @Override
        public Instructions[] newArray(int size) {
            return new Instructions[size];
        }
    };
    /**
     * The JSON key instructions_id and the column name instruction_id differ; each must stay as
     * written for its mapper.
     */
    @SerializedName("instructions")
    @Column("instructions")
    public String instructions;
    @SerializedName("instructions_id")
    @Column("instruction_id")
    public Integer instructionId;
    @SerializedName("name")
    @Column("name")
    public String name;

    public Instructions() {
    }

    /**
     * Checks identity first, then the type, then the ids.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Instructions)) {
            return false;
        } else {
            Instructions that = (Instructions) other;
            // Only the id is compared. Two null ids are equal.
            return this.instructionId == null ? that.getInstructionsId() == null : this.instructionId.equals(that.getInstructionsId());
        }
    }

    public String getInstructions() {
        return this.instructions;
    }

    public Integer getInstructionsId() {
        return this.instructionId;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, consistent with equals; id 7 gives 31 * 7 = 217, and a null id gives
        // 0.
        return 31 * (this.getInstructionsId() != null ? this.getInstructionsId().hashCode() : 0);
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setInstructionsId(Integer instructionId) {
        this.instructionId = instructionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Only the id is parcelled
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // instructionId must be non-null here, because unboxing null throws NullPointerException.
        parcel.writeInt(this.instructionId.intValue());
    }

    protected Instructions(Parcel parcel) {
        // Reads the single int written by writeToParcel; instructions and name stay null.
        this.instructionId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a plain int is written.
        return 0;
    }
}
