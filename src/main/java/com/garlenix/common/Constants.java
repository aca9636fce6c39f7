/*
 * Holds the app's shared constants: module identifiers, back-stack tags, permission request codes,
 * shared-preference keys, server endpoint URLs, and the JSON and Intent-extra keys exchanged with
 * the server and with broadcasts. Every endpoint is BaseUrl plus a path, built once when the class
 * initialises. Most members are static final with constant values, so the compiler copies them
 * into callers and a change needs those callers recompiled. REGISTRATION_ID, REGISTRATION_NAME and
 * YOUTUBE_VIDEO_THUMBNAIL are plain static fields that any code can reassign.
 */
package com.garlenix.common;

public class Constants {
    public static final String APP_ID = "16";
    public static final String APP_NAME="Doctor App";
    /**
     * Module identifiers are strings, so they must be compared with equals, not ==, e.g. against
     * an id read from a JSON response.
     */
    public static final String ID_RESEARCH = "28";
    public static final String ID_WEB_LINKS = "24";
    public static final String ID_SOCIAL_MEDIA = "23";
    public static final String ID_INSTRUCTIONS = "39";
    public static final String ID_APPOINTMENTS = "10";
    public static final String ID_MEDICATION_REMINDER = "11";
    public static final String BANNER_ID = "31";
    public static final String SPLASH_ID = "30";
    public static final String DOC_IMAGE = "doctor_image";


    public static final String ID_NEWS = "26";
    public static final String ID_PATIENT_TESTIMONIALS = "27";
    public static final String ID_FAQ = "20";
    public static final String ID_CONNECT_WEB = "16";
    public static final String ID_LOCATION = "18";
    public static final String ID_SEND_REQUEST = "19";
    /**
     * Unlike its neighbours, ID_NOTIFICATION holds a key name rather than a numeric id.
     */
    public static final String ID_NOTIFICATION = "notification_id";
    public static final String TAG_Date = "date";
    public static final String STATUS_CODE = "status_code";
    public static final String STATUS_MESSAGE = "status_message";

    // Back stack constants
    public static final String BACK_STACK_HOME = "menu_home";
    /**
     * Tag names for fragment back-stack entries; popping by name needs the same string that was
     * used when the entry was added.
     */
    public static final String BACK_STACK_ABOUT_US = "menu_about_us";


    public static final String BACK_STACK_CONTACT_US = "menu_contact_us";
    public static final String BACK_STACK_MY_PROFILE = "menu_my_profile";


    // USER PERMISSION CONSTANTS
    public static final int READ_CALENDAR = 201;
    /**
     * Passed with a runtime permission request and handed back unchanged to the result callback,
     * which matches on it.
     */
    public static final int GET_LOCATION_PERMISSION = 201;
    public static final int WRITE_CALENDAR = 202;


    // SHARED PREFERENCES CONSTANTS
    public static final String SHARED_PREF = "DOCTORAPP_PREFF";
    /**
     * Keys inside the SHARED_PREF preferences file; renaming one loses values already stored under
     * the old key.
     */
    public static final String PREF_IS_LOGGED_IN = "is_logged_in";
    public static final String PREF_USER_NAME = "name";
    public static final String PREF_EMAIL = "email";
    public static final String PREF_SUBSCRIBER_ID = "subscriber_id";
    public static final String PREF_AUTH_TOKEN = "auth_token";
    public static final String PREF_BOOKING_PATIENT_ID = "booking_patient_id";
    public static final String PREF_STATUS = "status";


    // ALL FUNCTION CALLS (URL)
    public static final String BaseUrl = "https://backend.example/index.php/api/";

    /**
     * Each URL is concatenated with BaseUrl at class initialisation, so changing BaseUrl moves
     * every endpoint together.
     */
    public static final String signInUrl = BaseUrl + "signin";
    public static final String getProfileDataUrl = BaseUrl + "get_profile_data";
    public static final String update_profile = BaseUrl + "update_profile";
    public static final String forgot_password = BaseUrl + "email_exists";
    public static final String registerUrl = BaseUrl + "register";
    /**
     * submenuUrl and submenuListUrl resolve to the same endpoint, as do submenuModuleDataUrl and
     * getBannerAndSplash.
     */
    public static final String submenuUrl = BaseUrl + "get_submodule_list";
    public static final String submenuListUrl = BaseUrl + "get_submodule_list";
    public static final String submenuModuleDataUrl = BaseUrl + "get_module_data";

    public static final String initAppUrl = BaseUrl + "init_app";
    public static final String fetchTimeSlotsUrl = BaseUrl + "fetch_time_slots";
    public static final String resultsUrl = BaseUrl + "results";
    public static final String requestUrl = BaseUrl + "request";

    public static final String appoinmentsListUrl = BaseUrl + "appointment_list";
    public static final String appoinmentsRemindersUrl = BaseUrl + "appointments_reminders";
    public static final String medicationReminderDatesUrl = BaseUrl + "medication_reminder_dates";
    public static final String medicationReminderTimeDetailsUrl = BaseUrl + "medication_reminder";
    public static final String getBannerAndSplash = BaseUrl + "get_module_data";
    public static final String instructionsListUrl = BaseUrl + "instructions";
    public static final String faqListUrl = BaseUrl + "faq_list";
    public static final String getAllServicesDetails = BaseUrl + "get_services_details";
    /**
     * CallDataApi.getAllRemindersApi posts app_id, patient_id and auth_token to this endpoint.
     */
    public static final String getAllRemindersUrl = BaseUrl + "fetch_reminders";
    public static final String getAllUnReadNotificationCountUrl = BaseUrl + "unread_notifications_count";

