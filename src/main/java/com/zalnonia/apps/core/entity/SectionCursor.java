/*
 * Writes Section objects into the ObjectBox store: Section_ hands out the Factory, which builds
 * one cursor per transaction and handle, and put flattens an entity into a single native collect
 * call. Property ids are read once from Section_ into the static fields, so the slot numbers used
 * here follow whatever Section_ declares.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SectionCursor extends Cursor<Section> {
    private final static Section_.SectionIdGetter ID_GETTER = Section_.__ID_GETTER;

    private final static int __ID_sectionId = Section_.sectionId.id;
    private final static int __ID_sectionName = Section_.sectionName.id;
    private final static int __ID_formatId = Section_.formatId.id;
    private final static int __ID_sequence = Section_.sequence.id;

    static final class Factory implements CursorFactory<Section> {
        @Override
        public Cursor<Section> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SectionCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public SectionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Section_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Section entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return {@link io.objectbox.Cursor#put(Object)}
     */
    @Override
    public long put(Section entity) {
        String sectionName = entity.sectionName;
        // A property id of 0 tells the collect call to skip that slot, so a null field is left
        // unwritten.
        int __id2 = sectionName != null ? __ID_sectionName : 0;

        Integer sectionId = entity.sectionId;
        int __id3 = sectionId != null ? __ID_sectionId : 0;

        Integer formatId = entity.formatId;
        int __id4 = formatId != null ? __ID_formatId : 0;

        Integer sequence = entity.sequence;
        int __id5 = sequence != null ? __ID_sequence : 0;

        // One call carries FIRST and COMPLETE together because all fields fit: sectionName goes in
        // the first string slot and the three Integers go in the long slots. The '- 0' unboxes
        // only when the id is non-zero, so a null Integer is not unboxed.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, sectionName, 0, null, 0, null, 0, null, __id3, __id3 != 0 ? sectionId - 0 : 0, __id4, __id4 != 0 ? formatId - 0 : 0, __id5, __id5 != 0 ? sequence - 0 : 0, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the returned id back makes a later put of the same object update it rather than
        // insert a new one.
        entity.id = __assignedId;

        return __assignedId;
    }
}
