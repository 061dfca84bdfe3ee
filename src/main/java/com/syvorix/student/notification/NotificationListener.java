package com.syvorix.student.notification;

/**
 * 通知接口
 */
public interface NotificationListener {
    /**
     * 处理通知消息
     * @param notification  通知
     */
    public void handleNotification(Notification notification);
}
