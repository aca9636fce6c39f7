package com.garlenix.seraniti.instructions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of instructions: both instruction lists sit under "data".
 */
public class InstructionsDto {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
