/*
 * Describes the Pack entity to the object store: its name, entity ID and Java class, seven
 * properties with ordinals, IDs and stored names, the factory that builds PackCursor, and the
 * getter that reads the id field. PackCursor reads its property IDs here, so these values must
 * match what the cursor writes.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Property and cursor metadata for {@link Pack}.
 */
public final class Pack_ implements EntityInfo<Pack> {
	
	public final static String __ENTITY_NAME = "Pack";
	public final static String __DB_NAME = "Pack";
	public final static int __ENTITY_ID = 11;
	public final static Class<Pack> __ENTITY_CLASS = Pack.class;
	public final static CursorFactory<Pack> __CURSOR_FACTORY = new PackCursor.Factory();
	final static PackIdGetter __ID_GETTER = new PackIdGetter();
	
	/**
	 * Must stay above the Property fields, which are built with it during static initialization;
	 * placed below them, it would be passed as null.
	 */
	public final static Pack_ __INSTANCE = new Pack_();
	
	/**
	 * Only id is flagged as the ID property. isOpen, packType and goalCode get snake_case stored
	 * names, while packId, amount and exam pass none.
	 */
	public final static Property<Pack> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
	public final static Property<Pack> packId = new Property<>(__INSTANCE, 1, 2, Integer.class, "packId");
	public final static Property<Pack> isOpen = new Property<>(__INSTANCE, 2, 3, Boolean.class, "isOpen", false, "is_open");
	public final static Property<Pack> amount = new Property<>(__INSTANCE, 3, 4, String.class, "amount");
	public final static Property<Pack> packType = new Property<>(__INSTANCE, 4, 5, String.class, "packType", false, "pack_type");
	public final static Property<Pack> goalCode = new Property<>(__INSTANCE, 5, 6, String.class, "goalCode", false, "goal_code");
	public final static Property<Pack> exam = new Property<>(__INSTANCE, 6, 7, String.class, "exam");
	
	/**
	 * Listed in ordinal order, 0 to 6.
	 */
	public final static Property<Pack>[] __ALL_PROPERTIES = new Property[]{
	id,
	packId,
	isOpen,
	amount,
	packType,
	goalCode,
	exam
	};
	public final static Property<Pack> __ID_PROPERTY = id;
	
	@Override
	public Property<Pack>[] getAllProperties() {
		return __ALL_PROPERTIES;
	}
	
	public Property<Pack> getIdProperty() {
		return __ID_PROPERTY;
	}
	
	@Override
	public IdGetter<Pack> getIdGetter() {
		return __ID_GETTER;
	}
	
	@Override
	public CursorFactory<Pack> getCursorFactory() {
		return __CURSOR_FACTORY;
	}
	
	@Override
	public String getDbName() {
		return __DB_NAME;
	}
	
	@Override
	public Class<Pack> getEntityClass() {
		return __ENTITY_CLASS;
	}
	
	@Override
	public int getEntityId() {
		return __ENTITY_ID;
	}
	
	@Override
	public String getEntityName() {
		return __ENTITY_NAME;
	}
	
	/**
	 * Reads the public id field directly, so a Pack that has never been put reports 0.
	 */
	static final class PackIdGetter implements IdGetter<Pack> {
		@Override
		public long getId(Pack object) {
			return object.id;
		}
	}
	
}
