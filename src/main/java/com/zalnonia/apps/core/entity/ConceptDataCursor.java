/*
 * Writes ConceptData objects into ObjectBox with one native collect call. name and description go
 * into string slots, while order and keyConcept go into numeric slots after unboxing. Each null
 * field is paired with id 0 so it is left out, and the id the store returns is written back on the
 * entity.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class ConceptDataCursor extends Cursor<ConceptData> {
    private static final ConceptData_.ConceptDataIdGetter ID_GETTER = ConceptData_.__ID_GETTER;

    private static final int __ID_name = ConceptData_.name.id;

    private static final int __ID_description = ConceptData_.description.id;

    private static final int __ID_order = ConceptData_.order.id;

    private static final int __ID_keyConcept = ConceptData_.keyConcept.id;

    public ConceptDataCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, ConceptData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ConceptData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ConceptData entity) {
        String name = entity.name;
        int __id1 = name != null ? __ID_name : 0;
        String description = entity.description;
        int __id2 = description != null ? __ID_description : 0;
        Integer order = entity.order;
        int __id3 = order != null ? __ID_order : 0;
        Boolean keyConcept = entity.keyConcept;
        int __id4 = keyConcept != null ? __ID_keyConcept : 0;
        // The order Integer is widened into the first long slot and unboxed only when present.
        // keyConcept becomes 1 for true and 0 otherwise. The id check runs first, so a null
        // Boolean is never unboxed, and its 0 is ignored because its id is 0.
        return entity.id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, name, __id2, description, 0, null, 0, null, __id3, __id3 != 0 ? order : 0, __id4, __id4 == 0 || !keyConcept ? 0 : 1, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    }

    static final class Factory implements CursorFactory<ConceptData> {
        @Override
        public Cursor<ConceptData> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new ConceptDataCursor(tx, rawCursor, boxStore);
        }
    }
}
