package com.zenvenex.facebook;

/**
 * Where a download was started from: the floating button or the notification.
 */
public enum DownloadFrom {
    Popup, Notification;

    public String getText() {
        return name();
    }
}
