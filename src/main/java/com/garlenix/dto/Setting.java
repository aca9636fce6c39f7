/*
 * Holds app settings delivered as JSON: an emergency number, a logo value and the appointments
 * available limit, each as a string. Gson fills them from keys that contain spaces and capitals.
 * The object can be passed on as a Serializable or as a Parcel whose three values are written and
 * read in the same order.
 */
package com.garlenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Setting implements Serializable, Parcelable
{

    /**
     * SerializedName lets a JSON key with spaces map to a Java field; the key must match exactly,
     * including case.
     */
    @SerializedName("Emergency Number")
    @Expose
    private String emergencyNumber;
    @SerializedName("Logo")
    @Expose
    private String logo;
    /**
     * The limit arrives as a string, so code that compares counts against it has to parse it first
     * and handle null when the key is absent.
     */
    @SerializedName("Appointments Available Limit")
    @Expose
    private String appointmentsAvailableLimit;
    private final static long serialVersionUID = -754837212088899352L;
    public static final Creator<Setting> CREATOR = new Creator<Setting>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Setting createFromParcel(Parcel in) {
            Setting instance = new Setting();
            instance.emergencyNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.logo = ((String) in.readValue((String.class.getClassLoader())));
            instance.appointmentsAvailableLimit = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Setting[] newArray(int size) {
            return (new Setting[size]);
        }

    };

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAppointmentsAvailableLimit() {
        return appointmentsAvailableLimit;
    }

    public void setAppointmentsAvailableLimit(String appointmentsAvailableLimit) {
        this.appointmentsAvailableLimit = appointmentsAvailableLimit;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(emergencyNumber);
        dest.writeValue(logo);
        dest.writeValue(appointmentsAvailableLimit);
    }

    public int describeContents() {
        return 0;
    }

}
