/*
 * Describes a manually booked appointment: id, token, date, doctor, time and queue position, all
 * kept as strings exactly as Gson reads them from the JSON keys. The object travels through Java
 * serialization or as a Parcel. writeToParcel emits the six values in a fixed order and CREATOR
 * reads them back in that same order, so any new field has to be added at the same position in
 * both.
 */
package com.garlenix.dto.ManualAppointmentDto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointmentDetail implements Serializable, Parcelable
{

    @SerializedName("appointment_id")
    @Expose
    private String appointmentId;
    @SerializedName("appointment_token")
    @Expose
    private String appointmentToken;
    @SerializedName("appointment_date")
    @Expose
    private String appointmentDate;
    @SerializedName("doctor")
    @Expose
    private String doctor;
    @SerializedName("appointment_time")
    @Expose
    private String appointmentTime;
    /**
     * The queue position is a string, so ordering or arithmetic on it needs an explicit parse,
     * which throws on non-numeric text.
     */
    @SerializedName("queue_position")
    @Expose
    private String queuePosition;
    private final static long serialVersionUID = -5149285442002651932L;
    public static final Creator<AppointmentDetail> CREATOR = new Creator<AppointmentDetail>() {

        @SuppressWarnings({
                "unchecked"
        })
        public AppointmentDetail createFromParcel(Parcel in) {
            // Each readValue call consumes the next value in the Parcel, so the six reads line up
            // one-to-one with the six writes in writeToParcel; a value written as null comes back
            // as null.
            AppointmentDetail instance = new AppointmentDetail();
            instance.appointmentId = ((String) in.readValue((Integer.class.getClassLoader())));
            instance.appointmentToken = ((String) in.readValue((String.class.getClassLoader())));
            instance.appointmentDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.doctor = ((String) in.readValue((String.class.getClassLoader())));

            instance.appointmentTime = ((String) in.readValue((String.class.getClassLoader())));
            instance.queuePosition = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public AppointmentDetail[] newArray(int size) {
            return (new AppointmentDetail[size]);
        }

    };

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getAppointmentToken() {
        return appointmentToken;
    }

    public void setAppointmentToken(String appointmentToken) {
        this.appointmentToken = appointmentToken;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getQueuePosition() {
        return queuePosition;
    }

    public void setQueuePosition(String queuePosition) {
        this.queuePosition = queuePosition;
    }

    /**
     * appointmentId goes first and queuePosition last; CREATOR depends on this exact sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(appointmentId);
        dest.writeValue(appointmentToken);
        dest.writeValue(appointmentDate);
        dest.writeValue(doctor);
        dest.writeValue(appointmentTime);
        dest.writeValue(queuePosition);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

}
