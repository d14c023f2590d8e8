/*
 * Writes PushNotification entities to an ObjectBox store. put sends all six scalar fields in a
 * single collect call flagged both first and complete. It then links the entity to the store and
 * writes its data relation. Null fields are skipped by passing property id 0. The nested Factory
 * lets the store build this cursor for a transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor for PushNotification.
 *
 * Note: This class must be accessed by ObjectBox only.
 */
public final class PushNotificationCursor extends Cursor<PushNotification> {

    /**
     * ObjectBox id Property ID getter.
     */
    private final static PushNotification_.PushNotificationIdGetter ID_GETTER = PushNotification_.__ID_GETTER;

    private final static int __ID_messageId = PushNotification_.messageId.id;
    private final static int __ID_title = PushNotification_.title.id;
    private final static int __ID_message = PushNotification_.message.id;
    private final static int __ID_timeStamp = PushNotification_.timeStamp.id;
    private final static int __ID_isSilent = PushNotification_.isSilent.id;
    private final static int __ID_isProcessed = PushNotification_.isProcessed.id;

    public PushNotificationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PushNotification_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PushNotification entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given PushNotification in this box.
     *
     * @return The ID of the PushNotification object
     */
    @Override
    public long put(PushNotification entity) {
        // Values come through the entity's getters, whereas the other cursors here read fields
        // directly.
        String messageId = entity.getMessageId();
        int __id = messageId != null ? __ID_messageId : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String message = entity.getMessage();
        int __id3 = message != null ? __ID_message : 0;
        Long timeStamp = entity.getTimeStamp();
        int __id5 = timeStamp != null ? __ID_timeStamp : 0;
        Boolean isSilent = entity.getSilent();
        int __id6 = isSilent != null ? __ID_isSilent : 0;
        Boolean isProcessed = entity.getProcessed();
        int __id7 = isProcessed != null ? __ID_isProcessed : 0;

        // The three string slots take messageId, title and message, and the byte array slot is
        // unused. The three long slots take timeStamp and the two booleans as 1 or 0; the rest are
        // unused int, float and double pairs. Each id check comes before unboxing, so a null Long
        // or Boolean is skipped rather than throwing.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id, messageId, __id2, title, __id3, message, 0,
                null, __id5, __id5 != 0 ? timeStamp : 0, __id6, __id6 != 0 && isSilent ? 1 : 0,
                __id7, __id7 != 0 && isProcessed ? 1 : 0,
                0, 0, 0, 0,0,0,0,0, 0,0);

        // The id is written back before the relation step below, which runs on the now-stored
        // entity.
        entity.id = __assignedId;
        attachEntity(entity);
        // Passes the data list and its target class to the base cursor, so the relation to
        // PushNotificationData entries is handled in the same put.
        checkApplyToManyToDb(entity.getData(), PushNotificationData.class);
        return __assignedId;
    }

    private void attachEntity(PushNotification entity) {
        // Copies the base cursor's boxStoreForEntities into the entity's transient field.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<PushNotification> {
        @Override
        public Cursor<PushNotification> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PushNotificationCursor(tx, cursor, boxStore);
        }
    }

}
