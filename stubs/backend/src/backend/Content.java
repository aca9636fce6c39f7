/*
 * Stand-in for the clinic's backend, which can't be had here. This class answers the clinic's
 * content (menus, modules, ads, profile, FAQ, instructions, results) from the data file, in the
 * keys the app's DTOs read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

import static backend.Clinic.check;
import static backend.Clinic.field;
import static backend.Clinic.reply;
import static backend.Clinic.str;
import static backend.Clinic.with;

class Content {

    private final Clinic clinic;
    private final JsonObject data;
    private final JsonObject info;

    Content(Clinic clinic) {
        this.clinic = clinic;
        this.data = clinic.data;
        this.info = data.getAsJsonObject("clinic");
    }

    /** The object with only the given keys of the source, renamed "from:to" where they differ. */
    static JsonObject pick(JsonObject source, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            String[] names = key.split(":");
            o.addProperty(names[names.length - 1], str(source, names[0]));
        }
        return o;
    }

    private JsonArray list(String key, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key))
            out.add(pick(e.getAsJsonObject(), keys));
        return out;
    }

    private JsonArray children(String functionId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("modules"))
            if (str(e.getAsJsonObject(), "parent").equals(functionId))
                out.add(pick(e.getAsJsonObject(), "category", "function_id", "image", "name"));
        return out;
    }

    JsonObject doctor(String id) {
        for (JsonElement e : data.getAsJsonArray("doctors"))
            if (str(e.getAsJsonObject(), "id").equals(id))
                return e.getAsJsonObject();
        return null;
    }

    JsonObject initApp() {
        JsonObject reply = reply(true, "App details");
        reply.add("menus", children("0"));
        reply.add("home_modules", children("9"));
        JsonObject profile = doctor(str(data, "profile_doctor"));
        JsonObject details = new JsonObject();
        details.addProperty("pic", str(profile, "pic"));
        details.addProperty("name", "Dr. " + str(profile, "name"));
        JsonArray appDetails = new JsonArray();
        appDetails.add(details);
        reply.add("app_details", appDetails);
        JsonObject setting = new JsonObject();
        setting.addProperty("Emergency Number", str(info, "emergency_number"));
        setting.addProperty("Logo", str(info, "logo"));
        setting.addProperty("Appointments Available Limit", str(info, "almost_filled_at"));
        JsonArray settings = new JsonArray();
        settings.add(setting);
        reply.add("settings", settings);
        return reply;
    }

    JsonObject subModules(Map<String, String> form) {
        String id = field(form, "function_id");
        JsonArray modules = children(id);
        check(modules.size() > 0, "There are no modules under function " + id + ".");
        JsonObject reply = reply(true, "Sub modules");
        reply.addProperty("app_status", str(data, "app_status"));
        reply.add("sub_modules", modules);
        return reply;
    }

    JsonObject moduleData(Map<String, String> form) {
        String id = field(form, "function_id");
        switch (id) {
            case "30":
            case "31":
                JsonArray ads = new JsonArray();
                for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray(id.equals("30") ? "splash" : "banner"))
                    ads.add(pick(e.getAsJsonObject(), "name", "image", "splash", "link", "seconds:timeInSeconds"));
                return with(reply(true, id.equals("30") ? "Splash ads" : "Banner ads"), "result", ads);
            case "1":
                JsonArray doctors = new JsonArray();
                doctors.add(pick(doctor(str(data, "profile_doctor")), "pic", "name", "specialization", "bio"));
                doctors.get(0).getAsJsonObject().addProperty("name", "Dr. " + str(doctor(str(data, "profile_doctor")), "name"));
                return with(reply(true, "Doctor's profile"), "doctors", doctors);
            case "5":
                return with(reply(true, "Office hours"), "office_hours", officeHours());
            case "7":
                return with(reply(true, "Mission"), "result", pick(info, "mission_title:title", "mission:description"));
            case "8":
                return with(reply(true, "History"), "result", pick(info, "history_image:image", "history:description"));
            case "13":
                return with(reply(true, "Services"), "result", services());
            case "14":
            case "15":
            case "28":
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("education"))
                    if (str(e.getAsJsonObject(), "function_id").equals(id))
                        items.add(pick(e.getAsJsonObject(), "title", "description", "image"));
                return with(reply(true, "Education"), "result", items);
            case "18":
                return with(reply(true, "Location"), "result", pick(info, "building", "town", "district", "state", "zip",
                        "email", "phone", "mobile", "latitude", "longitude"));
            case "23":
                JsonObject social = data.getAsJsonObject("social_media");
                JsonObject result = pick(social, "facebook", "linkedin", "twitter");
                JsonArray videos = new JsonArray();
                for (JsonElement e : social.getAsJsonArray("youtube"))
                    videos.add(pick(e.getAsJsonObject(), "title", "published_by:Published_By", "url:Video_URL"));
                JsonObject channel = new JsonObject();
                channel.add("data", videos);
                JsonArray youTube = new JsonArray();
                youTube.add(channel);
                result.add("YouTube", youTube);
                return with(reply(true, "Social media"), "result", result);
            case "24":
                return with(reply(true, "Web links"), "result", list("web_links", "description", "link"));
            case "27":
                return with(reply(true, "Testimonials"), "result", list("testimonials", "name", "description", "image"));
            default:
                throw new Clinic.Refusal("There is no content for function " + id + ".");
        }
    }

    /** Day ids "1" (Sunday) to "7" (Saturday), each with its sessions as slots. */
    private JsonArray officeHours() {
        JsonArray days = new JsonArray();
        JsonObject hours = data.getAsJsonObject("office_hours");
        for (int i = 0; i < 7; i++) {
            String day = DayOfWeek.SUNDAY.plus(i).getDisplayName(TextStyle.FULL, Locale.US);
            if (!hours.has(day))
                continue;
            JsonArray sessions = new JsonArray();
            for (JsonElement slot : hours.getAsJsonArray(day)) {
                JsonObject session = new JsonObject();
                session.add("slot", slot);
                sessions.add(session);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("day", String.valueOf(i + 1));
            entry.add("session", sessions);
            days.add(entry);
        }
        return days;
    }

    /** One entry per department, holding its services. */
    private JsonArray services() {
        JsonArray out = new JsonArray();
        for (JsonElement d : data.getAsJsonArray("departments")) {
            JsonArray content = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("services"))
                if (str(s.getAsJsonObject(), "department").equals(str(d.getAsJsonObject(), "id")))
                    content.add(pick(s.getAsJsonObject(), "name:title", "description", "image"));
            JsonObject department = pick(d.getAsJsonObject(), "name:title", "image");
            department.add("content", content);
            out.add(department);
        }
        return out;
    }

    JsonObject faq() {
        return with(reply(true, "FAQ"), "result", list("faq", "question", "answer"));
    }

    JsonObject instructions(JsonObject patient) {
        JsonObject lists = new JsonObject();
        lists.add("instructions", data.getAsJsonArray("instructions"));
        lists.add("custom_instructions", patient.has("custom_instructions") ? patient.get("custom_instructions") : new JsonArray());
        return with(reply(true, "Instructions"), "data", lists);
    }

    /** The patient's results, newest first, each linking to its report page on this server. */
    JsonObject results(JsonObject patient) {
        JsonArray out = new JsonArray();
        JsonArray results = patient.has("results") ? patient.getAsJsonArray("results") : new JsonArray();
        for (int i = 0; i < results.size(); i++) {
            JsonObject r = results.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", str(r, "title"));
            item.addProperty("date", LocalDate.now().plusDays(r.get("day").getAsInt()).format(Booking.SHOWN));
            item.addProperty("link", "https://api.example/reports/" + str(patient, "id") + "/" + (i + 1) + ".html");
            out.add(item);
        }
        return with(reply(true, out.size() == 0 ? "You have no results yet." : "Results"), "results", out);
    }

    /** The report page a result links to; null when there is none. */
    String report(String patientId, int number) {
        JsonObject patient = clinic.patient("id", patientId);
        JsonArray results = patient == null || !patient.has("results") ? new JsonArray() : patient.getAsJsonArray("results");
        if (number < 1 || number > results.size())
            return null;
        JsonObject r = results.get(number - 1).getAsJsonObject();
        return "<html><body><h2>" + str(r, "title") + " (" + str(r, "type") + ")</h2>"
                + "<p>Patient: " + Clinic.fullName(patient) + ", MR " + str(patient, "mr_no") + "</p>"
                + "<p>Date: " + LocalDate.now().plusDays(r.get("day").getAsInt()).format(Booking.SHOWN) + "</p>"
                + "<p>Result: " + str(r, "value") + (str(r, "reference").isEmpty() ? "" : " (reference " + str(r, "reference") + ")") + "</p>"
                + "<p>Doctor: Dr. " + str(doctor(str(r, "doctor")), "name") + ": " + str(r, "remarks") + "</p></body></html>";
    }
}
