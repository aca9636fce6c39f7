/*
 * Groups the two lists that a successful instructions reply carries: standard ones under
 * "instructions" and custom ones under "custom_instructions". Gson fills both from JSON, and the
 * Parcelable side writes and reads them in that same order.
 */
package com.garlenix.seraniti.instructions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable, Parcelable {

    public static final Creator<Data> CREATOR = new Creator<Data>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Data createFromParcel(Parcel in) {
            Data instance = new Data();
            // Each list is read with its element class's loader so the stored entries can be
            // rebuilt as those classes. The read order must match writeToParcel.
            instance.instructions = in.readArrayList((Instruction.class.getClassLoader()));
            instance.customInstructions = in.readArrayList((CustomInstruction.class.getClassLoader()));
            return instance;
        }

        public Data[] newArray(int size) {
            return (new Data[size]);
        }

    };
    private static final long serialVersionUID = -3853889678181139L;
    @SerializedName("instructions")
    @Expose
    private List<Instruction> instructions = null;
    @SerializedName("custom_instructions")
    @Expose
    private List<CustomInstruction> customInstructions = null;

    /**
     * @return The instructions
     */
    public List<Instruction> getInstructions() {
        return instructions;
    }

    /**
     * @param instructions The instructions
     */
    public void setInstructions(List<Instruction> instructions) {
        this.instructions = instructions;
    }

    /**
     * @return The customInstructions
     */
    public List<CustomInstruction> getCustomInstructions() {
        return customInstructions;
    }

    /**
     * @param customInstructions The custom_instructions
     */
    public void setCustomInstructions(List<CustomInstruction> customInstructions) {
        this.customInstructions = customInstructions;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with writeValue, so every element must be a type Parcel
        // can write. A null list is written as a marker that reads back as null.
        dest.writeList(instructions);
        dest.writeList(customInstructions);
    }

    public int describeContents() {
        return 0;
    }
}
