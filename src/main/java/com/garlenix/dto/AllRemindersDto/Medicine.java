package com.garlenix.dto.AllRemindersDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One medicine of a Datum slot. Serializable for the same reason as Datum.
 */
public class Medicine implements Serializable
{

    @SerializedName("medicine")
    @Expose
    private String medicine;

    public String getMedicine() {
        return medicine;
    }

}
