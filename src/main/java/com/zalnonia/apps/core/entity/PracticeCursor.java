/*
 * Writes Practice entities into an ObjectBox store through native put calls. Property ids are read
 * once from Practice_ into static ints. put splits the entity's twenty non-id fields into four
 * collect calls grouped by value kind: strings first, then numbers, then booleans in two runs. A
 * null field is sent with property id 0, so its slot is skipped. Only the last call carries the
 * entity id and returns the id the store assigned, which is written back onto the entity. The
 * nested Factory lets the store build this cursor for a transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor for Practice.
 *
 * Note: This class must be accessed by ObjectBox only.
 */
public final class PracticeCursor extends Cursor<Practice> {

    /**
     * ObjectBox id Property ID getter.
     */
    private final static Practice_.PracticeIdGetter ID_GETTER = Practice_.__ID_GETTER;

    /**
     * Property ids are copied from Practice_ when the class loads, so put can pass plain ints.
     * Each is the second number given to that Property; for example, practiceId is 2 and
     * isPracticeHidden is 21.
     */
    private final static int __ID_practiceId = Practice_.practiceId.id;
    private final static int __ID_xPath = Practice_.xPath.id;
    private final static int __ID_practiceName = Practice_.practiceName.id;
    private final static int __ID_practiceVersion = Practice_.practiceVersion.id;
    private final static int __ID_formatId = Practice_.formatId.id;
    private final static int __ID_locale = Practice_.locale.id;
    private final static int __ID_goal = Practice_.goal.id;
    private final static int __ID_exam = Practice_.exam.id;
    private final static int __ID_sequence = Practice_.sequence.id;
    private final static int __ID_questionCount = Practice_.questionCount.id;
    private final static int __ID_finished = Practice_.finished.id;
    private final static int __ID_sessionId = Practice_.sessionId.id;
    private final static int __ID_synced = Practice_.synced.id;
    private final static int __ID_readyToOpen = Practice_.readyToOpen.id;
    private final static int __ID_dataAvailable = Practice_.dataAvailable.id;
    private final static int __ID_questionSetAvailable = Practice_.questionSetAvailable.id;
    private final static int __ID_questionsAvailable = Practice_.questionsAvailable.id;
    private final static int __ID_conceptsAvailable = Practice_.conceptsAvailable.id;
    private final static int __ID_imagesAvailable = Practice_.imagesAvailable.id;
    private final static int __ID_isPracticeHidden = Practice_.isPracticeHidden.id;

