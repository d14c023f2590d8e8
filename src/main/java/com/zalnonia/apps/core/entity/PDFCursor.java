/*
 * Writes PDF entities into the object store inside a transaction, mapping each string field to a
 * property ID taken from PDF_ and reading the entity ID through PDF_'s ID getter. The nested
 * Factory gives the store a way to build one cursor per transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for working with entity data in a transaction.
 */
public final class PDFCursor extends Cursor<PDF> {
	
	private final static PDF_.PDFIdGetter ID_GETTER = PDF_.__ID_GETTER;
	
    /**
     * Property IDs are read from PDF_ once, when the class loads.
     */
    private final static int __ID_chapterName = PDF_.chapterName.id;
    private final static int __ID_topicName = PDF_.topicName.id;
    private final static int __ID_name = PDF_.name.id;
    private final static int __ID_path = PDF_.path.id;

	public PDFCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, PDF_.__INSTANCE, boxStore);
	}

	@Override
	public long getId(PDF entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
    public long put(PDF entity) {
    	// A null string passes 0 in place of its property ID, so that value is left out of the
    	// stored object.
    	String chapterName = entity.chapterName;
    	int __id2 = chapterName != null ? __ID_chapterName : 0;
    	String topicName = entity.topicName;
    	int __id3 = topicName != null ? __ID_topicName : 0;
    	String name = entity.name;
    	int __id4 = name != null ? __ID_name : 0;
    	String path = entity.path;
    	int __id5 = path != null ? __ID_path : 0;
    	
        // All four strings fit in one call, so it carries both the first and the complete flags.
        // An entity id of 0 asks the store for a new ID, which is written back into the entity so
        // that later puts update the same object.
        long __assignedId = collect400000(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, chapterName, __id3, topicName, __id4, name, __id5, path);
        entity.id = __assignedId;

        return __assignedId;
    }
	
    static final class Factory implements CursorFactory<PDF> {
        @Override
        public Cursor<PDF> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PDFCursor(tx, cursor, boxStore);
        }
    }
}
