/*
 * Supplies ObjectBox with Assignment's metadata: entity id 25, table name, property descriptors,
 * cursor factory and id accessor. AssignmentCursor takes its property ids from the descriptors
 * here. Most properties are built in the static block, which also sets their database column
 * names.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Assignment_ implements EntityInfo<Assignment> {
    public static final Property<Assignment>[] __ALL_PROPERTIES;
    public static final Class<Assignment> __ENTITY_CLASS = Assignment.class;
    public static final CursorFactory<Assignment> __CURSOR_FACTORY = new AssignmentCursor.Factory();
    static final AssignmentIdGetter __ID_GETTER = new AssignmentIdGetter();
    /**
     * Must be initialised before type and the static block, since every Property is constructed
     * with this instance.
     */
    public static final Assignment_ __INSTANCE = new Assignment_();
    public static final Property<Assignment> __ID_PROPERTY;
    public static final String __DB_NAME = "Assignment";
    public static final int __ENTITY_ID = 25;
    public static final String __ENTITY_NAME = "Assignment";
    public static final Property<Assignment> assignmentId;
    public static final Property<Assignment> id;
    /**
     * Built in its field initialiser with ordinal 2 and id 3. It has no separate database name,
     * unlike the properties built in the static block.
     */
    public static final Property<Assignment> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");
    public static final Property<Assignment> typeId;
    public static final Property<Assignment> xPath;

    static final class AssignmentIdGetter implements IdGetter<Assignment> {
        AssignmentIdGetter() {
        }

        public long getId(Assignment assignment) {
            return assignment.id;
        }
    }

    static {
        Class idType = Long.TYPE;
        // The id property uses ordinal 0 and id 1. The true flag marks it as the entity id.
        Property<Assignment> idProperty = new Property<>(__INSTANCE, 0, 1, idType, "id", true, "id");
        id = idProperty;
        Class integerType = Integer.class;
        // The database column name "assignment_id" differs from the Java field name. The same
        // applies to "type_id" and "xpath" below, so those columns must match these strings.
        Property<Assignment> assignmentIdProperty = new Property<>(__INSTANCE, 1, 2, integerType, "assignmentId", false, "assignment_id");
        assignmentId = assignmentIdProperty;
        Property<Assignment> typeProperty = type;
        Property<Assignment> typeIdProperty = new Property<>(__INSTANCE, 3, 4, integerType, "typeId", false, "type_id");
        typeId = typeIdProperty;
        Property<Assignment> xPathProperty = new Property<>(__INSTANCE, 4, 5, String.class, "xPath", false, "xpath");
        xPath = xPathProperty;
        // Kept in ordinal order 0 to 4. type was already assigned by its field initialiser,
        // because field initialisers run before this block.
        Property[] properties = {idProperty, assignmentIdProperty, typeProperty, typeIdProperty, xPathProperty};
        __ALL_PROPERTIES = properties;
        __ID_PROPERTY = idProperty;
    }

    public Property<Assignment>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public CursorFactory<Assignment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public Class<Assignment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public IdGetter<Assignment> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Assignment> getIdProperty() {
        return __ID_PROPERTY;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