    public PracticeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes Practice_.__INSTANCE so the base cursor knows this entity's properties.
        super(tx, cursor, Practice_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Practice entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given Practice in this box.
     *
     * @return The ID of the Practice object
     */
    @Override
    public long put(Practice entity) {
        // Properties are written in several batches; the last call completes the put and assigns the ID.
        String xPath = entity.xPath;
        // An id of 0 marks the slot as unused, so a null xPath is left out of the write rather
        // than stored as a value.
        int __id2 = xPath != null ? __ID_xPath : 0;
        String practiceName = entity.practiceName;
        int __id4 = practiceName != null ? __ID_practiceName : 0;
        String locale = entity.locale;
        int __id6 = locale != null ? __ID_locale : 0;
        String goal = entity.goal;
        int __id8 = goal != null ? __ID_goal : 0;

        // Opens the put with PUT_FLAG_FIRST and key 0 and fills all four string slots. This call
        // must stay first.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, xPath,
                __id4, practiceName,
                __id6, locale,
                __id8, goal);

        String exam = entity.exam;
        int __id9 = exam != null ? __ID_exam : 0;
        Long sessionId = entity.sessionId;
        int __id13 = sessionId != null ? __ID_sessionId : 0;
        Integer practiceId = entity.practiceId;
        int __id = practiceId != null ? __ID_practiceId : 0;
        Integer practiceVersion = entity.practiceVersion;
        int __id5 = practiceVersion != null ? __ID_practiceVersion : 0;
        Integer formatId = entity.formatId;
        int __id7 = formatId != null ? __ID_formatId : 0;
        Integer sequence = entity.sequence;
        int __id10 = sequence != null ? __ID_sequence : 0;
        Integer questionCount = entity.questionCount;
        int __id11 = questionCount != null ? __ID_questionCount : 0;

        // This middle call has no flags and key 0. exam fills one string slot; the other two
        // string slots and the byte array slot are empty. sessionId, practiceId and
        // practiceVersion go in the long slots, and formatId, sequence and questionCount in the
        // int slots. The trailing zeros are the unused float and double pairs. Each ternary
        // unboxes its wrapper only when the id is non-zero, so a null Integer or Long never
        // throws.
        collect313311(cursor, 0, 0,
                __id9, exam, 0, null, 0,
                null, 0, null, __id13, __id13 != 0 ? sessionId : 0, __id, __id != 0 ? practiceId : 0,
                __id5, __id5 != 0 ? practiceVersion : 0, __id7, __id7 != 0 ? formatId : 0, __id10, __id10 != 0 ? sequence : 0,
                __id11, __id11 != 0 ? questionCount : 0, 0, 0, 0, 0);

        Boolean finished = entity.finished;
        int __id12 = finished != null ? __ID_finished : 0;
        Boolean synced = entity.synced;
        int __id14 = synced != null ? __ID_synced : 0;
        Boolean readyToOpen = entity.readyToOpen;
        int __id15 = readyToOpen != null ? __ID_readyToOpen : 0;
        Boolean dataAvailable = entity.dataAvailable;
        int __id16 = dataAvailable != null ? __ID_dataAvailable : 0;
        Boolean questionSetAvailable = entity.questionSetAvailable;
        int __id17 = questionSetAvailable != null ? __ID_questionSetAvailable : 0;
        Boolean questionsAvailable = entity.questionsAvailable;
        int __id18 = questionsAvailable != null ? __ID_questionsAvailable : 0;

        // Booleans are sent as 1 or 0, and the id check comes first so a null Boolean is never
        // unboxed. For example, finished = FALSE sends __ID_finished with 0 and is stored, while
        // finished = null sends id 0 and is skipped, so the two cases stay distinct.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0,
                null, 0, null, __id12, __id12 != 0 && finished ? 1 : 0, __id14, __id14 != 0 && synced ? 1 : 0,
                __id15, __id15 != 0 && readyToOpen ? 1 : 0, __id16, __id16 != 0 && dataAvailable ? 1 : 0,
                __id17, __id17 != 0 && questionSetAvailable ? 1 : 0, __id18, __id18 != 0 && questionsAvailable ? 1 : 0,
                0, 0, 0, 0);

        Boolean conceptsAvailable = entity.conceptsAvailable;
        int __id19 = conceptsAvailable != null ? __ID_conceptsAvailable : 0;
        Boolean imagesAvailable = entity.imagesAvailable;
        int __id20 = imagesAvailable != null ? __ID_imagesAvailable : 0;
        Boolean isPracticeHiddenn = entity.isPracticeHidden;
        int __id21 = isPracticeHiddenn != null ? __ID_isPracticeHidden : 0;

        // The final call sets PUT_FLAG_COMPLETE and is the only one that passes entity.id as the
        // key. Its four long slots take the last three booleans plus one unused pair. When
        // entity.id is 0, the store assigns a new id.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id19, __id19 != 0 && conceptsAvailable ? 1 : 0, __id20, __id20 != 0 && imagesAvailable ? 1 : 0,
                __id21, __id21 != 0 && isPracticeHiddenn ? 1 : 0,
                0, 0);

        // Writing the assigned id back means a later put of the same object updates it instead of
        // inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Reached through Practice_.__CURSOR_FACTORY, so the store can create a cursor for each
     * transaction.
     */
    static final class Factory implements CursorFactory<Practice> {
        @Override
        public Cursor<Practice> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PracticeCursor(tx, cursor, boxStore);
        }
    }

}
