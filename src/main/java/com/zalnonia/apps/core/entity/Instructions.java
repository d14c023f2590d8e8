/*
 * ObjectBox entity for a block of instructions, with an external numeric id, a name and the
 * instruction text, plus the store's own id. Gson maps it from JSON, and it can also be copied
 * from models.Instructions. Equality is defined by the external id alone.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

@Entity
public class Instructions {

    public long id;

    /**
     * Gson reads this from instructions_id, and Instructions_ uses the same string as its column
     * name.
     */
    @SerializedName("instructions_id")
    public Integer instructionId;

    @SerializedName("name")
    public String name;

    @SerializedName("instructions")
    public String instructions;

    public Instructions(Integer instructionId, String name, String instructions) {
        this.instructionId = instructionId;
        this.name = name;
        this.instructions = instructions;
    }

    /**
     * Only instructionId counts: two objects with id 5 but different names or text are equal, two
     * with null ids are equal too, and the store id is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Instructions)) return false;
        Integer otherId = ((Instructions) obj).getInstructionId();
        return this.instructionId == null ? otherId == null : this.instructionId.equals(otherId);

    }

    public Integer getInstructionId() {
        return instructionId;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getName() {
        return name;
    }

    public void setInstructionId(Integer instructionId) {
        this.instructionId = instructionId;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies all three fields directly, so a null argument throws NullPointerException; id is left
     * for InstructionsCursor.put to fill.
     */
    public Instructions(com.zalnonia.apps.core.models.Instructions instructions) {
        this.instructionId = instructions.instructionId;
        this.name = instructions.name;
        this.instructions = instructions.instructions;
    }

    public Instructions() {
    }
}
