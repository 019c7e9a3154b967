/*
 * Checks that ObserverRegistry lets observers remove themselves while a subclass iterates its
 * observers collection, and that a second removal of the same observer does nothing, so that every
 * observer runs once and the collection ends up empty.
 */
package com.solrotra.sdk.oversea.na.framework.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ObserverRegistryTest {

    /** Notifies the way RastarSdkUser.userInvalid does: iterating observers directly. */
    private static class Subject extends ObserverRegistry<Runnable> {
        void notifyAllObservers() {
            // On a plain ArrayList, removing during this for-each would throw
            // ConcurrentModificationException, so the test only passes if the collection allows
            // it.
            for (Runnable observer : observers) {
                observer.run();
            }
        }
    }

    @Test
    public void observersMayUnregisterWhileBeingNotified() {
        final Subject subject = new Subject();
        final List<String> notified = new ArrayList<>();
        for (final String name : new String[]{"a", "b"}) {
            subject.registerObserver(new Runnable() {
                @Override
                public void run() {
                    notified.add(name);
                    subject.unregisterObserver(this);
                    // Removing an observer that is already gone must be a no-op.
                    subject.unregisterObserver(this);
                }
            });
        }

        subject.notifyAllObservers();

        // Both observers ran, so removing "a" during the loop did not skip "b".
        assertEquals(2, notified.size());
        assertTrue(subject.observers.isEmpty());
    }
}
