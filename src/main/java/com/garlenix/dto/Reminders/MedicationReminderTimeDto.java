/*
 * Models medication reminders grouped by time slot: the outer object holds a list of Reminders,
 * each Reminders entry holds a slot label and a list of Medicines, and each Medicines entry
 * carries one medicine's id, reminder time, details, time difference and enabled flag. Both nested
 * types are inner, non-static classes, so each instance needs an enclosing
 * MedicationReminderTimeDto, and both implement MedicationRemindersTimeListener.
 */
package com.garlenix.dto.Reminders;

import com.garlenix.seraniti.reminders.MedicationRemindersTimeListener;

import java.util.ArrayList;

public class MedicationReminderTimeDto {

    private ArrayList<Reminders> reminders;

    public ArrayList<Reminders> getReminders() {
        return reminders;
    }

    public void setReminders(ArrayList<Reminders> reminders) {
        this.reminders = reminders;
    }

    public class Reminders implements MedicationRemindersTimeListener {
        /**
         * Public as well as having accessors, so the slot can be changed without going through
         * setSlot.
         */
        public String slot;
        private ArrayList<Medicines> medicines;
        /**
         * Starts false; this slot-level flag is stored apart from each medicine's own flag, and
         * nothing here keeps them in step.
         */
        private boolean reminderEnabled = false;

        public String getSlot() {
            return slot;
        }

        public void setSlot(String slot) {
            this.slot = slot;
        }

        public ArrayList<Medicines> getMedicines() {
            return medicines;
        }

        public void setMedicines(ArrayList<Medicines> medicines) {
            this.medicines = medicines;
        }

        public boolean isReminderEnabled() {
            return reminderEnabled;
        }

        public void setReminderEnabled(boolean reminderEnabled) {
            this.reminderEnabled = reminderEnabled;
        }
    }

    public class Medicines implements MedicationRemindersTimeListener {
        private String medicine;

        private String id;
        private String reminder_time;
        private String details;
        /**
         * Plain int with no unit stated here; it stays 0 until set.
         */
        private int timeDifference;
        /**
         * Starts false, independently of the enclosing slot's flag.
         */
        private boolean reminderEnabled = false;

        public String getMedicine() {
            return medicine;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReminder_time() {
            return reminder_time;
        }

        public void setReminder_time(String reminder_time) {
            this.reminder_time = reminder_time;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getTimeDifference() {
            return timeDifference;
        }

        public void setTimeDifference(int timeDifference) {
            this.timeDifference = timeDifference;
        }

        public boolean isReminderEnabled() {
            return reminderEnabled;
        }

        public void setReminderEnabled(boolean reminderEnabled) {
            this.reminderEnabled = reminderEnabled;
        }
    }
}
