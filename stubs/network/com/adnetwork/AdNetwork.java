/*
 * Stand-in for the outside ad networks that fill banners, interstitials and reward videos; not
 * the real networks. A slot is answered "failed" unless a test's own call to fill() has filled it,
 * and events reach the listeners of a slot only from a test's own call to fire().
 */
package com.adnetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdNetwork {
    public static final String EVENT_DISPLAYED = "displayed";
    public static final String EVENT_CLICKED = "clicked";
    public static final String EVENT_CLOSED = "closed";
    public static final String EVENT_REWARD = "reward";
    public static final String EVENT_NO_REWARD = "no_reward";

    public interface Listener {
        void onAnswer(String slot, boolean filled);

        void onEvent(String slot, String event);
    }

    private static final Set<String> filledSlots = new HashSet<>();
    private static final Map<String, List<Listener>> listeners = new HashMap<>();

    private AdNetwork() {
    }

    /**
     * Asks for an ad of the slot: the listener is answered now, and gets the slot's later events.
     */
    public static synchronized void load(String slot, Listener listener) {
        List<Listener> slotListeners = listeners.get(slot);
        if (slotListeners == null) {
            slotListeners = new ArrayList<>();
            listeners.put(slot, slotListeners);
        }
        if (!slotListeners.contains(listener)) {
            slotListeners.add(listener);
        }
        listener.onAnswer(slot, filledSlots.contains(slot));
    }

    /**
     * A test's own call: the slot has an ad from now on, and its listeners are answered so.
     */
    public static synchronized void fill(String slot) {
        filledSlots.add(slot);
        for (Listener listener : listenersOf(slot)) {
            listener.onAnswer(slot, true);
        }
    }

    /**
     * A test's own call: the event happens on the slot's ad.
     */
    public static synchronized void fire(String slot, String event) {
        for (Listener listener : listenersOf(slot)) {
            listener.onEvent(slot, event);
        }
    }

    private static List<Listener> listenersOf(String slot) {
        List<Listener> slotListeners = listeners.get(slot);
        return slotListeners == null ? new ArrayList<Listener>() : new ArrayList<>(slotListeners);
    }
}
