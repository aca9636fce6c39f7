package com.garlenix.dto.UpdateProfileDto;

/**
 * Reply of get_profile_data and update_profile: the profile under "details".
 */
public class UserDataResponse {

    private Details details;

    public Details getDetails() {
        return details;
    }
}
