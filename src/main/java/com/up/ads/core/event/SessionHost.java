package com.up.ads.core.event;

/**
 * The uploader behind a DbSession: asked to query for rows to send, and told when the user id is
 * ready.
 */
public interface SessionHost {

    void scheduleQuery();

    void resumeWaiting();

    /**
     * Called from the DbSession constructor, before the user id is read.
     */
    void setDbSession(DbSession dbSession);

    boolean isNetworkAvailable();
}
