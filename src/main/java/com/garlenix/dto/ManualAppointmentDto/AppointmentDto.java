package com.garlenix.dto.ManualAppointmentDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of confirm_appointment and reschedule_appointment: the booked appointment, read from the
 * first element of the list.
 */
public class AppointmentDto {

    @SerializedName("appointment_details")
    @Expose
    private List<AppointmentDetail> appointmentDetails = null;

    public List<AppointmentDetail> getAppointmentDetails() {
        return appointmentDetails;
    }

}
