/*
 * Writes Concept objects into ObjectBox in one native collect call flagged as both first and
 * complete, since only three string values go in. The concept data list is turned into JSON text
 * through ConceptDataConverter before writing, and the id the store returns is set back on the
 * entity. Factory builds a cursor for a given transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

@SuppressWarnings("unused")
public final class ConceptCursor extends Cursor<Concept> {
    private static final Concept_.ConceptIdGetter ID_GETTER = Concept_.__ID_GETTER;

    private static final int __ID_questionCode = Concept_.questionCode.id;

    private static final int __ID_concept = Concept_.concept.id;

    private static final int __ID_conceptsData = Concept_.conceptsData.id;

    /**
     * One converter per cursor, reused across put calls.
     */
    private final Concept.ConceptDataConverter conceptsDataConverter = new Concept.ConceptDataConverter();

    public ConceptCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, Concept_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Concept entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Concept entity) {
        String questionCode = entity.getQuestionCode();
        int __id1 = questionCode != null ? __ID_questionCode : 0;
        String concept = entity.getConcept();
        int __id2 = concept != null ? __ID_concept : 0;

        List<ConceptData> conceptsData = entity.getConceptsData();
        int __id3 = conceptsData != null ? __ID_conceptsData : 0;
        // The converter runs only for a non-null list, so a null list is skipped and never written
        // as text.
        String conceptsDataStr = __id3 != 0 ? conceptsDataConverter.convertToDatabaseValue(conceptsData) : null;

        // The JSON text goes in the third string slot, and the remaining slots carry id 0 and
        // zeros, so the store ignores them. A Concept with id 0 is stored as new and receives the
        // assigned id.
        return entity.id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, questionCode, __id2, concept, __id3, conceptsDataStr, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    }

    static final class Factory implements CursorFactory<Concept> {
        @Override
        public Cursor<Concept> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new ConceptCursor(tx, rawCursor, boxStore);
        }
    }
}
