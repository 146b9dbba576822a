package com.up.ads.core.db.session;

/**
 * One run of a DbCallback, carrying the payload handed to DbSession.execute.
 */
public class DbTask {
    /**
     * Any object, null included. DbSession passes it through unchanged.
     */
    public final Object payload;

    public DbTask(Object payload) {
        this.payload = payload;
    }
}
