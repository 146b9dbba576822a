package com.up.ads.constants;

/**
 * The charset of every url-encoded value and uploaded body.
 */
public class Encoding {
    /**
     * A name rather than a Charset, so each use can throw UnsupportedEncodingException.
     */
    public static final String CHARSET = "UTF-8";
}
