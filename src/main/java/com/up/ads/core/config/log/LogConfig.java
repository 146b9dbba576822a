package com.up.ads.core.config.log;

/**
 * Switches for the SDK's debug logs; all off in a release.
 */
public class LogConfig {
    /**
     * Not final, so these can be switched at run time.
     */
    public static boolean debug = false;
    public static boolean verbose = false;
    public static boolean networkDebug = false;
}
