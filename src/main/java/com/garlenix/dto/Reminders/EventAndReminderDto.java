/*
 * Data holder pairing an event id with a reminder id; its fields are package-private, so code in
 * this package can also set them directly.
 */
package com.garlenix.dto.Reminders;

public class EventAndReminderDto {

    String eventId;
    String reminderId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }
}
