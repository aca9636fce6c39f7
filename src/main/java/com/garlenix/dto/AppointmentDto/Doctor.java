package com.garlenix.dto.AppointmentDto;

/**
 * One doctor of a DoctorDepartment; department is the department's id. Field names are the JSON
 * keys.
 */
public class Doctor {

    private String id;
    private String name;
    private String department;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }
}
