package com.up.ads.core.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.up.ads.common.util.Tracker;
import com.up.ads.core.db.session.DbCallback;
import com.up.ads.core.db.session.DbTask;
import com.up.ads.core.util.Logger;

import java.util.UUID;

/**
 * The event store: the SQLite database of tracked events, used on its own DB thread.
 */
public class DbSession {
    private static final String DB_NAME = "up_ads_events.db";
    private static final String PREFS_NAME = "up_ads";
    private static final String KEY_USER_ID = "user_id";

    private final Context context;
    private final SessionHost host;
    private final SQLiteOpenHelper helper;
    private final Handler dbHandler;
    /**
     * Volatile: it is written on the DB thread and read by isUserIdReady from any thread.
     */
    private volatile String userId;

    /**
     * Hands itself to the host, then reads the user id on the DB thread and resumes the host.
     */
    public DbSession(Context context, SessionHost host) {
        this.context = context.getApplicationContext();
        this.host = host;
        // Version 1 with an empty onUpgrade, so raising the version alone changes no table.
        helper = new SQLiteOpenHelper(this.context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS EventTable2 (ID INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT,"
                        + " sendState TEXT DEFAULT '1', failtime INTEGER DEFAULT 0, extra_int INTEGER DEFAULT 0,"
                        + " level INTEGER DEFAULT 0, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // One thread for all DB work, so posted tasks run one at a time, in post order.
        HandlerThread thread = new HandlerThread("DbSession");
        thread.start();
        dbHandler = new Handler(thread.getLooper());
        // The host gets this session while the user id is still unread, so isUserIdReady is false
        // at first.
        host.setDbSession(this);
        dbHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the DB thread, ahead of any task posted after the constructor returns.
                SharedPreferences prefs = DbSession.this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY_USER_ID, null);
                // A new random id is made only when none is stored. After that the stored one is
                // reused.
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_USER_ID, id).apply();
                }
                // Set before userId, so the default params already hold the id once isUserIdReady
                // turns true.
                Tracker.defaultParams.put("__user_id", id);
                userId = id;
                DbSession.this.host.resumeWaiting();
            }
        });
    }

    public SessionHost getHost() {
        return host;
    }

    /**
     * Runs the callback on the DB thread with a task carrying the payload.
     */
    public void execute(final DbCallback callback, Object payload) {
        final DbTask task = new DbTask(payload);
        dbHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from onDatabase, including one from opening the database, is
                // logged and reported as success false.
                boolean success = false;
                callback.onBegin(task, null);
                try {
                    callback.onDatabase(task, helper.getWritableDatabase());
                    success = true;
                } catch (Throwable e) {
                    Logger.error("DbSession execute: " + e.getMessage());
                }
                callback.onEnd(task, success);
            }
        });
    }

    public boolean isUserIdReady() {
        return userId != null;
    }

    /**
     * False when the service is missing or no active network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
