/*
 * Writes EventV2 objects into the ObjectBox store. put sends the eight fields in two collect
 * calls. The first carries four strings and opens the put. The second carries the remaining three
 * strings plus synced, finishes the put, and returns the assigned id. A 0 slot id marks a null
 * field so it is skipped. The Factory is how EventV2_ lets the store create these cursors.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EventV2Cursor extends Cursor<EventV2> {
    private final static EventV2_.EventV2IdGetter ID_GETTER = EventV2_.__ID_GETTER;


    /**
     * Property ids are cached from EventV2_ once rather than looked up on every put.
     */
    private final static int __ID_userId = EventV2_.userId.id;
    private final static int __ID_appId = EventV2_.appId.id;
    private final static int __ID_appVersion = EventV2_.appVersion.id;
    private final static int __ID_eventType = EventV2_.eventType.id;
    private final static int __ID_eventInfo = EventV2_.eventInfo.id;
    private final static int __ID_clientId = EventV2_.clientId.id;
    private final static int __ID_happenedAt = EventV2_.happenedAt.id;
    private final static int __ID_synced = EventV2_.synced.id;

    public EventV2Cursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EventV2_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EventV2 entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(EventV2 entity) {
        String userId = entity.userId;
        // The slot id is the real property id when userId is present, and 0 when it is null, so a
        // missing user is simply not stored.
        int __id = userId != null ? __ID_userId : 0;
        String appId = entity.appId;
        int __id2 = appId != null ? __ID_appId : 0;
        String appVersion = entity.appVersion;
        int __id3 = appVersion != null ? __ID_appVersion : 0;
        String eventType = entity.eventType;
        int __id4 = eventType != null ? __ID_eventType : 0;
        // The opening call uses key 0 and PUT_FLAG_FIRST. The remaining fields must follow in the
        // completing call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id, userId, __id2, appId, __id3, appVersion, __id4, eventType);
        String eventInfo = entity.eventInfo;
        int __id5 = eventInfo != null ? __ID_eventInfo : 0;
        String clientId = entity.clientId;
        int __id6 = clientId != null ? __ID_clientId : 0;
        String happenedAt = entity.happenedAt;
        int __id7 = happenedAt != null ? __ID_happenedAt : 0;
        Boolean synced = entity.synced;
        int __id8 = synced != null ? __ID_synced : 0;
        // This call carries the real key and PUT_FLAG_COMPLETE, and returns the id. synced goes in
        // the first long slot as 1 or 0. The byte-array, other long, int, float and double slots
        // are passed empty.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id5, eventInfo, __id6, clientId, __id7, happenedAt, 0, null,
                __id8, __id8 != 0 && synced ? 1L : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Storing the assigned id back lets the next put of the same object update its row.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<EventV2> {
        @Override
        public Cursor<EventV2> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EventV2Cursor(tx, cursor, boxStore);
        }
    }
}
