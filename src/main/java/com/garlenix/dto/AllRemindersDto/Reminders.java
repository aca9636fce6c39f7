/*
 * Combines the medication and appointment reminder lists found under the "medication_reminder" and
 * "appointment_reminder" JSON keys. Both lists start as null and stay null if the JSON omits them,
 * so callers must check before iterating. The Parcel form is the two lists one after the other,
 * medication first, and CREATOR reads them in that same order.
 */
package com.garlenix.dto.AllRemindersDto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Reminders implements Serializable, Parcelable
{

    @SerializedName("medication_reminder")
    @Expose
    private List<MedicationReminder> medicationReminder = null;
    @SerializedName("appointment_reminder")
    @Expose
    private List<AppointmentReminder> appointmentReminder = null;
    private final static long serialVersionUID = 3436490758213391453L;
    public static final Creator<Reminders> CREATOR = new Creator<Reminders>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Reminders createFromParcel(Parcel in) {
            Reminders instance = new Reminders();
            // Each list is resolved with the class loader of its element type; reading the
            // appointment reminders before the medication ones would misalign the Parcel.
            instance.medicationReminder = in.readArrayList((MedicationReminder.class.getClassLoader()));
            instance.appointmentReminder = in.readArrayList((AppointmentReminder.class.getClassLoader()));
            return instance;
        }

        public Reminders[] newArray(int size) {
            return (new Reminders[size]);
        }

    };

    public List<MedicationReminder> getMedicationReminder() {
        return medicationReminder;
    }

    public void setMedicationReminder(List<MedicationReminder> medicationReminder) {
        this.medicationReminder = medicationReminder;
    }

    public List<AppointmentReminder> getAppointmentReminder() {
        return appointmentReminder;
    }

    public void setAppointmentReminder(List<AppointmentReminder> appointmentReminder) {
        this.appointmentReminder = appointmentReminder;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(medicationReminder);
        // writeList passes each nested reminder to writeValue, which records its class and then
        // calls that reminder's own writeToParcel.
        dest.writeList(appointmentReminder);
    }

    public int describeContents() {
        return 0;
    }

}
