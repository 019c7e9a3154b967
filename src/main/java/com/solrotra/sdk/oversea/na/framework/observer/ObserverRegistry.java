package com.solrotra.sdk.oversea.na.framework.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the observers of a subject, each once. Subclasses notify them by iterating observers;
 * an observer may unregister itself (or others) during that iteration, and unregistering one
 * that is not registered does nothing.
 */
public class ObserverRegistry<T> {

    protected final List<T> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(T observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(T observer) {
        observers.remove(observer);
    }
}
