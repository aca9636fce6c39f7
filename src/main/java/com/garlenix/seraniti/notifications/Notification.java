/*
 * Gson model of one notification: title, message and status bind by field name, while dateAdded
 * and notificationId bind through @SerializedName.
 */
package com.garlenix.seraniti.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification. date_added is "yyyy-MM-dd hh:mm:ss"; status is "1" once read, "0" before, and
 * must not be null.
 */
public class Notification {

    private String title;
    private String message;
    /**
     * Kept as the server string and not parsed here.
     */
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    private String status;
    @SerializedName("notification_id")
    @Expose
    private String notificationId;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lets the status change after parsing, for example to "1" once the notification is read.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
