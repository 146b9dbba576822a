package com.up.ads.common.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.up.ads.core.db.cursor.CursorReader;
import com.up.ads.core.db.session.DbCallback;
import com.up.ads.core.db.session.DbTask;
import com.up.ads.core.event.DbSession;
import com.up.ads.core.util.Logger;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores tracked events in the event store, from which EventDbWorker uploads them.
 */
public class Tracker {
    /**
     * Params sent with every event: the app's package, and the user id once it is ready.
     */
    public static Map<String, String> defaultParams = new ConcurrentHashMap<>();

    private static final Tracker instance = new Tracker();

    /**
     * Null until UPAdsSdk.init. Events sent earlier are logged and dropped.
     */
    private DbSession dbSession;

    public static Tracker getInstance() {
        return instance;
    }

    public void setDbSession(DbSession dbSession) {
        this.dbSession = dbSession;
    }

    public Event event(String name) {
        return new Event(name);
    }

    public void logError(String msg) {
        Logger.error(msg);
    }

    public class Event {
        private final String name;
        /**
         * Null means no extra params. A later params call replaces them rather than merging.
         */
        private Map<String, String> params;

        Event(String name) {
            this.name = name;
        }

        public Event params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Stores one row: the event name as key, one JSON line of the name, the default params and
         * the params as value. The worker is then asked to upload.
         */
        public void send() {
            // Read once so the session cannot change in the middle of a send.
            final DbSession session = dbSession;
            if (session == null) {
                logError("Tracker: event before init: " + name);
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("name", name);
                // Defaults are written after the name, so a default named "name" overrides it.
                // Event params come last and override both.
                for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
                // Ends in a newline, so stored values can be joined one event per line.
                final String line = json.toString() + "\n";
                session.execute(new DbCallback() {
                    @Override
                    public void onBegin(DbTask task, CursorReader reader) {
                    }

                    @Override
                    public void onDatabase(DbTask task, SQLiteDatabase db) {
                        ContentValues values = new ContentValues();
                        values.put("key", name);
                        values.put("value", line);
                        // The time is when the database task runs, not when send was called.
                        values.put("date", System.currentTimeMillis());
                        db.insert("EventTable2", null, values);
                    }

                    @Override
                    public void onEnd(DbTask task, boolean success) {
                        // The upload is scheduled whether or not the insert succeeded.
                        session.getHost().scheduleQuery();
                    }
                }, null);
            } catch (Throwable e) {
                // The event is dropped and logged, never thrown to the caller.
                logError("Tracker send " + name + ": " + e.getMessage());
            }
        }
    }
}
