/*
 * Writes a Question object into an ObjectBox store. put reads each field and pairs every non-null
 * value with its property id, or with 0 so the slot is skipped. It then sends everything to the
 * native cursor in five collect calls: three for strings and converted lists, two for numbers. The
 * first call carries PUT_FLAG_FIRST and the last carries PUT_FLAG_COMPLETE, which returns the id
 * that is then stored back into entity.id. The store uses Factory to build one of these cursors
 * for a transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Question".
 */
public final class QuestionCursor extends Cursor<Question> {
    /**
     * This is the same getter instance that Question_ exposes, so getId reads the entity's id
     * field.
     */
    private final static Question_.QuestionIdGetter ID_GETTER = Question_.__ID_GETTER;

    /**
     * These property ids are read once from Question_ when the class loads. put passes 0 in place
     * of one of them when the field is null.
     */
    private final static int __ID_questionId = Question_.questionId.id;
    private final static int __ID_testId = Question_.testId.id;
    private final static int __ID_practiceId = Question_.practiceId.id;
    private final static int __ID_questionCode = Question_.questionCode.id;
    private final static int __ID_locale = Question_.locale.id;
    private final static int __ID_version = Question_.version.id;
    private final static int __ID_category = Question_.category.id;
    private final static int __ID_purpose = Question_.purpose.id;
    private final static int __ID_difficulty = Question_.difficulty.id;
    private final static int __ID_idealTime = Question_.idealTime.id;
    private final static int __ID_sectionId = Question_.sectionId.id;
    private final static int __ID_sequenceNumber = Question_.sequenceNumber.id;
    private final static int __ID_skillType = Question_.skillType.id;
    private final static int __ID_jumbledSequence = Question_.jumbledSequence.id;
    private final static int __ID_body = Question_.body.id;
    private final static int __ID_answers = Question_.answers.id;
    private final static int __ID_hints = Question_.hints.id;
    private final static int __ID_tips = Question_.tips.id;
    private final static int __ID_explanation = Question_.explanation.id;
    private final static int __ID_videoURL = Question_.videoURL.id;
    private final static int __ID_pmarks = Question_.pmarks.id;
    private final static int __ID_nmarks = Question_.nmarks.id;
    private final static int __ID_chapter = Question_.chapter.id;

    /**
     * Each cursor holds its own converters, which turn the answers, hints and tips lists into
     * database values inside put.
     */
    private final Question.AnswerConverter answersConverter = new Question.AnswerConverter();
    private final Question.HintConverter hintsConverter = new Question.HintConverter();
    private final Question.TipsConverter tipsConverter = new Question.TipsConverter();

