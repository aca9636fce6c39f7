package com.garlenix.dto;

/**
 * The signed-in user. Gson fills it from the "user_details" array of the sign-in reply (field
 * names are the JSON keys); MySingleton stores it and rebuilds it.
 */
public class UserDto {

    private String subscriber_id;
    private String auth_token;
    private String name;
    private String email;
    private String mr_no;
    private String status;

    public String getSubscriber_id() {
        return subscriber_id;
    }

    public void setSubscriber_id(String subscriber_id) {
        this.subscriber_id = subscriber_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMr_no() {
        return mr_no;
    }

    public void setMr_no(String mr_no) {
        this.mr_no = mr_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
