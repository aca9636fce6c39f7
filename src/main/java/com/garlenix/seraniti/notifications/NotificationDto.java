/*
 * Gson fills notifications from the reply's key of the same name.
 */
package com.garlenix.seraniti.notifications;

import java.util.List;

/**
 * Reply of notifications_list.
 */
public class NotificationDto {

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
