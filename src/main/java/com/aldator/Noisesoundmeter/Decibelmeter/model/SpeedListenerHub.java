/*
 * Keeps one process-wide list of SpeedListener objects and calls each of them with a new reading
 * interval. Listeners must remove themselves when they go away, because the hub holds them
 * strongly for as long as the process lives.
 */
package com.aldator.Noisesoundmeter.Decibelmeter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every registered listener when the reading speed ("speed_db") changes in the settings.
 */
public class SpeedListenerHub {
    private static final SpeedListenerHub instance = new SpeedListenerHub();
    /**
     * A plain list: adding the same listener twice makes it called twice, and remove takes out
     * only one occurrence.
     */
    private final List<SpeedListener> listeners = new ArrayList<>();

    public static SpeedListenerHub getInstance() {
        return instance;
    }

    public void addListener(SpeedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpeedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread. A listener that adds
     * or removes during this loop makes the iterator throw ConcurrentModificationException.
     */
    public void notifySpeedChanged(int newSpeedMs) {
        for (SpeedListener listener : listeners) {
            listener.onSpeedChanged(newSpeedMs);
        }
    }
}
