/*
 * Keeps one process-wide instance that maps each name to a list of observers, and a post calls
 * that name's observers in the order they were added, on the caller's thread. Copy-on-write lists
 * let an observer remove itself during a post without breaking the loop.
 */
package com.solrario.apploader.pingpp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts named notifications to the observers of that name. An observer may remove itself while
 * it receives one.
 */
public class NotificationCenter {
    private static final NotificationCenter DEFAULT_CENTER = new NotificationCenter();
    /**
     * Package-private, so tests in this package can reach it; PingPPTest clears it before each
     * test.
     */
    final Map<String, List<NotificationCenterObserver>> observers = new ConcurrentHashMap<>();

    public interface NotificationCenterObserver {
        void onReceive(String name, Object object);
    }

    public static NotificationCenter defaultCenter() {
        return DEFAULT_CENTER;
    }

    public void addObserver(NotificationCenterObserver observer, String name) {
        // Adding the same observer twice keeps both entries, so it then receives each post twice.
        observers.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>()).add(observer);
    }

    public void removeObserver(NotificationCenterObserver observer, String name) {
        List<NotificationCenterObserver> named = observers.get(name);
        if (named != null) {
            named.remove(observer);
        }
    }

    public void postNotification(String name, Object object) {
        List<NotificationCenterObserver> named = observers.get(name);
        if (named != null) {
            // The loop walks a snapshot, so observers added or removed during this post don't
            // change who receives it.
            for (NotificationCenterObserver observer : named) {
                observer.onReceive(name, object);
            }
        }
    }
}
