/*
 * Holds one appointment reminder as four strings that Gson fills from the JSON keys named in the
 * annotations. The object can move between Android components through Java serialization or as a
 * Parcel. On the Parcel path, writeToParcel writes the fields in a fixed order and CREATOR reads
 * them back in that same order, so the two must always be changed together.
 */
package com.garlenix.dto.AllRemindersDto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointmentReminder implements Serializable, Parcelable
{

    @SerializedName("appointment_id")
    @Expose
    private String appointmentId;
    @SerializedName("doctor")
    @Expose
    private String doctor;
    @SerializedName("appointment_date")
    @Expose
    private String appointmentDate;
    @SerializedName("appointment_time")
    @Expose
    private String appointmentTime;
    /**
     * Fixed serialization id; changing it makes instances serialized under the old value
     * unreadable by this class.
     */
    private final static long serialVersionUID = 2477883678095772727L;
    public static final Creator<AppointmentReminder> CREATOR = new Creator<AppointmentReminder>() {

        @SuppressWarnings({
                "unchecked"
        })
        public AppointmentReminder createFromParcel(Parcel in) {
            AppointmentReminder instance = new AppointmentReminder();
            instance.appointmentId = ((String) in.readValue((String.class.getClassLoader())));
            instance.doctor = ((String) in.readValue((String.class.getClassLoader())));
            instance.appointmentDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.appointmentTime = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public AppointmentReminder[] newArray(int size) {
            return (new AppointmentReminder[size]);
        }

    };

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    /**
     * The field order here defines the Parcel layout that CREATOR consumes, so a new field must be
     * written here and read there at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(appointmentId);
        dest.writeValue(doctor);
        dest.writeValue(appointmentDate);
        dest.writeValue(appointmentTime);
    }

    public int describeContents() {
        return 0;
    }

}
