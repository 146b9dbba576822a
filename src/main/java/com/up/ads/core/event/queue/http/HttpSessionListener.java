package com.up.ads.core.event.queue.http;

import com.up.ads.http.session.HttpRequest;

/**
 * Told by HttpSession when a request is done, and asked whether the network is up.
 */
public interface HttpSessionListener {

    /**
     * success reports whether this request went through.
     */
    void onRequestComplete(HttpRequest request, boolean success);

    boolean isNetworkAvailable();
}
