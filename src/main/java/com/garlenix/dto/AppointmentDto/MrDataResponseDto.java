package com.garlenix.dto.AppointmentDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of new_appointment: the patient booked for, the departments with their doctors, and the
 * appointment being rescheduled (an empty list for a new booking; MakeAppointmentActivity calls
 * size() on it, so it must be present).
 */
public class MrDataResponseDto {

    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;
    private List<DoctorDepartment> doctorDepartments;
    private List<AppointmentDetail> appointment_details;

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public List<DoctorDepartment> getDoctorDepartments() {
        return doctorDepartments;
    }

    public List<AppointmentDetail> getAppointment_details() {
        return appointment_details;
    }

    public static class UserDetails {
        private String name;
        private String email;
        private String phone;
        @SerializedName("booking_patient_id")
        @Expose
        private String bookingPatientId;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getBookingPatientId() {
            return bookingPatientId;
        }
    }
}
