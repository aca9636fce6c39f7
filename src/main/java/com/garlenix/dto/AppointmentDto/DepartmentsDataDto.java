package com.garlenix.dto.AppointmentDto;

/**
 * A department name and id for the department spinner. Built by MakeAppointmentActivity, not read
 * from JSON.
 */
public class DepartmentsDataDto {

    private String departName;
    private String id;

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
