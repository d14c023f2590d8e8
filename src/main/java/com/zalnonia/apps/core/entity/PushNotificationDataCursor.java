/*
 * Writes PushNotificationData key/value entries to an ObjectBox store in one collect call that is
 * both first and complete. A null key or value is skipped by sending property id 0. The id the
 * store assigns is written back to the entity. The nested Factory lets the store create this
 * cursor for a transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor for PushNotificationData.
 *
 * Note: This class must be accessed by ObjectBox only.
 */
public final class PushNotificationDataCursor extends Cursor<PushNotificationData> {

    /**
     * ObjectBox id Property ID getter.
     */
    private final static PushNotificationData_.PushNotificationDataIdGetter ID_GETTER = PushNotificationData_.__ID_GETTER;

    /**
     * Property ids from PushNotificationData_: key is 2 and value is 3.
     */
    private final static int __ID_key = PushNotificationData_.key.id;
    private final static int __ID_value = PushNotificationData_.value.id;

    public PushNotificationDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PushNotificationData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PushNotificationData entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given PushNotificationData in this box.
     *
     * @return The ID of the PushNotificationData object
     */
    @Override
    public long put(PushNotificationData entity) {
        String key = entity.key;
        int __id2 = key != null ? __ID_key : 0;
        String value = entity.value;
        int __id3 = value != null ? __ID_value : 0;

        // Only the first two of the three string slots are used; every other byte array, long,
        // int, float and double pair is zero, meaning unused. For example, key "a" with a null
        // value sends (2, "a") and (0, null), so value is not written.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, key, __id3, value, 0, null,0,
                null, 0, 0, 0, 0, 0,0,
                0, 0, 0, 0, 0, 0, 0,0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<PushNotificationData> {
        @Override
        public Cursor<PushNotificationData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PushNotificationDataCursor(tx, cursor, boxStore);
        }
    }

}
