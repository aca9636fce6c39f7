/*
 * Stand-in for the clinic's backend, which can't be had here. This class holds its state: the
 * clinic's content from the data file, and the patients, sessions, notifications and requests,
 * which live in memory only. It routes each call and answers the accounts and notifications.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

class Clinic {

    /** The app logs the user out on exactly these two messages. */
    static final String NO_USER = "The User is no Longer Available.Contact Admin.";
    static final String OTHER_DEVICE = "You are Logged in other device.";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refused call: its message tells the app what is wrong. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    final JsonObject data;
    final String appId;
    /** The patients: those of the data file, then the registered ones. */
    final List<JsonObject> patients = new ArrayList<>();
    final Content content;
    /** Patient id to the token of the latest sign-in; an older token is refused. */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final Map<String, Function<Map<String, String>, JsonObject>> api = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Clinic(Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        appId = data.get("app_id").getAsString();
        for (JsonElement p : data.getAsJsonArray("patients"))
            addPatient(p.getAsJsonObject());
        content = new Content(this);
        Booking booking = new Booking(this, content);

        api.put("init_app", f -> content.initApp());
        api.put("get_module_data", content::moduleData);
        api.put("get_submodule_list", content::subModules);
        api.put("faq_list", f -> content.faq());
        api.put("request", this::request);
        api.put("instructions", f -> content.instructions(auth(f)));
        api.put("results", f -> content.results(auth(f)));
        api.put("signin", this::signin);
        api.put("email_exists", this::emailExists);
        api.put("register", this::register);
        api.put("get_profile_data", f -> with(reply(true, "Profile details"), "details", details(auth(f))));
        api.put("update_profile", this::updateProfile);
        api.put("unread_notifications_count", this::unreadCount);
        api.put("notifications_list", this::notificationsList);
        api.put("update_notification_status", this::markRead);
        api.put("new_appointment", booking::newAppointment);
        api.put("get_services_details", booking::servicesDetails);
        api.put("check_monthly_availability", booking::monthlyAvailability);
        api.put("fetch_time_slots", booking::timeSlots);
        api.put("confirm_appointment", booking::confirm);
        api.put("reschedule_appointment", booking::reschedule);
        api.put("cancel_appointment", booking::cancel);
        api.put("appointment_list", f -> booking.appointmentList(auth(f), "Appointments", "You have no upcoming appointments."));
        api.put("appointments_reminders", f -> booking.appointmentList(auth(f), "Appointment reminders", "You have no appointment reminders."));
        api.put("fetch_reminders", booking::allReminders);
        api.put("medication_reminder_dates", booking::medicationDates);
        api.put("medication_reminder", booking::medicationOfDay);
    }

    /** The report page of a patient's result, or null. */
    synchronized String report(String patientId, int number) {
        return content.report(patientId, number);
    }

    /** Answers one call, or null when there is no such API. */
    synchronized JsonObject call(String name, Map<String, String> form) {
        Function<Map<String, String>, JsonObject> endpoint = api.get(name);
        if (endpoint == null)
            return null;
        try {
            check(appId.equals(form.get("app_id")), "Unknown app_id: this app is not registered with the clinic.");
            return endpoint.apply(form);
        } catch (Refusal refusal) {
            return reply(false, refusal.getMessage());
        }
    }

    static JsonObject reply(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }

    static JsonObject with(JsonObject reply, String key, JsonElement value) {
        reply.add(key, value);
        return reply;
    }

    static void check(boolean ok, String message) {
        if (!ok)
            throw new Refusal(message);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    /** The signed-in patient the call names, after its token is checked. */
    JsonObject auth(Map<String, String> form) {
        JsonObject patient = patient("id", field(form, "patient_id"));
        check(patient != null, NO_USER);
        check(field(form, "auth_token").equals(tokens.get(str(patient, "id"))), OTHER_DEVICE);
        return patient;
    }

    /** The patient whose key equals the value, ignoring case; null if none. */
    JsonObject patient(String key, String value) {
        for (JsonObject p : patients)
            if (!value.isEmpty() && str(p, key).equalsIgnoreCase(value))
                return p;
        return null;
    }

    static String fullName(JsonObject patient) {
        return (str(patient, "name") + " " + str(patient, "lname")).trim();
    }

    private void addPatient(JsonObject patient) {
        patients.add(patient);
        notify(patient, "Welcome to " + str(data.getAsJsonObject("clinic"), "name"),
                "Your MR number is " + str(patient, "mr_no") + ". Use it to book appointments.");
    }

    private String signIn(JsonObject patient) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes)
            token.append(String.format("%02x", b));
        tokens.put(str(patient, "id"), token.toString());
        return token.toString();
    }

    private JsonObject userDetails(JsonObject patient, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("subscriber_id", str(patient, "id"));
        user.addProperty("auth_token", token);
        user.addProperty("name", fullName(patient));
        user.addProperty("email", str(patient, "email"));
        user.addProperty("mr_no", str(patient, "mr_no"));
        user.addProperty("status", "1");
        return user;
    }

    private JsonObject details(JsonObject patient) {
        JsonObject details = new JsonObject();
        for (String key : new String[]{"name", "lname", "email", "phone", "dob", "sex", "username"})
            details.addProperty(key, str(patient, key));
        return details;
    }

    private JsonObject signin(Map<String, String> form) {
        check(!field(form, "username").isEmpty() && !form.getOrDefault("password", "").isEmpty(),
                "Please enter your username and password.");
        JsonObject patient = patient("username", field(form, "username"));
        check(patient != null && str(patient, "password").equals(form.get("password")), "Invalid username or password.");
        JsonArray users = new JsonArray();
        users.add(userDetails(patient, signIn(patient)));
        return with(reply(true, "Welcome, " + str(patient, "name") + "."), "user_details", users);
    }

    private JsonObject emailExists(Map<String, String> form) {
        JsonObject patient = patient("email", field(form, "email"));
        check(patient != null, "No account is registered with this e-mail.");
        return reply(true, "We have sent a link to reset your password to " + str(patient, "email") + ".");
    }

    /** Checks the profile fields a patient sends; other is the patient being edited, or null. */
    private void checkProfile(Map<String, String> form, JsonObject other, boolean passwordRequired) {
        for (String key : new String[]{"name", "lname", "email", "phone", "dob", "sex", "username"})
            check(!field(form, key).isEmpty() && !field(form, key).equalsIgnoreCase("Sex"), "Please enter your " + label(key) + ".");
        check(EMAIL.matcher(field(form, "email")).matches(), "Please enter a valid e-mail address.");
        check(field(form, "phone").matches("[1-9][0-9]{7,14}"), "Please enter a valid phone number.");
        String password = form.getOrDefault("password", "");
        check(password.length() >= 8 || (!passwordRequired && password.isEmpty()), "The password must have at least 8 characters.");
        JsonObject byName = patient("username", field(form, "username"));
        check(byName == null || byName == other, "The username " + field(form, "username") + " is already taken.");
        JsonObject byEmail = patient("email", field(form, "email"));
        check(byEmail == null || byEmail == other, "The e-mail " + field(form, "email") + " is already registered.");
    }

    private static String label(String key) {
        return key.equals("lname") ? "last name" : key.equals("dob") ? "date of birth" : key.equals("sex") ? "sex" : key;
    }

    private void setProfile(JsonObject patient, Map<String, String> form) {
        for (String key : new String[]{"name", "lname", "email", "phone", "dob", "sex", "username"})
            patient.addProperty(key, field(form, key));
        if (!form.getOrDefault("password", "").isEmpty())
            patient.addProperty("password", form.get("password"));
    }

    private JsonObject register(Map<String, String> form) {
        checkProfile(form, null, true);
        int id = 0, mr = 0;
        for (JsonObject p : patients) {
            id = Math.max(id, Integer.parseInt(str(p, "id")));
            mr = Math.max(mr, Integer.parseInt(str(p, "mr_no")));
        }
        JsonObject patient = new JsonObject();
        patient.addProperty("id", String.valueOf(id + 1));
        patient.addProperty("mr_no", String.valueOf(mr + 1));
        setProfile(patient, form);
        addPatient(patient);
        JsonObject details = userDetails(patient, signIn(patient));
        details.add("id", details.remove("subscriber_id"));
        return with(reply(true, "Registration successful. Your MR number is " + (mr + 1) + "."), "registration_details", details);
    }

    private JsonObject updateProfile(Map<String, String> form) {
        JsonObject patient = auth(form);
        checkProfile(form, patient, false);
        setProfile(patient, form);
        return with(reply(true, "Your profile has been updated."), "details", details(patient));
    }

    /** Adds an unread notification for the patient. */
    void notify(JsonObject patient, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", String.valueOf(notifications.size() + 1));
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("date_added", LocalDateTime.now().format(STAMP));
        n.addProperty("status", "0");
        n.addProperty("patient_id", str(patient, "id"));
        notifications.add(n);
    }

    private List<JsonObject> notificationsOf(JsonObject patient) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notifications)
            if (str(n, "patient_id").equals(str(patient, "id")))
                list.add(0, n);
        return list;
    }

    private JsonObject unreadCount(Map<String, String> form) {
        int unread = 0;
        for (JsonObject n : notificationsOf(auth(form)))
            if (str(n, "status").equals("0"))
                unread++;
        JsonObject reply = reply(true, unread + " unread notifications");
        reply.addProperty("count", String.valueOf(unread));
        return reply;
    }

    private JsonObject notificationsList(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (JsonObject n : notificationsOf(auth(form))) {
            JsonObject copy = n.deepCopy();
            copy.remove("patient_id");
            list.add(copy);
        }
        return with(reply(true, list.size() == 0 ? "You have no notifications." : "Notifications"), "notifications", list);
    }

    private JsonObject markRead(Map<String, String> form) {
        for (JsonObject n : notificationsOf(auth(form)))
            if (str(n, "notification_id").equals(field(form, "notification_id"))) {
                n.addProperty("status", "1");
                return reply(true, "Notification marked as read.");
            }
        throw new Refusal("Notification not found.");
    }

    private JsonObject request(Map<String, String> form) {
        check(!field(form, "name").isEmpty(), "Please enter your name.");
        check(EMAIL.matcher(field(form, "email")).matches(), "Please enter a valid e-mail address.");
        check(field(form, "phone").isEmpty() || field(form, "phone").matches("\\+?[0-9 -]{8,16}"), "Please enter a valid phone number.");
        check(!field(form, "comment").isEmpty(), "Please write your request.");
        JsonObject request = new JsonObject();
        for (String key : new String[]{"name", "email", "phone", "comment", "device_token"})
            request.addProperty(key, field(form, key));
        request.addProperty("received", LocalDateTime.now().format(STAMP));
        requests.add(request);
        return reply(true, "Thank you, " + field(form, "name") + ". We have received your request and will reply to "
                + field(form, "email") + " soon.");
    }
}
