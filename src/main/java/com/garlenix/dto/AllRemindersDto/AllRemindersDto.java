package com.garlenix.dto.AllRemindersDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of fetch_reminders: both reminder lists sit under the "reminders" object.
 */
public class AllRemindersDto {

    @SerializedName("reminders")
    @Expose
    private Reminders reminders;

    public Reminders getReminders() {
        return reminders;
    }
}
