/*
 * Writes Assignment objects into the ObjectBox store in a single native collect call per entity.
 * It uses property ids from Assignment_ and reads the entity's fields directly. It then stores the
 * returned row id on the entity.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AssignmentCursor extends Cursor<Assignment> {
    private static final Assignment_.AssignmentIdGetter ID_GETTER = Assignment_.__ID_GETTER;
    private static final int __ID_assignmentId = Assignment_.assignmentId.id;
    private static final int __ID_type = Assignment_.type.id;
    private static final int __ID_typeId = Assignment_.typeId.id;
    private static final int __ID_xPath = Assignment_.xPath.id;

    static final class Factory implements CursorFactory<Assignment> {
        public Cursor<Assignment> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AssignmentCursor(tx, cursor, boxStore);
        }
    }

    public AssignmentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Assignment_.__INSTANCE, boxStore);
    }

    public long getId(Assignment assignment) {
        return ID_GETTER.getId(assignment);
    }

    public long put(Assignment entity) {
        String type = entity.type;
        // A property id of 0 tells the native call to skip that slot, so null type, xPath,
        // assignmentId or typeId values are left unset.
        int typeStringId = type != null ? __ID_type : 0;
        String xPath = entity.xPath;
        int xPathId = xPath != null ? __ID_xPath : 0;
        Integer assignmentId = entity.assignmentId;
        int assignmentIdPropertyId = assignmentId != null ? __ID_assignmentId : 0;
        Integer typeId = entity.typeId;
        int typeIdPropertyId = typeId != null ? __ID_typeId : 0;
        // Type and xPath take the first two string slots and the other two are empty. assignmentId
        // and typeId go in as ints, with 0 as the value when absent. The remaining zero arguments
        // are unused slots.
        long newId = Cursor.collect313311(this.cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, typeStringId, type, xPathId, xPath, 0, null, 0, null, assignmentIdPropertyId, assignmentIdPropertyId != 0 ? assignmentId.intValue() : 0, typeIdPropertyId, typeIdPropertyId != 0 ? typeId.intValue() : 0, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Writing the id back turns a new entity (id 0) into one that updates the same row on the
        // next put.
        entity.id = newId;
        return newId;
    }
}
