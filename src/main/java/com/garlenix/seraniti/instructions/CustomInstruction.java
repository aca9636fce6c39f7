/*
 * Holds one custom instruction, a title and a list of detail lines, in a form Gson can fill from
 * the JSON keys "title" and "details" and Android can pass through a Parcel. The CREATOR reads the
 * two fields back in the same order writeToParcel writes them, so the two must change together.
 */
package com.garlenix.seraniti.instructions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomInstruction implements Serializable, Parcelable
{

    public static final Creator<CustomInstruction> CREATOR = new Creator<CustomInstruction>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CustomInstruction createFromParcel(Parcel in) {
            CustomInstruction instance = new CustomInstruction();
            instance.title = ((String) in.readValue((String.class.getClassLoader())));
            // readArrayList always returns an ArrayList, whatever List type was written, and gives
            // back null when a null list was written.
            instance.details = in.readArrayList((String.class.getClassLoader()));
            return instance;
        }

        public CustomInstruction[] newArray(int size) {
            return (new CustomInstruction[size]);
        }

    }
            ;
    /**
     * A fixed value lets Java serialization keep accepting earlier instances as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 4795315757555062610L;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("details")
    @Expose
    private List<String> details = null;

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The details
     */
    public List<String> getDetails() {
        return details;
    }

    /**
     * @param details The details
     */
    public void setDetails(List<String> details) {
        this.details = details;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeList(details);
    }

    public int describeContents() {
        return 0;
    }

}
