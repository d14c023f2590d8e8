/*
 * Writes Topic entities into an ObjectBox store inside a transaction. put sends the name property
 * through collect313311, writes the returned id back into the entity, sets its __boxStore, and
 * then applies pending changes in the pdfs and videos relations. Topic_ supplies the property ids,
 * the id getter and, through Factory, the way to create this cursor.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.PDF;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR CLASS
 */

public final class TopicCursor extends Cursor<Topic> {
    /**
     * The property id of name, read once from Topic_ when the class loads.
     */
    private final static int __ID_name = Topic_.name.id;

    private final static Topic_.TopicIdGetter ID_GETTER = Topic_.__ID_GETTER;

    public TopicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Topic_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Topic entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Topic entity) {
        String name = entity.getName();
        // A null name is sent with property id 0, so no name value is written for it.
        int __id1 = name != null ? __ID_name : 0;

        // An entity id of 0 asks ObjectBox for a new id. The id that is used comes back and is
        // stored on the entity, so a second put updates the same record.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, name, 0, null, 0, null, 0, null, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        // Sets __boxStore before the two relation lists are applied.
        attachEntity(entity);
        // apply to-many relation "pdfs"
        checkApplyToManyToDb(entity.getPdfs(), PDF.class);
        // apply to-many relation "videos"
        checkApplyToManyToDb(entity.getVideos(), com.zalnonia.apps.core.entity.Video.class);

        return __assignedId;
    }

    /**
     * Referenced by Topic_.__CURSOR_FACTORY so that ObjectBox can create a TopicCursor for each
     * transaction.
     */
    static final class Factory implements CursorFactory<Topic> {
        @Override
        public Cursor<Topic> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TopicCursor(tx, cursor, boxStore);
        }
    }

    private void attachEntity(Topic entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
