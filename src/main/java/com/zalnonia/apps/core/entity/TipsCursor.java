/*
 * Writes Tips objects, which hold one nullable string besides their id, into an ObjectBox store.
 * put sends that string in a single collect313311 call and then stores the returned id back into
 * the entity.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox specific code.
 */

public final class TipsCursor extends Cursor<Tips> {
    private final static Tips_.TipsIdGetter ID_GETTER = Tips_.__ID_GETTER;
    private final static int __ID_tips = Tips_.tips.id;

    public TipsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Tips_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Tips entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Tips entity) {
        String tips = entity.tips;
        int __id = tips != null ? __ID_tips : 0;
        // With only one value to send, this single call carries both PUT_FLAG_FIRST and
        // PUT_FLAG_COMPLETE. A null tips string goes with id 0 and is not written.
        long id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id, tips,
                0, null,
                0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        entity.id = id;
        return id;
    }

    /**
     * Creates cursors for Tips entities.
     */
    static final class Factory implements CursorFactory<Tips> {

        @Override
        public Cursor<Tips> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TipsCursor(tx, cursor, boxStore);
        }
    }
}
