/*
 * An immutable message passed by NotificationCenter: a name that observers match on, and an
 * optional body that is null when sent without one.
 */
package com.syvorix.student.notification;

/**
 * 通知: 名称和可选的内容
 */
public class Notification {
    private final String name;
    private final Object body;

    public Notification(String name, Object body) {
        this.name = name;
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public Object getBody() {
        return body;
    }
}
