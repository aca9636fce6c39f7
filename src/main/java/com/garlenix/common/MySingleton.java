package com.garlenix.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlenix.dto.UserDto;

/**
 * Login state, the signed-in user, the unread notification count and the push flags, kept in the
 * Constants.SHARED_PREF preferences so they outlive the process. clearPreference empties them all
 * (logout): the user then reads back with null fields and the count as "0".
 */
public class MySingleton {

    private static MySingleton instance;

    private MySingleton() {
    }

    public static MySingleton getInstance() {
        if (instance == null)
            instance = new MySingleton();
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
    }

    public boolean isUserLoggedIn(Context context) {
        return preferences(context).getBoolean(Constants.PREF_IS_LOGGED_IN, false);
    }

    public void setUserLoggedIn(Context context) {
        preferences(context).edit().putBoolean(Constants.PREF_IS_LOGGED_IN, true).apply();
    }

    /**
     * Stores the first user of the array (sign-in replies with an array of users).
     */
    public void setUser(UserDto[] users, Context context) {
        UserDto user = users[0];
        preferences(context).edit()
                .putString(Constants.PREF_SUBSCRIBER_ID, user.getSubscriber_id())
                .putString(Constants.PREF_AUTH_TOKEN, user.getAuth_token())
                .putString(Constants.PREF_USER_NAME, user.getName())
                .putString(Constants.PREF_EMAIL, user.getEmail())
                .putString(Constants.TAG_MR_NO, user.getMr_no())
                .putString(Constants.PREF_STATUS, user.getStatus())
                .apply();
    }

    /**
     * Never null: a fresh UserDto rebuilt from the preferences, with null fields when logged out.
     */
    public UserDto getUser(Context context) {
        SharedPreferences preferences = preferences(context);
        UserDto user = new UserDto();
        user.setSubscriber_id(preferences.getString(Constants.PREF_SUBSCRIBER_ID, null));
        user.setAuth_token(preferences.getString(Constants.PREF_AUTH_TOKEN, null));
        user.setName(preferences.getString(Constants.PREF_USER_NAME, null));
        user.setEmail(preferences.getString(Constants.PREF_EMAIL, null));
        user.setMr_no(preferences.getString(Constants.TAG_MR_NO, null));
        user.setStatus(preferences.getString(Constants.PREF_STATUS, null));
        return user;
    }

    /**
     * "0" until a count is set; setting null (a push without "not_readed") brings "0" back.
     */
    public String getNotificationCount(Context context) {
        return preferences(context).getString(Constants.TAG_NOT_READED, "0");
    }

    public void setNotificationCount(Context context, String count) {
        preferences(context).edit().putString(Constants.TAG_NOT_READED, count).apply();
    }

    /**
     * "1" asks HomeFragment to sync the reminders; "0" when none is pending. "1" is also the
     * default, since a cleared store (after logout) has synced nothing for the next patient.
     */
    public String getUpdateStatus(Context context) {
        return preferences(context).getString(Constants.TAG_UPDATE, "1");
    }

    public void setUpdateStatus(Context context, String status) {
        preferences(context).edit().putString(Constants.TAG_UPDATE, status).apply();
    }

    public void setStatusForAppointmentOrMedicine(Context context, String status) {
        preferences(context).edit().putString(Constants.TAG_APPOINTMENT_OR_MEDICINE, status).apply();
    }

    public String getBookingPatientId(Context context) {
        return preferences(context).getString(Constants.PREF_BOOKING_PATIENT_ID, null);
    }

    public void setBookingPatientId(Context context, String bookingPatientId) {
        preferences(context).edit().putString(Constants.PREF_BOOKING_PATIENT_ID, bookingPatientId).apply();
    }

    public void clearPreference(Context context) {
        preferences(context).edit().clear().apply();
    }
}
