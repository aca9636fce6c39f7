/*
 * Groups reminders for one date: a date string and a list of Datum entries, both filled by Gson
 * from the "date" and "data" keys. Parceling writes the date and then the list, and CREATOR reads
 * them back in that order.
 */
package com.garlenix.dto.AllRemindersDto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MedicationReminder implements Serializable, Parcelable
{

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    private final static long serialVersionUID = -3813885118617044236L;
    public static final Creator<MedicationReminder> CREATOR = new Creator<MedicationReminder>() {

        @SuppressWarnings({
                "unchecked"
        })
        public MedicationReminder createFromParcel(Parcel in) {
            MedicationReminder instance = new MedicationReminder();
            instance.date = ((String) in.readValue((String.class.getClassLoader())));
            // readArrayList uses Datum's class loader to resolve the list elements; a list written
            // as null comes back null rather than empty.
            instance.data = in.readArrayList((Datum.class.getClassLoader()));
            return instance;
        }

        public MedicationReminder[] newArray(int size) {
            return (new MedicationReminder[size]);
        }

    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(date);
        // writeList stores each element with writeValue, so every Datum in the list must be a type
        // that Parcel can write.
        dest.writeList(data);
    }

    public int describeContents() {
        return 0;
    }

}
