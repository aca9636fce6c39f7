package com.garlenix.dto.AppointmentDto;

/**
 * The appointment being rescheduled, inside MrDataResponseDto. department, service_id and doctor
 * are ids. Field names are the JSON keys (sevice_name spelled as the code reads it).
 */
public class AppointmentDetail {

    private String department;
    private String service_id;
    private String doctor;
    private String sevice_name;
    private String amount;

    public String getDepartment() {
        return department;
    }

    public String getService_id() {
        return service_id;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getSevice_name() {
        return sevice_name;
    }

    public String getAmount() {
        return amount;
    }
}
