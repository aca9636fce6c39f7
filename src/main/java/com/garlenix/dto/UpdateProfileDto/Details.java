package com.garlenix.dto.UpdateProfileDto;

/**
 * The patient's profile. Field names are the JSON keys; dob is "dd-MMM-yyyy" as the form sends it,
 * sex is "Male", "Female" or "" and must not be null.
 */
public class Details {

    private String name;
    private String lname;
    private String email;
    private String phone;
    private String dob;
    private String sex;
    private String username;

    public String getName() {
        return name;
    }

    public String getLname() {
        return lname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDob() {
        return dob;
    }

    public String getSex() {
        return sex;
    }

    public String getUsername() {
        return username;
    }
}
