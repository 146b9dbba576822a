package com.up.ads.tool.http;

import com.up.ads.constants.Encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query params appended to a url, url-encoded.
 */
public class UrlQuery {
    /**
     * Keeps insertion order, so params appear in the url in the order they were added. A later
     * value for the same key replaces the earlier one.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * A null map is ignored.
     */
    public UrlQuery addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    /**
     * Adds the params after "?", or after "&" when the url has a query already. Null values are
     * left out.
     */
    public String appendToUrl(String url) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        // Example: "a?x=1" with {k: v} gives "a?x=1&k=v", and "a" gives "a?k=v". A null url is
        // treated as empty and gives "?k=v".
        char separator = builder.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                builder.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), Encoding.CHARSET))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), Encoding.CHARSET));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