    /**
     * Passing Question_.__INSTANCE gives the base cursor the entity's property metadata.
     */
    public QuestionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Question_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Question entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Question entity) {
        String questionCode = entity.questionCode;
        int __id4 = questionCode != null ? __ID_questionCode : 0;
        String locale = entity.locale;
        int __id5 = locale != null ? __ID_locale : 0;
        String category = entity.category;
        int __id6 = category != null ? __ID_category : 0;
        String purpose = entity.purpose;
        int __id7 = purpose != null ? __ID_purpose : 0;

        // Flag 1 starts the multi-part put
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id4, questionCode, __id5, locale, __id6, category, __id7, purpose);

        // In the second batch, each list is paired with its converted value rather than the list
        // itself.
        String skillType = entity.skillType;
        int __id8 = skillType != null ? __ID_skillType : 0;
        String body = entity.body;
        int __id9 = body != null ? __ID_body : 0;
        List<Answer> answers = entity.answers;
        int __id10 = answers != null ? __ID_answers : 0;
        List<Hint> hints = entity.hints;
        int __id11 = hints != null ? __ID_hints : 0;

        // A converter runs only when its id is non-zero; if answers is null, __id10 is 0, null is
        // sent and answersConverter is never called.
        collect400000(cursor, 0, 0, __id8, skillType, __id9, body, __id10, __id10 != 0 ? answersConverter.convertToDatabaseValue(answers) : null, __id11, __id11 != 0 ? hintsConverter.convertToDatabaseValue(hints) : null);
        List<Tips> tips = entity.tips;
        int __id12 = tips != null ? __ID_tips : 0;
        String explanation = entity.explanation;
        int __id13 = explanation != null ? __ID_explanation : 0;
        String videoURL = entity.videoURL;
        int __id14 = videoURL != null ? __ID_videoURL : 0;
        String chapter = entity.chapter;
        int __id15 = chapter != null ? __ID_chapter : 0;


        // Flags 0 mark the middle parts of the put. This batch carries the converted tips and then
        // explanation, videoURL and chapter.
        collect400000(cursor, 0, 0, __id12, __id12 != 0 ? tipsConverter.convertToDatabaseValue(tips) : null, __id13, explanation, __id14, videoURL, __id15, chapter);
        // The numeric fields are boxed, so each one is checked for null just as the strings were.
        Integer questionId = entity.questionId;
        int __id = questionId != null ? __ID_questionId : 0;
        Integer testId = entity.testId;
        int __id2 = testId != null ? __ID_testId : 0;
        Integer practiceId = entity.practiceId;
        int __id3 = practiceId != null ? __ID_practiceId : 0;
        Integer version = entity.version;
        int __id16 = version != null ? __ID_version : 0;
        Integer difficulty = entity.difficulty;
        int __id17 = difficulty != null ? __ID_difficulty : 0;
        Integer idealTime = entity.idealTime;
        int __id18 = idealTime != null ? __ID_idealTime : 0;
        Double pmarks = entity.pmarks;
        int __id19 = pmarks != null ? __ID_pmarks : 0;

        // The string slots and the float slot are unused here and are passed as 0, null and 0.0F.
        // questionId, testId and practiceId are widened into long slots; for example, questionId
        // 42 is sent as 42L with __ID_questionId, while a null questionId sends 0 and 0L.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id, __id != 0 ? questionId.intValue() : 0L, __id2, __id2 != 0 ? testId.intValue() : 0L, __id3, __id3 != 0 ? practiceId.intValue() : 0L, __id16, __id16 != 0 ? version.intValue() : 0, __id17, __id17 != 0 ? difficulty.intValue() : 0, __id18, __id18 != 0 ? idealTime.intValue() : 0, 0, 0.0F, __id19, __id19 != 0 ? pmarks.doubleValue() : 0.0);
        // The last batch fills the remaining long slots and the double slot and leaves the int
        // slots as zero.
        Integer sectionId = entity.sectionId;
        int __id20 = sectionId != null ? __ID_sectionId : 0;
        Integer sequenceNumber = entity.sequenceNumber;
        int __id21 = sequenceNumber != null ? __ID_sequenceNumber : 0;
        Integer jumbledSequence = entity.jumbledSequence;
        int __id22 = jumbledSequence != null ? __ID_jumbledSequence : 0;
        Double nmarks = entity.nmarks;
        int __id23 = nmarks != null ? __ID_nmarks : 0;

        // Flag 2 completes the put and yields the object's ID
        long id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __id20, __id20 != 0 ? sectionId.intValue() : 0L, __id21, __id21 != 0 ? sequenceNumber.intValue() : 0L, __id22, __id22 != 0 ? jumbledSequence.intValue() : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, __id23, __id23 != 0 ? nmarks.doubleValue() : 0.0);
        // Storing the returned id back means a later put of this object sends the same value as
        // entity.id.
        entity.id = id;
        return id;
    }

    /**
     * The store calls createCursor with a transaction and a native cursor handle, and each call
     * builds a new QuestionCursor.
     */
    static final class Factory implements CursorFactory<Question> {
        @Override
        public Cursor<Question> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new QuestionCursor(tx, cursor, boxStore);
        }
    }
}
