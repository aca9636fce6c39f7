/*
 * Empty marker type that lets slots and medicines share one list.
 */
package com.garlenix.seraniti.reminders;

public interface MedicationRemindersTimeListener  {
}
