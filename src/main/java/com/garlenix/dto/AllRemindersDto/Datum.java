package com.garlenix.dto.AllRemindersDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One time slot of a MedicationReminder ("hh:mm am"/"hh:mm pm") with its medicines.
 * Serializable, so MedicationReminder can write it into a Parcel with writeList.
 */
public class Datum implements Serializable
{

    @SerializedName("slot")
    @Expose
    private String slot;
    @SerializedName("medicines")
    @Expose
    private List<Medicine> medicines = null;

    public String getSlot() {
        return slot;
    }

    public List<Medicine> getMedicines() {
        return medicines;
    }

}
