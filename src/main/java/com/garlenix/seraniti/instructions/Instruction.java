package com.garlenix.seraniti.instructions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One instruction with the lines to follow before and after. Serializable, so Data can write it
 * into a Parcel with writeList; the list screen passes it on as JSON.
 */
public class Instruction implements Serializable
{

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("before")
    @Expose
    private List<String> before = null;
    @SerializedName("after")
    @Expose
    private List<String> after = null;

    public String getTitle() {
        return title;
    }

    public List<String> getBefore() {
        return before;
    }

    public List<String> getAfter() {
        return after;
    }

}
