/*
 * Fetches every appointment and medication reminder for the signed-in patient and mirrors them
 * into the device calendar and the local database. getAllRemindersApi posts the app id, patient id
 * and auth token on the shared thread pool and registers this object as the listener, so the
 * outcome arrives in one of the NetWorkServiceListener callbacks. On success the two reminder
 * lists are kept in fields and a background task runs. That task first deletes the calendar
 * entries and rows saved by the previous sync, then adds the new ones and stores the event and
 * reminder id of each, so the next sync can remove them. Each callback dismisses the progress
 * dialog that getAllRemindersApi shows.
 */
package com.garlenix.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.dto.AllRemindersDto.AllRemindersDto;
import com.garlenix.dto.AllRemindersDto.AppointmentReminder;
import com.garlenix.dto.AllRemindersDto.Datum;
import com.garlenix.dto.AllRemindersDto.MedicationReminder;
import com.garlenix.dto.AllRemindersDto.Medicine;
import com.garlenix.dto.Reminders.EventAndReminderDto;
import com.garlenix.seraniti.DocApp;
import com.garlenix.service.HttpPostService;
import com.garlenix.service.NetWorkServiceListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CallDataApi implements NetWorkServiceListener {
    /**
     * Filled by onRequestFinished and read by LongDbOperation, so they must be set before that
     * task runs; they are overwritten, not cleared, on each sync.
     */
    List<AppointmentReminder> appointmentRemindersList;
    List<MedicationReminder> medicationRemindersList;
    String message;
    DatabaseManager db;
    /**
     * Ids saved by the previous sync, reloaded at the start of each remove method, so earlier
     * contents are never reused.
     */
    List<EventAndReminderDto> eventListIdsAppointment;
    List<EventAndReminderDto> eventListIdsMedication;
    private Context mContext;

    public CallDataApi(Context mContext) {
        this.mContext = mContext;
        db = DatabaseManager.getDBInstance(mContext);
    }

    /**
     * The response is read twice: JSONObject reads the success flag and message, and Gson maps the
     * whole object onto AllRemindersDto. Any exception, including a missing reminders section,
     * goes to onRequestFailed, which shows a fixed message instead of the server text.
     */
    @Override
    public void onRequestFinished(String response) {
        try {
            JSONObject reminderObj = new JSONObject(response);
            // A missing "success" or "message" key throws JSONException, and the catch below
            // reports it as a failed request.
            boolean success = reminderObj.getBoolean(Constants.TAG_SUCCESS);
            message = reminderObj.getString("message");
            if (success) {
                Gson gson = new Gson();
                AllRemindersDto allRemindersDto = gson.fromJson(reminderObj.toString(), AllRemindersDto.class);
                appointmentRemindersList = allRemindersDto.getReminders().getAppointmentReminder();
                medicationRemindersList = allRemindersDto.getReminders().getMedicationReminder();
                // The dialog is dismissed here and shown again by LongDbOperation.onPreExecute,
                // which keeps it up until the database work ends.
                Utility.dismissProgressDialog();
                new LongDbOperation().execute("");
            } else {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                Utility.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailed(response);
        }
    }

    @Override
    public void onNetworkError(String errorMessage) {
        Utility.dismissProgressDialog();
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestFailed(String errorMessage) {
        Utility.dismissProgressDialog();
        Toast.makeText(mContext, "An error occurred while processing your request", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestBy_UnAuthorised(String errorMessage) {
        Utility.dismissProgressDialog();
        Toast.makeText(mContext, "Unauthorized request", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onURL_Invalid(String errorMessage) {
        Utility.dismissProgressDialog();
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The progress dialog is shown before the request. If reading the stored user throws, the
     * error is only printed and the request still goes out with whatever keys were already put,
     * e.g. only app_id.
     */
    public void getAllRemindersApi() {
        String url = Constants.getAllRemindersUrl;
        HashMap<String, String> mainJson = new HashMap<>();
        Utility.showProgressDialog(mContext, "");
        try {
            mainJson.put(Constants.TAG_APPID, DocAppGlobal.getInstance().getAppId());
            mainJson.put(Constants.TAG_PATIENT_ID, MySingleton.getInstance().getUser(mContext).getSubscriber_id());
            mainJson.put(Constants.TAG_AUTH_TOKEN, MySingleton.getInstance().getUser(mContext).getAuth_token());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);

        HttpPostService postService = new HttpPostService("", this, url, mContext, mainJson);
        // The result comes back through this object's listener methods.
        DocApp.threadPoolExecutor.execute(postService);
    }

    /**
     * This method will remove the previous saved events and reminders from calendar,these
     * events and reminders are of appoinmntreminders data, then the saved records themselves
     */
    private void removePreviousAppointmentEventsAndReminders() {
        eventListIdsAppointment = db.getAllAppointmentEventAndRemindersIds();
        // Each saved id is parsed from text to long; a malformed id ends the loop at that row, and
        // the rows are deleted afterwards either way.
        try {
            if (eventListIdsAppointment.size() != 0) {
                for (int i = 0; i < eventListIdsAppointment.size(); i++) {
                    EventAndReminderDto eventIds = eventListIdsAppointment.get(i);
                    long reminderId = Long.parseLong(eventIds.getReminderId());
                    long eventId = Long.parseLong(eventIds.getEventId());
                    Utility.removeReminderFromCalendar(mContext, reminderId);
                    Utility.removeEventFromCalendar(mContext, eventId);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        db.deleteAllAppointmentReminders();

    }

    /**
     * This method will remove the previous saved events and reminders from calendar,
     * these event and reminders are of medication reminders data, then the saved records themselves
     */

    private void removePreviousMedicationEventsAndReminders() {
        eventListIdsMedication = db.getAllMedicationEventAndRemindersIds();
        try {
            if (eventListIdsMedication.size() != 0) {
                for (int i = 0; i < eventListIdsMedication.size(); i++) {
                    EventAndReminderDto eventIds = eventListIdsMedication.get(i);
                    long reminderId = Long.parseLong(eventIds.getReminderId());
                    long eventId = Long.parseLong(eventIds.getEventId());
                    Utility.removeReminderFromCalendar(mContext, reminderId);
                    Utility.removeEventFromCalendar(mContext, eventId);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the saved medication rows are cleared even when parsing stopped
        // early.
        db.deleteAllMedicationReminders();
    }

    /**
     * Utility.addAppointmentEventToCalendar returns the two ids joined by a dash, e.g. "42-17"
     * splits into eventId "42" and reminderId "17"; both are stored with the reminder so
     * removePreviousAppointmentEventsAndReminders can later delete the calendar entries.
     */
    void addAppointmentToCalendarAndDatabase(List<AppointmentReminder> appointmentDatas) {
        for (int i = 0; i < appointmentDatas.size(); i++) {
            AppointmentReminder appointmentReminder = appointmentDatas.get(i);
            String result = Utility.addAppointmentEventToCalendar(mContext, appointmentReminder);
            String[] separated = result.split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            db.saveAppointmentReminderData(appointmentReminder, eventId, reminderId);

        }
    }

    /**
     * Creates one calendar event per date and slot, not per medicine. The slot is lowercased and
     * the names are joined with a leading comma, e.g. medicines A and B give ",A,B"; an empty
     * medicine list gives an empty string.
     */
    void medicationDataToCalendarAndDatabase(List<MedicationReminder> medicationDatas) {

        for (int i = 0; i < medicationDatas.size(); i++) {
            MedicationReminder medicationReminder = medicationDatas.get(i);
            String date = medicationReminder.getDate();
            for (int j = 0; j < medicationReminder.getData().size(); j++) {
                Datum dataMedcine = medicationReminder.getData().get(j);
                String slot = dataMedcine.getSlot().toLowerCase();
                String medicineNames = "";
                for (int k = 0; k < dataMedcine.getMedicines().size(); k++) {
                    medicineNames = medicineNames + "," + dataMedcine.getMedicines().get(k).getMedicine();
                }
                String result = Utility.addMedicationReminderEventToCalendar(mContext, date, slot, medicineNames);
                String[] separated = result.split("-");
                String eventId = separated[0];
                String reminderId = separated[1];
                db.saveMedicationReminderData(date, slot, medicineNames, eventId, reminderId);

            }
        }


    }

    /**
     * Async task execute in background and remove old events n reminder then add updated events nd reminders
     * those are fetched from server
     */
    private class LongDbOperation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Utility.showProgressDialog(mContext, "");

        }

        /**
         * Order matters: each remove step deletes every saved row of its kind, so it must run
         * before the matching add, or the ids of the new entries would be lost. Runs off the main
         * thread because every step writes to the calendar and the database.
         */
        @Override
        protected String doInBackground(String... params) {
            removePreviousAppointmentEventsAndReminders();
            addAppointmentToCalendarAndDatabase(appointmentRemindersList);
            removePreviousMedicationEventsAndReminders();
            medicationDataToCalendarAndDatabase(medicationRemindersList);
            // Set only after both lists are written, marking the stored reminders as current; the
            // appointment-or-medicine status is then emptied.
            MySingleton.getInstance().setUpdateStatus(mContext, "" + "0");//0 means no update available
            MySingleton.getInstance().setStatusForAppointmentOrMedicine(mContext, "");
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
