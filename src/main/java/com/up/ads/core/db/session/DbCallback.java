package com.up.ads.core.db.session;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.core.db.cursor.CursorReader;

/**
 * Work run on the event store's DB thread: onBegin, onDatabase with the open database, then onEnd
 * with whether onDatabase completed.
 */
public interface DbCallback {

    /**
     * The reader is null when the callback is run by DbSession.execute.
     */
    void onBegin(DbTask task, CursorReader reader);

    void onDatabase(DbTask task, SQLiteDatabase db);

    /**
     * success is false when onDatabase threw.
     */
    void onEnd(DbTask task, boolean success);
}
