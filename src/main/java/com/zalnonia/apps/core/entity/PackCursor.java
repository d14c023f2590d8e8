/*
 * Writes Pack entities into the object store within a transaction, splitting the fields over two
 * collect calls: the strings first, then the integer and boolean values together with the ID.
 * Property IDs and the ID getter come from Pack_, and the Factory builds one cursor per
 * transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for working with entity data in a transaction.
 */
public final class PackCursor extends Cursor<Pack> {
	
	private final static Pack_.PackIdGetter ID_GETTER = Pack_.__ID_GETTER;
	
	private final static int __ID_packId = Pack_.packId.id;
	private final static int __ID_isOpen = Pack_.isOpen.id;
	private final static int __ID_amount = Pack_.amount.id;
	private final static int __ID_packType = Pack_.packType.id;
	private final static int __ID_goalCode = Pack_.goalCode.id;
	private final static int __ID_exam = Pack_.exam.id;
	
	public PackCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, Pack_.__INSTANCE, boxStore);
	}
	
	@Override
	public long getId(Pack entity) {
		return ID_GETTER.getId(entity);
	}
	/**
	 * @return The entity ID (same as {@link #getId(Pack)})
	 */
	@Override
	public long put(Pack entity) {
		// A null string passes 0 as its property ID, so that value is skipped.
		String amount = entity.amount;
		int __id4 = amount != null ? __ID_amount : 0;
		String packType = entity.packType;
		int __id5 = packType != null ? __ID_packType : 0;
		String goalCode = entity.goalCode;
		int __id6 = goalCode != null ? __ID_goalCode : 0;
		String exam = entity.exam;
		int __id7 = exam != null ? __ID_exam : 0;
		
		// Only opens the put with the four strings. The 0 here is not the entity's key, which is
		// passed in the closing call.
		collect400000(cursor, 0, PUT_FLAG_FIRST, __id4, amount, __id5, packType, __id6, goalCode, __id7, exam);
		
		Integer packId = entity.packId;
		int __id2 = packId != null ? __ID_packId : 0;
		Boolean isOpen = entity.isOpen;
		int __id3 = isOpen != null ? __ID_isOpen : 0;
		
		// Closes the put with PUT_FLAG_COMPLETE. packId goes in as a long and isOpen as 1 or 0, so
		// true becomes 1. A null value sends ID 0 with value 0, so nothing is stored for it. The
		// last four zeros fill unused slots.
		long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __id2, __id2 == 0 ? 0 : packId, __id3, __id3 == 0 ? 0 : (isOpen? 1 : 0), 0, 0, 0, 0);
		entity.id = __assignedId;
		return __assignedId;
	}
	
	static final class Factory implements CursorFactory<Pack> {
		@Override
		public Cursor<Pack> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new PackCursor(tx, cursor, boxStore);
		}
	}
}