    public static final String notificationListUrl = BaseUrl + "notifications_list";
    public static final String updateNotificationStatusUrl = BaseUrl + "update_notification_status";
    public static final String confirmAppointmentUrl = BaseUrl + "confirm_appointment";
    public static final String cancelAppointmentUrl = BaseUrl + "cancel_appointment";
    public static final String rescheduleAppointmentUrl = BaseUrl + "reschedule_appointment";
    public static final String checkMonthlyAvailiability = BaseUrl + "check_monthly_availability";

    public static final String sendMrData = BaseUrl + "new_appointment";

    /**
     * These three append fixed path segments to get_module_data, unlike submenuModuleDataUrl,
     * which carries none.
     */
    public static final String doctorProfileUrl =  BaseUrl +"get_module_data/1/3";
    public static final String doctorHistoryUrl = BaseUrl +"get_module_data/8/3";
    public static final String doctorMissionUrl = BaseUrl +"get_module_data/7/3";


    public static final String ID_PATIENT_EDUCATION = "14";
    public static final String ID_PRACTICE_NEWS = "15";
    public static final String ID_SERVICES = "13";
    public static final String ID_RESULT = "12";
    public static final String MR_NUMBER = "mr_no";
    public static final int USERNAME_MIN_LENGTH = 8;
    public static final int PASSWORD_MAX_LENGTH = 8;

    public static final String TAG_APPID = "app_id";//needed to send through all api's in json parameter
    public static final String TAG_PATIENT_ID = "patient_id";//needed to send through all reminders api json parameter
    public static final String TAG_AUTH_TOKEN = "auth_token";//needed to send through all reminders api json parameter
    /**
     * CallDataApi reads this key with JSONObject.getBoolean, which accepts a JSON boolean or the
     * strings "true" and "false" and throws on anything else.
     */
    public static final String TAG_SUCCESS = "success";//needed for all api responses as a json response
    /**
     * TAG_APPOINTMENT, TAG_MEDICATION and TAG_UPDATE have the same text as the extra names
     * CommonBroadCastReceiver reads as literals, as do TAG_NOT_READED and TAG_MESSAGE_BODY, so
     * renaming one side alone stops the other from finding the value.
     */
    public static final String TAG_APPOINTMENT = "appointment";
    public static final String TAG_MEDICATION = "medication";
    public static final String TAG_UPDATE = "update";
    /**
     * The two flags are strings, "1" and "0", rather than booleans or ints.
     */
    public static final String DOC_RESCHEDULE="1";
    public static final String DOC_SCHEDULE="0";


    public static final String TAG_USER_DETAILS = "user_details";

    public static final String TAG_TIME_SLOTS = "time_slot";
    public static final String TAG_SERVICE_ID = "service_id";
    public static final String TAG_TIME_SLOT_POSITION = "position";
    public static final String TAG_BOOKING_DOCTOR_ID = "doctor_id";
    public static final String TAG_BOOKING_PATIENT_ID = "booking_patient_id";
    public static final String TAG_APPOINTMENT_ID = "appointment_id";
    public static final String TAG_DOCTOR_ID = "doctor_id";
//--------------------------registration constants------------------------------------------------

    public static final String TAG_DEVICE_TOKEN = "device_token";
    public static final String TAG_USER_NAME = "username";
    public static final String TAG_MR_NO = "mr_no";
    public static final String TAG_NOT_READED = "not_readed";
    public static final String TAG_APPOINTMENT_OR_MEDICINE="appointment_or_medicine";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_SEX = "sex";
    public static final String TAG_PHONE = "phone";
    /**
     * TAG_APP_ID duplicates TAG_APPID; both give the key app_id.
     */
    public static final String TAG_APP_ID = "app_id";
    public static final String TAG_FIRE_BASE_KEY = "firebase_key";

    /**
     * Mutable static fields shared across the process; they are null until some code assigns them
     * and return to null when the process restarts.
     */
    public static String REGISTRATION_ID;
    public static String REGISTRATION_NAME;
    /**
     * Same key text as TAG_SUCCESS; TAG_REGISTRATION_MESSAGE and TAG_REGISTRATION_MSG are
     * different keys, message and msg.
     */
    public static final String TAG_REGISTRATION_STATUS = "success";
    public static final String TAG_REGISTRATION_DETAILS = "registration_details";
    public static final String TAG_REGISTRATION_MESSAGE = "message";
    public static final String TAG_REGISTRATION_MSG = "msg";
    public static final String TAG_REGISTRATION_ID = "id";
    public static final String TAG_REGISTRATION_NAME = "name";
    public static final String TAG_PASSWORD ="password" ;
    public static final String TAG_NAME = "name";
    public static final String TAG_AGE ="age";
    public static final String TAG_DATE_OF_BIRTH = "dob";
    public static final String TAG_LAST_NAME = "lname";

    public static final String TAG_PAYMENT_ID = "payment_id";
    public static final String TAG_FUNCTION_ID = "function_id";
    public static final String TAG_IS_RESCHEDULE = "is_reschedule";
    public static final String TAG_APPOINTMENT_DATE="appointment_date";
    public static final String TAG_COMMENT ="comment";
    /**
     * Not final, so code can reassign it at run time; it ends in a slash so a path segment can be
     * appended directly.
     */
    public static String YOUTUBE_VIDEO_THUMBNAIL = "https://img.youtube.com/vi/";
    public static final String TAG_RESULTS = "results";
    public static final String TAG_NOTIFICATION_COUNT="count";
    public static final String TAG_MESSAGE_BODY="message_body";

}
