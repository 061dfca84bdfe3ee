/*
 * A process-wide publish and subscribe hub. register returns an observer whose id later
 * unregisters it. sendNotification matches observers by name under the lock, then calls their
 * listeners outside the lock on the main thread. It does this at once when already on the main
 * thread, and otherwise through a posted Handler message.
 */
package com.syvorix.student.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心: 按名称注册监听, 发送的通知在主线程送达
 */
public class NotificationCenter {
    private static NotificationCenter instance;

    /**
     * Insertion order is kept, so listeners are called in the order they registered.
     */
    private final Map<String, NotificationObserver> observers = new LinkedHashMap<String, NotificationObserver>();
    /**
     * Ids run 1, 2, 3 as strings; unregistering an unknown id does nothing.
     */
    private int nextId = 1;

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public synchronized NotificationObserver register(String[] names, NotificationListener listener) {
        NotificationObserver observer = new NotificationObserver(String.valueOf(nextId++), names, listener);
        observers.put(observer.getId(), observer);
        return observer;
    }

    public synchronized void unregister(String id) {
        observers.remove(id);
    }

    public void sendNotification(String name) {
        sendNotification(name, null);
    }

    public void sendNotification(String name, Object body) {
        final Notification notification = new Notification(name, body);
        // A snapshot, so listeners may register or unregister during delivery; an observer removed
        // after the snapshot but before a posted delivery still receives it.
        final List<NotificationObserver> receivers = new ArrayList<NotificationObserver>();
        synchronized (this) {
            for (NotificationObserver observer : observers.values()) {
                if (observer.observes(name)) {
                    receivers.add(observer);
                }
            }
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (NotificationObserver observer : receivers) {
                    observer.getListener().handleNotification(notification);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
