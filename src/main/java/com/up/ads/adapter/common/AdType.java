package com.up.ads.adapter.common;

/**
 * Ad types, named as the config's "type" field names them.
 */
public enum AdType {
    EXIT_INNER_SINGLE("exit_inner_single"),
    EXIT_INNER_LIST("exit_inner_list");

    private final String name;

    AdType(String name) {
        this.name = name;
    }

    /**
     * The config's spelling, not the enum constant's name.
     */
    public String getName() {
        return name;
    }
}
