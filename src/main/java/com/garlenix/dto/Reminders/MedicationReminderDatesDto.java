/*
 * Holds one list of reminder dates as strings; the setter stores the passed list reference and the
 * getter returns that same list.
 */
package com.garlenix.dto.Reminders;

import java.util.ArrayList;

public class MedicationReminderDatesDto {

    private ArrayList<String> reminder_dates;

    public ArrayList<String> getReminder_dates() {
        return reminder_dates;
    }

    public void setReminder_dates(ArrayList<String> reminder_dates) {
        this.reminder_dates = reminder_dates;
    }
}
