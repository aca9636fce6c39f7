package com.garlenix.dto;

import java.util.ArrayList;

/**
 * Reply of get_module_data for function 1 (the doctor's profile). Field names are the JSON keys.
 */
public class DoctorProfileDto {

    private ArrayList<Doctors> doctors;

    public ArrayList<Doctors> getDoctors() {
        return doctors;
    }

    public static class Doctors {
        private String pic;
        private String name;
        private String specialization;
        private String bio;

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getSpecialization() {
            return specialization;
        }

        public String getBio() {
            return bio;
        }
    }
}
