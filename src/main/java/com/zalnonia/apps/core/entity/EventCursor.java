/*
 * Writes Event objects into the ObjectBox store. put packs the entity's fields into four collect
 * calls, grouped by value kind. A property id of 0 in any slot marks that slot empty, so null
 * fields are simply not stored. The first call opens the put and the last one finishes it and
 * returns the id the store assigned. The nested Factory is what Event_ exposes as the cursor
 * factory, so the store builds these cursors itself.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EventCursor extends Cursor<Event> {
    /**
     * Shared with Event_, so ids are read the same way the entity info reports them.
     */
    private final static Event_.EventIdGetter ID_GETTER = Event_.__ID_GETTER;

    /**
     * Property ids are looked up once from Event_ so put does not read them on every call.
     */
    private final static int __ID_eventType = Event_.eventType.id;
    private final static int __ID_xPath = Event_.xPath.id;
    private final static int __ID_testId = Event_.testId.id;
    private final static int __ID_practiceId = Event_.practiceId.id;
    private final static int __ID_testPracticeVersion = Event_.testPracticeVersion.id;
    private final static int __ID_questionCode = Event_.questionCode.id;
    private final static int __ID_questionVersion = Event_.questionVersion.id;
    private final static int __ID_sectionId = Event_.sectionId.id;
    private final static int __ID_sectionName = Event_.sectionName.id;
    private final static int __ID_questionSequence = Event_.questionSequence.id;
    private final static int __ID_locale = Event_.locale.id;
    private final static int __ID_eventInfo = Event_.eventInfo.id;
    private final static int __ID_eventDetailInfo = Event_.eventDetailInfo.id;
    private final static int __ID_sessionId = Event_.sessionId.id;
    private final static int __ID_sequenceNumber = Event_.sequenceNumber.id;
    private final static int __ID_happenedAt = Event_.happenedAt.id;
    private final static int __ID_synced = Event_.synced.id;

    public EventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Event_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Event entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The call order matters: the PUT_FLAG_FIRST call must come first and the PUT_FLAG_COMPLETE
     * call last. Calls before the last pass 0 as the key. Only the final call carries entity.id
     * and returns the stored id.
     */
    @Override
    public long put(Event entity) {
        String eventType = entity.eventType;
        // Each slot id is the real property id when the value is present and 0 when it is null.
        // For example, a null xPath makes __id12 0 so its slot is skipped.
        int __id11 = eventType != null ? __ID_eventType : 0;
        String xPath = entity.xPath;
        int __id12 = xPath != null ? __ID_xPath : 0;
        String questionCode = entity.questionCode;
        int __id13 = questionCode != null ? __ID_questionCode : 0;
        String sectionName = entity.sectionName;
        int __id14 = sectionName != null ? __ID_sectionName : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id11, eventType, __id12, xPath, __id13, questionCode, __id14, sectionName);
        String locale = entity.locale;
        int __id15 = locale != null ? __ID_locale : 0;
        String eventInfo = entity.eventInfo;
        int __id16 = eventInfo != null ? __ID_eventInfo : 0;
        String eventDetailInfo = entity.eventDetailInfo;
        int __id17 = eventDetailInfo != null ? __ID_eventDetailInfo : 0;
        String happenedAt = entity.happenedAt;
        int __id18 = happenedAt != null ? __ID_happenedAt : 0;
        // The second batch of four strings continues the same put, with no flags.
        collect400000(cursor, 0, 0, __id15, locale, __id16, eventInfo, __id17, eventDetailInfo, __id18, happenedAt);
        Long sessionId = entity.sessionId;
        int __id = sessionId != null ? __ID_sessionId : 0;
        Integer testId = entity.testId;
        int __id2 = testId != null ? __ID_testId : 0;
        Integer practiceId = entity.practiceId;
        int __id3 = practiceId != null ? __ID_practiceId : 0;
        Integer testPracticeVersion = entity.testPracticeVersion;
        int __id4 = testPracticeVersion != null ? __ID_testPracticeVersion : 0;
        Integer questionVersion = entity.questionVersion;
        int __id5 = questionVersion != null ? __ID_questionVersion : 0;
        Integer sectionId = entity.sectionId;
        int __id6 = sectionId != null ? __ID_sectionId : 0;
        // Only the numeric slots are used here. The three string slots and one byte-array slot are
        // empty, then come three long slots (sessionId, testId, practiceId), three int slots
        // (testPracticeVersion, questionVersion, sectionId), and unused float and double slots.
        // Values are unboxed only when the slot id is non-zero, which avoids unboxing null.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __id, __id != 0 ? sessionId.longValue() : 0, __id2, __id2 != 0 ? testId.longValue() : 0, __id3, __id3 != 0 ? practiceId.longValue() : 0, __id4, __id4 != 0 ? testPracticeVersion.intValue() : 0, __id5, __id5 != 0 ? questionVersion.intValue() : 0, __id6, __id6 != 0 ? sectionId.intValue() : 0, 0, 0, 0, 0);
        Integer questionSequence = entity.questionSequence;
        int __id7 = questionSequence != null ? __ID_questionSequence : 0;
        Integer sequenceNumber = entity.sequenceNumber;
        int __id8 = sequenceNumber != null ? __ID_sequenceNumber : 0;
        Boolean synced = entity.synced;
        int __id9 = synced != null ? __ID_synced : 0;
        // The final call fills three of its four long slots and closes the put. synced is stored
        // as 1 for true and 0 for false, and a null synced is left out. An entity.id of 0 makes
        // the store assign a new id.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __id7, __id7 != 0 ? questionSequence.longValue() : 0, __id8, __id8 != 0 ? sequenceNumber.longValue() : 0, __id9, __id9 != 0 && synced ? 1 : 0, 0, 0);
        // Writes the assigned id back, so a later put of the same object updates that row instead
        // of inserting a duplicate.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Event> {
        @Override
        public Cursor<Event> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EventCursor(tx, cursor, boxStore);
        }
    }
}
