package data;

import com.zalnonia.apps.core.db.Chapter;

/**
 * A chapter row of the old SQLite store.
 */
public class ChapterResponse extends Chapter {
}
