package com.garlenix.dto.AppointmentDto;

import java.util.List;

/**
 * One department with its doctors, inside MrDataResponseDto. Field names are the JSON keys.
 */
public class DoctorDepartment {

    private String id;
    private String name;
    private List<Doctor> doctor;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Doctor> getDoctor() {
        return doctor;
    }
}
