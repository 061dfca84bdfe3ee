/*
 * Binds a center-issued id to the names it listens for and to its listener; only this package
 * builds and matches it.
 */
package com.syvorix.student.notification;

import java.util.Arrays;
import java.util.List;

/**
 * 通知观察者: 注册时得到, 凭 id 注销
 */
public class NotificationObserver {
    private final String id;
    private final List<String> names;
    private final NotificationListener listener;

    NotificationObserver(String id, String[] names, NotificationListener listener) {
        this.id = id;
        // Arrays.asList wraps the caller's array, so later changes to that array change what
        // matches.
        this.names = Arrays.asList(names);
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    boolean observes(String name) {
        return names.contains(name);
    }

    NotificationListener getListener() {
        return listener;
    }
}
