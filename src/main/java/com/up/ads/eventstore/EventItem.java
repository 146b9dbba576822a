package com.up.ads.eventstore;

/**
 * One request for a query of the event store, stamped with when it was made.
 */
public class EventItem {
    public long timestamp;

    public static EventItem create() {
        EventItem item = new EventItem();
        // Wall-clock millis, so the value moves if the device clock is changed.
        item.timestamp = System.currentTimeMillis();
        return item;
    }
}
