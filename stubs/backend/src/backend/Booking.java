/*
 * Stand-in for the clinic's backend, which can't be had here. This class keeps the appointments
 * in memory and computes time slots and each month's availability from the doctors' weekly
 * schedules, holidays and bookings; the reminders come from the patient's upcoming appointments
 * and prescriptions, with dates counted from today.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static backend.Clinic.check;
import static backend.Clinic.field;
import static backend.Clinic.reply;
import static backend.Clinic.str;
import static backend.Clinic.with;

class Booking {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter REMINDER_DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy (EEEE)", Locale.US);

    static class Appointment {
        int id;
        /** The signed-in patient who booked, and the patient (by MR number) it is for; "0" for others. */
        String bookedBy, patient, doctor, service, time;
        LocalDate date;
        boolean cancelled;
    }

    private final Clinic clinic;
    private final Content content;
    private final List<Appointment> appointments = new ArrayList<>();

    /** Books the data file's appointments: other patients' and the sample patients' own. */
    Booking(Clinic clinic, Content content) {
        this.clinic = clinic;
        this.content = content;
        for (JsonElement e : clinic.data.getAsJsonArray("booked_by_others")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject doctor = content.doctor(str(b, "doctor"));
            LocalDate date = workingDay(doctor, b.get("working_day").getAsInt());
            List<String> slots = slots(doctor, date);
            for (String slot : slots.subList(0, Math.max(0, slots.size() - b.get("free").getAsInt())))
                if (free(doctor, date, slot, null))
                    book("0", "0", doctor, firstService(doctor), date, slot);
        }
        for (JsonObject p : clinic.patients)
            if (p.has("appointments"))
                for (JsonElement e : p.getAsJsonArray("appointments")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject doctor = content.doctor(str(a, "doctor"));
                    LocalDate date = workingDay(doctor, a.get("working_day").getAsInt());
                    book(str(p, "id"), str(p, "id"), doctor, str(a, "service"), date, slot(doctor, date, str(a, "time"), null));
                }
    }

    private Appointment book(String bookedBy, String patient, JsonObject doctor, String service, LocalDate date, String time) {
        Appointment a = new Appointment();
        a.id = appointments.size() + 1;
        a.bookedBy = bookedBy;
        a.patient = patient;
        a.doctor = str(doctor, "id");
        a.service = service;
        a.date = date;
        a.time = time;
        appointments.add(a);
        return a;
    }

    /** The n-th day after today on which the doctor consults. */
    private LocalDate workingDay(JsonObject doctor, int n) {
        LocalDate date = LocalDate.now();
        for (int found = 0; found < n; ) {
            date = date.plusDays(1);
            check(date.isBefore(LocalDate.now().plusYears(1)), drName(doctor) + " has no working days.");
            if (!slots(doctor, date).isEmpty())
                found++;
        }
        return date;
    }

    private static String firstService(JsonObject doctor) {
        return doctor.getAsJsonObject("fees").keySet().iterator().next();
    }

    private static Set<LocalDate> holidays(JsonObject doctor, int year) {
        Set<LocalDate> days = new TreeSet<>();
        for (JsonElement md : doctor.getAsJsonArray("holidays"))
            days.add(LocalDate.parse(year + "-" + md.getAsString(), DAY));
        return days;
    }

    /** The doctor's slots on the date, "hh:mm AM", every slot_minutes through each session. */
    List<String> slots(JsonObject doctor, LocalDate date) {
        List<String> slots = new ArrayList<>();
        JsonArray sessions = doctor.getAsJsonObject("schedule").getAsJsonArray(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
        if (sessions == null || holidays(doctor, date.getYear()).contains(date))
            return slots;
        int step = doctor.get("slot_minutes").getAsInt();
        for (JsonElement session : sessions) {
            String[] range = session.getAsString().split("-");
            LocalTime end = LocalTime.parse(range[1].trim(), TIME);
            for (LocalTime t = LocalTime.parse(range[0].trim(), TIME); !t.plusMinutes(step).isAfter(end); t = t.plusMinutes(step))
                slots.add(t.format(TIME));
        }
        return slots;
    }

    private List<Appointment> active(String doctorId, LocalDate date, Appointment except) {
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : appointments)
            if (!a.cancelled && a != except && a.doctor.equals(doctorId) && a.date.equals(date))
                list.add(a);
        return list;
    }

    /** Whether the slot is still ahead and not booked by anyone but except. */
    private boolean free(JsonObject doctor, LocalDate date, String time, Appointment except) {
        if (date.isBefore(LocalDate.now()) || date.equals(LocalDate.now()) && !LocalTime.parse(time, TIME).isAfter(LocalTime.now()))
            return false;
        for (Appointment a : active(str(doctor, "id"), date, except))
            if (a.time.equalsIgnoreCase(time))
                return false;
        return true;
    }

    private JsonObject doctor(Map<String, String> form) {
        JsonObject doctor = content.doctor(field(form, "doctor_id"));
        check(doctor != null, "Please select a doctor.");
        return doctor;
    }

    private static LocalDate date(Map<String, String> form) {
        try {
            return LocalDate.parse(field(form, "appointment_date"), DAY);
        } catch (DateTimeParseException e) {
            throw new Clinic.Refusal("Please choose a valid date.");
        }
    }

    private static String drName(JsonObject doctor) {
        return "Dr. " + str(doctor, "name");
    }

    /** Checks that the doctor consults on the date and that the slot is one of the day's and free. */
    private String slot(JsonObject doctor, LocalDate date, String time, Appointment except) {
        check(!date.isBefore(LocalDate.now()), "Please choose today or a later date.");
        List<String> slots = slots(doctor, date);
        check(!slots.isEmpty(), drName(doctor) + " does not consult on " + date.format(SHOWN) + ".");
        for (String slot : slots)
            if (slot.equalsIgnoreCase(time)) {
                check(free(doctor, date, slot, except), "The " + slot + " slot is no longer available. Please choose another.");
                return slot;
            }
        throw new Clinic.Refusal("Please choose one of " + drName(doctor) + "'s time slots.");
    }

    /** Refuses a second appointment of the patient with the doctor on one day. */
    private void checkSingle(JsonObject patient, JsonObject doctor, LocalDate date, Appointment except) {
        for (Appointment a : active(str(doctor, "id"), date, except))
            check(!a.patient.equals(str(patient, "id")), Clinic.fullName(patient) + " already has an appointment with "
                    + drName(doctor) + " on " + date.format(SHOWN) + " at " + a.time + ".");
    }

    private JsonObject bookingPatient(Map<String, String> form) {
        JsonObject patient = clinic.patient("id", field(form, "booking_patient_id"));
        check(patient != null, "Please enter the patient's MR number again.");
        return patient;
    }

    /** The not cancelled appointment the form names, booked by or for the signed-in patient. */
    private Appointment own(JsonObject patient, Map<String, String> form) {
        String id = str(patient, "id");
        for (Appointment a : appointments)
            if (!a.cancelled && String.valueOf(a.id).equals(field(form, "appointment_id")) && (a.bookedBy.equals(id) || a.patient.equals(id)))
                return a;
        throw new Clinic.Refusal("Appointment not found.");
    }

    private void notify(Appointment a, String title, String message) {
        clinic.notify(clinic.patient("id", a.bookedBy), title, message);
        if (!a.patient.equals(a.bookedBy))
            clinic.notify(clinic.patient("id", a.patient), title, message);
    }

    private String describe(Appointment a) {
        return "with " + drName(content.doctor(a.doctor)) + " on " + a.date.format(SHOWN) + " at " + a.time;
    }

    /** Reply of confirm and reschedule: the appointment with its token (the slot's number) and queue position. */
    private JsonObject details(Appointment a, String message) {
        JsonObject doctor = content.doctor(a.doctor);
        List<Appointment> day = active(a.doctor, a.date, null);
        day.sort(Comparator.comparing(x -> LocalTime.parse(x.time, TIME)));
        JsonObject d = new JsonObject();
        d.addProperty("appointment_id", String.valueOf(a.id));
        d.addProperty("appointment_token", String.valueOf(slots(doctor, a.date).indexOf(a.time) + 1));
        d.addProperty("appointment_date", a.date.format(DAY));
        d.addProperty("doctor", str(doctor, "name"));
        d.addProperty("appointment_time", a.time);
        d.addProperty("queue_position", String.valueOf(day.indexOf(a) + 1));
        JsonArray list = new JsonArray();
        list.add(d);
        return with(reply(true, message), "appointment_details", list);
    }

    JsonObject newAppointment(Map<String, String> form) {
        JsonObject patient = clinic.auth(form);
        String mr = field(form, "mr_no");
        check(!mr.isEmpty(), "Please enter the MR number.");
        JsonObject forPatient = clinic.patient("mr_no", mr);
        check(forPatient != null, "No patient is registered with MR number " + mr + ".");
        JsonArray rescheduled = new JsonArray();
        if (!field(form, "appointment_id").isEmpty()) {
            Appointment a = own(patient, form);
            JsonObject doctor = content.doctor(a.doctor);
            JsonObject d = new JsonObject();
            d.addProperty("department", str(doctor, "department"));
            d.addProperty("service_id", a.service);
            d.addProperty("doctor", a.doctor);
            d.addProperty("sevice_name", str(service(a.service), "name"));
            d.addProperty("amount", str(doctor.getAsJsonObject("fees"), a.service));
            rescheduled.add(d);
        }
        JsonObject user = new JsonObject();
        user.addProperty("name", Clinic.fullName(forPatient));
        user.addProperty("email", str(forPatient, "email"));
        user.addProperty("phone", str(forPatient, "phone"));
        user.addProperty("booking_patient_id", str(forPatient, "id"));
        JsonArray departments = new JsonArray();
        for (JsonElement e : clinic.data.getAsJsonArray("departments")) {
            JsonObject department = Content.pick(e.getAsJsonObject(), "id", "name");
            JsonArray doctors = new JsonArray();
            for (JsonElement doc : clinic.data.getAsJsonArray("doctors"))
                if (str(doc.getAsJsonObject(), "department").equals(str(department, "id"))) {
                    JsonObject doctor = Content.pick(doc.getAsJsonObject(), "id", "name", "department");
                    doctor.addProperty("name", drName(doc.getAsJsonObject()));
                    doctors.add(doctor);
                }
            department.add("doctor", doctors);
            departments.add(department);
        }
        JsonObject reply = reply(true, "Booking for " + Clinic.fullName(forPatient) + ", MR " + mr + ".");
        reply.add("user_details", user);
        reply.add("doctorDepartments", departments);
        reply.add("appointment_details", rescheduled);
        return reply;
    }

    private JsonObject service(String id) {
        for (JsonElement e : clinic.data.getAsJsonArray("services"))
            if (str(e.getAsJsonObject(), "id").equals(id))
                return e.getAsJsonObject();
        return new JsonObject();
    }

    JsonObject servicesDetails(Map<String, String> form) {
        clinic.auth(form);
        JsonObject doctor = doctor(form);
        JsonArray services = new JsonArray();
        for (Map.Entry<String, JsonElement> fee : doctor.getAsJsonObject("fees").entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("id", fee.getKey());
            s.addProperty("service_name", str(service(fee.getKey()), "name"));
            s.addProperty("amount_payable", fee.getValue().getAsString());
            services.add(s);
        }
        return with(reply(true, "Services of " + drName(doctor)), "services_details", services);
    }

    /** The month's days off by weekday, holidays, and each open day's availability from today on. */
    JsonObject monthlyAvailability(Map<String, String> form) {
        clinic.auth(form);
        JsonObject doctor = doctor(form);
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(field(form, "year")), Integer.parseInt(field(form, "month")));
        } catch (RuntimeException e) {
            throw new Clinic.Refusal("Please give a valid month and year.");
        }
        JsonArray weekHolidays = new JsonArray();
        for (int i = 0; i < 7; i++)
            if (!doctor.getAsJsonObject("schedule").has(DayOfWeek.SUNDAY.plus(i).getDisplayName(TextStyle.FULL, Locale.US)))
                weekHolidays.add(i + 1);
        JsonArray holidays = new JsonArray();
        for (LocalDate day : holidays(doctor, month.getYear()))
            if (YearMonth.from(day).equals(month))
                holidays.add(day.format(DAY));
        int almostFilledAt = Integer.parseInt(str(clinic.data.getAsJsonObject("clinic"), "almost_filled_at"));
        JsonArray days = new JsonArray();
        for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()); day = day.plusDays(1)) {
            if (day.isBefore(LocalDate.now()) || slots(doctor, day).isEmpty())
                continue;
            int free = 0;
            for (String slot : slots(doctor, day))
                if (free(doctor, day, slot, null))
                    free++;
            JsonObject d = new JsonObject();
            d.addProperty("date", day.format(DAY));
            d.addProperty("avalilability", free == 0 ? "Filled" : free <= almostFilledAt ? "Almost Filled" : "Available");
            days.add(d);
        }
        JsonObject reply = reply(true, "Availability of " + drName(doctor) + " in "
                + month.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + month.getYear());
        reply.add("week_holidays", weekHolidays);
        reply.add("holidays", holidays);
        reply.add("appointments", days);
        return reply;
    }

    /** Every slot of the day, "avalilable" "true" or "false"; the app lists them only under the message "Time slots". */
    JsonObject timeSlots(Map<String, String> form) {
        clinic.auth(form);
        JsonObject doctor = doctor(form);
        LocalDate date = date(form);
        JsonObject forPatient = bookingPatient(form);
        check(!date.isBefore(LocalDate.now()), "Please choose today or a later date.");
        List<String> slots = slots(doctor, date);
        check(!slots.isEmpty(), drName(doctor) + " does not consult on " + date.format(SHOWN) + ".");
        if (!"1".equals(field(form, "is_reschedule")))
            checkSingle(forPatient, doctor, date, null);
        JsonArray list = new JsonArray();
        for (int i = 0; i < slots.size(); i++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("time", slots.get(i));
            slot.addProperty("avalilable", String.valueOf(free(doctor, date, slots.get(i), null)));
            slot.addProperty("position", String.valueOf(i + 1));
            list.add(slot);
        }
        return with(reply(true, "Time slots"), "time_slots", list);
    }

    /** Books the slot with the service the app sends, or the doctor's first one if service_id names none of theirs. */
    JsonObject confirm(Map<String, String> form) {
        JsonObject patient = clinic.auth(form);
        JsonObject forPatient = bookingPatient(form);
        JsonObject doctor = doctor(form);
        LocalDate date = date(form);
        String time = slot(doctor, date, field(form, "time_slot"), null);
        checkSingle(forPatient, doctor, date, null);
        String service = doctor.getAsJsonObject("fees").has(field(form, "service_id")) ? field(form, "service_id") : firstService(doctor);
        Appointment a = book(str(patient, "id"), str(forPatient, "id"), doctor, service, date, time);
        notify(a, "Appointment booked", "The appointment of " + Clinic.fullName(forPatient) + " " + describe(a) + " is confirmed.");
        return details(a, "Your appointment " + describe(a) + " is confirmed.");
    }

    JsonObject reschedule(Map<String, String> form) {
        JsonObject patient = clinic.auth(form);
        Appointment a = own(patient, form);
        check(!a.date.isBefore(LocalDate.now()), "This appointment has already passed.");
        JsonObject doctor = field(form, "doctor_id").isEmpty() ? content.doctor(a.doctor) : doctor(form);
        LocalDate date = date(form);
        check(!(date.equals(a.date) && field(form, "time_slot").equalsIgnoreCase(a.time) && str(doctor, "id").equals(a.doctor)),
                "Your appointment is already at this time.");
        String time = slot(doctor, date, field(form, "time_slot"), a);
        checkSingle(clinic.patient("id", a.patient), doctor, date, a);
        String was = describe(a);
        a.doctor = str(doctor, "id");
        a.date = date;
        a.time = time;
        notify(a, "Appointment rescheduled", "The appointment " + was + " is moved to " + date.format(SHOWN) + " at " + time + ".");
        return details(a, "Your appointment is rescheduled to " + date.format(SHOWN) + " at " + time + ".");
    }

    JsonObject cancel(Map<String, String> form) {
        JsonObject patient = clinic.auth(form);
        Appointment a = own(patient, form);
        check(field(form, "appointment_date").isEmpty() || field(form, "appointment_date").equals(a.date.format(DAY)), "Appointment not found.");
        check(!a.date.isBefore(LocalDate.now()), "This appointment has already passed.");
        a.cancelled = true;
        notify(a, "Appointment cancelled", "The appointment " + describe(a) + " is cancelled.");
        return reply(true, "Your appointment " + describe(a) + " is cancelled.");
    }

    /** The patient's appointments from today on, booked by or for them, in time order. */
    private List<Appointment> upcoming(JsonObject patient) {
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : appointments)
            if (!a.cancelled && !a.date.isBefore(LocalDate.now()) && (a.bookedBy.equals(str(patient, "id")) || a.patient.equals(str(patient, "id"))))
                list.add(a);
        list.sort(Comparator.comparing((Appointment x) -> x.date).thenComparing(x -> LocalTime.parse(x.time, TIME)));
        return list;
    }

    JsonObject appointmentList(JsonObject patient, String message, String emptyMessage) {
        JsonArray list = new JsonArray();
        for (Appointment a : upcoming(patient)) {
            JsonObject doctor = content.doctor(a.doctor);
            JsonObject d = new JsonObject();
            d.addProperty("appointment_id", String.valueOf(a.id));
            d.addProperty("appointment_date", a.date.format(DAY));
            d.addProperty("appointment_time", a.time);
            d.addProperty("doctor", str(doctor, "name"));
            for (JsonElement dep : clinic.data.getAsJsonArray("departments"))
                if (str(dep.getAsJsonObject(), "id").equals(str(doctor, "department")))
                    d.addProperty("department", str(dep.getAsJsonObject(), "name"));
            list.add(d);
        }
        return with(reply(true, list.size() == 0 ? emptyMessage : message), "appointment_details", list);
    }

    /** Date to slot to the prescriptions taken then, from today on. */
    private TreeMap<LocalDate, TreeMap<LocalTime, List<JsonObject>>> doses(JsonObject patient) {
        TreeMap<LocalDate, TreeMap<LocalTime, List<JsonObject>>> doses = new TreeMap<>();
        if (!patient.has("prescriptions"))
            return doses;
        for (JsonElement e : patient.getAsJsonArray("prescriptions")) {
            JsonObject p = e.getAsJsonObject();
            LocalDate start = LocalDate.now().plusDays(p.get("from_day").getAsInt());
            for (int d = 0; d < p.get("days").getAsInt(); d++)
                if (!start.plusDays(d).isBefore(LocalDate.now()))
                    for (JsonElement slot : p.getAsJsonArray("slots"))
                        doses.computeIfAbsent(start.plusDays(d), k -> new TreeMap<>())
                                .computeIfAbsent(LocalTime.parse(slot.getAsString(), TIME), k -> new ArrayList<>()).add(p);
        }
        return doses;
    }

    JsonObject allReminders(Map<String, String> form) {
        JsonObject patient = clinic.auth(form);
        JsonArray appointmentReminders = new JsonArray();
        for (Appointment a : upcoming(patient)) {
            JsonObject r = new JsonObject();
            r.addProperty("appointment_id", String.valueOf(a.id));
            r.addProperty("doctor", str(content.doctor(a.doctor), "name"));
            r.addProperty("appointment_date", a.date.format(DAY));
            r.addProperty("appointment_time", a.time);
            appointmentReminders.add(r);
        }
        JsonArray medicationReminders = new JsonArray();
        for (Map.Entry<LocalDate, TreeMap<LocalTime, List<JsonObject>>> day : doses(patient).entrySet()) {
            JsonArray data = new JsonArray();
            for (Map.Entry<LocalTime, List<JsonObject>> slot : day.getValue().entrySet()) {
                JsonArray medicines = new JsonArray();
                for (JsonObject p : slot.getValue())
                    medicines.add(Content.pick(p, "medicine"));
                JsonObject datum = new JsonObject();
                datum.addProperty("slot", slot.getKey().format(TIME));
                datum.add("medicines", medicines);
                data.add(datum);
            }
            JsonObject r = new JsonObject();
            r.addProperty("date", day.getKey().format(DAY));
            r.add("data", data);
            medicationReminders.add(r);
        }
        JsonObject reminders = new JsonObject();
        reminders.add("appointment_reminder", appointmentReminders);
        reminders.add("medication_reminder", medicationReminders);
        return with(reply(true, "Reminders"), "reminders", reminders);
    }

    JsonObject medicationDates(Map<String, String> form) {
        JsonArray dates = new JsonArray();
        for (LocalDate day : doses(clinic.auth(form)).keySet())
            dates.add(day.format(REMINDER_DAY));
        return with(reply(true, dates.size() == 0 ? "You have no medication reminders." : "Medication reminder dates"), "reminder_dates", dates);
    }

    /** The day's slots with their medicines; the date is "dd-MM-yyyy" as the dates list gives it, or "yyyy-MM-dd". */
    JsonObject medicationOfDay(Map<String, String> form) {
        JsonObject patient = clinic.auth(form);
        String text = field(form, "date").split(" ")[0];
        LocalDate date;
        try {
            date = LocalDate.parse(text, text.indexOf('-') == 4 ? DAY : SHOWN);
        } catch (DateTimeParseException e) {
            throw new Clinic.Refusal("Please choose a valid date.");
        }
        JsonArray reminders = new JsonArray();
        TreeMap<LocalTime, List<JsonObject>> day = doses(patient).get(date);
        JsonArray prescriptions = patient.has("prescriptions") ? patient.getAsJsonArray("prescriptions") : new JsonArray();
        if (day != null)
            for (Map.Entry<LocalTime, List<JsonObject>> slot : day.entrySet()) {
                JsonArray medicines = new JsonArray();
                for (JsonObject p : slot.getValue()) {
                    JsonObject m = Content.pick(p, "medicine", "details");
                    m.addProperty("id", String.valueOf(prescriptions.asList().indexOf(p) + 1));
                    m.addProperty("reminder_time", slot.getKey().format(TIME));
                    medicines.add(m);
                }
                JsonObject r = new JsonObject();
                r.addProperty("slot", slot.getKey().format(TIME));
                r.add("medicines", medicines);
                reminders.add(r);
            }
        return with(reply(true, reminders.size() == 0 ? "No medicines on " + date.format(SHOWN) + "." : "Medicines of " + date.format(SHOWN)),
                "reminders", reminders);
    }
}
