/*
 * Carries one calendar day's availability, a date and an "avalilability" string parsed by Gson. It
 * can be passed between components only as a Parcelable, because it does not implement
 * Serializable.
 */
package com.garlenix.dto.CalendarDto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Appointment implements Parcelable {

    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Gson matches the JSON key by this exact spelling, so changing the string stops the field
     * from being filled.
     */
    @SerializedName("avalilability")
    @Expose
    private String avalilability;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvalilability() {
        return avalilability;
    }

    public void setAvalilability(String avalilability) {
        this.avalilability = avalilability;
    }

    public static final Parcelable.Creator<Appointment> CREATOR = new Parcelable.Creator<Appointment>() {

        @Override
        public Appointment createFromParcel(Parcel in) {
            Appointment instance = new Appointment();
            // Reads date and then avalilability, mirroring writeToParcel; either value may be
            // null.
            instance.date = ((String) in.readValue((String.class.getClassLoader())));
            instance.avalilability = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public Appointment[] newArray(int size) {
            return (new Appointment[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeValue(date);
        dest.writeValue(avalilability);
    }

}
