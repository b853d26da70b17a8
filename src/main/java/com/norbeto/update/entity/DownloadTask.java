/*
 * Mutable record of one download: a name, a URL, an integer notification id and a
 * NotificationUtils instance, all set through setters; only the id and the notification have
 * getters.
 */
package com.norbeto.update.entity;

import com.norbeto.update.util.NotificationUtils;

/**
 * desc : 下载任务
 */
public class DownloadTask {

    private String name;
    private String url;
    private int notifyID;
    private NotificationUtils notification;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public NotificationUtils getNotification() {
        return notification;
    }

    public void setNotification(NotificationUtils notification) {
        this.notification = notification;
    }
}
