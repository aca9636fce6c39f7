/*
 * Holds a reply's appointments in private fields that have no setters and are filled from JSON by
 * field name. Callers read them only through the getters.
 */
package com.garlenix.dto.AppointmentDto;

/**
 * Reply of appointment_list and appointments_reminders. Field names are the JSON keys; dates are
 * "yyyy-MM-dd", times "hh:mm am"/"hh:mm pm".
 */
public class AppoinmentsListDto {

    private AppoinmentDetails[] appointment_details;

    /**
     * Returns the array itself, not a copy, so changing an element changes this reply.
     */
    public AppoinmentDetails[] getAppointment_details() {
        return appointment_details;
    }

    /**
     * Static nested, so an entry needs no enclosing AppoinmentsListDto to exist.
     */
    public static class AppoinmentDetails {
        private String appointment_id;
        private String appointment_date;
        private String appointment_time;
        private String doctor;
        private String department;

        public String getAppointment_id() {
            return appointment_id;
        }

        public String getAppointment_date() {
            return appointment_date;
        }

        public String getAppointment_time() {
            return appointment_time;
        }

        public String getDoctor() {
            return doctor;
        }

        public String getDepartment() {
            return department;
        }
    }
}
