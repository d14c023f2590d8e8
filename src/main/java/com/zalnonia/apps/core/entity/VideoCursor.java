/*
 * Writes Video objects into an ObjectBox store. The factory lets the store open a VideoCursor for
 * a transaction. put reads the four string fields and pairs each with its property id from Video_.
 * It hands them all over in one native call, then copies the id the store returns back into the
 * object.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated ORM class for entity {@link Video}
 */
public final class VideoCursor extends Cursor<Video> {
    
    static final class Factory implements CursorFactory<Video> {
        @Override
        public Cursor<Video> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new VideoCursor(tx, cursorHandle, boxStore);
        }
    }
    
    private static final Video_.VideoIdGetter ID_GETTER = Video_.__ID_GETTER;
    
    /**
     * Property ids are read from Video_ once, when this class loads.
     */
    private final static int __ID_chapterName = Video_.chapterName.id;
    
    private final static int __ID_topicName = Video_.topicName.id;

    private final static int __ID_name = Video_.name.id;
    
    private final static int __ID_path = Video_.path.id;

    
    public VideoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Video_.__INSTANCE, boxStore);
    }
    
    @Override
    public long getId(Video entity) {
        return ID_GETTER.getId(entity);
    }
    
    @SuppressWarnings("unused")
    @Override
    public final long put(Video entity) {
        String chapterName = entity.getChapterName();
        // A null field is passed with id 0, which marks that slot as unused, so no value is
        // written for it; the same holds for the three fields below.
        int __id_chapterName = chapterName != null ? __ID_chapterName : 0;
        String topicName = entity.getTopicName();
        int __id_topicName = topicName != null ? __ID_topicName : 0;
        String name = entity.getName();
        int __id_name = name != null ? __ID_name : 0;
        String path = entity.getPath();
        int __id_path = path != null ? __ID_path : 0;
        
        // FIRST and COMPLETE together mean this single call carries the whole object. When
        // entity.id is 0 the store assigns a new id, otherwise it overwrites the object with that
        // id.
        long __assignedId = Cursor.collect400000(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_chapterName, chapterName, __id_topicName, topicName, __id_name, name, __id_path, path);
        entity.id = __assignedId;
        return __assignedId;
    }
}
