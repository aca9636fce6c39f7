/*
 * Stores reminder and message-count data in one local SQLite database, reached through a single
 * helper instance that the whole process shares. Four tables are kept: appointment reminders,
 * doctor medication reminders by date and slot, manually entered medication reminders, and message
 * counts per notification id. The three save methods each insert one row inside their own
 * transaction. Each read opens a cursor, copies rows into new DTOs and closes it, and the list
 * reads never return a null list. Manual reminders are filtered by day through two
 * epoch-millisecond columns, compared against a parsed dd-MM-yyyy date.
 */
package com.garlenix.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garlenix.dto.AllRemindersDto.AppointmentReminder;
import com.garlenix.dto.Reminders.EventAndReminderDto;
import com.garlenix.dto.Reminders.ManualMedicationReminderDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Database user manager to deal with database, inserting data
 */
@SuppressWarnings("unused")
public class DatabaseManager  extends SQLiteOpenHelper {

    /**
     * The one helper shared by the process. It is created on the first getDBInstance call and
     * reused afterwards, so every caller works on the same cached database.
     */
    private static DatabaseManager dbManager;
    /**
     * Log tag used by every catch block below.
     */
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Private, so instances come only from getDBInstance. A null factory makes SQLite use its
     * default cursor class.
     */
    private DatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Creates a single instance of the database used by the
     * application
     */
    public static synchronized DatabaseManager getDBInstance(Context context)
    {
        // Because the method is synchronized on the class, this check-then-create is atomic, so
        // two threads racing on first use still end up with one helper.
        if (dbManager==null)
        {

            // File name inside the app's database directory. Changing it would open a new, empty
            // database instead of the existing one.
            String database_name="DBDocApp";
            // SQLiteOpenHelper compares this with the version stored in the file: onCreate runs
            // only when no file exists yet, and onUpgrade only when this number is higher.
            // Version 2 added tbl_message_count.
            int database_version = 2;
            // Constructing the helper opens nothing yet. The file is opened, and onCreate or
            // onUpgrade runs, on the first getReadableDatabase or getWritableDatabase call.
            dbManager =new DatabaseManager(context, database_name, null, database_version);

        }
        return dbManager;
    }

    //------------------------------ DataBase variables --------------------------------->>

    // Table Names
    private static final String TABLE_APPOINTMENT_DETAILS = "tbl_appointment_reminder";
    private static final String TABLE_MEDICATION_REMINDERS = "tbl_medication_reminders";
    private static final String TABLE_MANUAL_REMINDERS = "tbl_manual_reminder";
    private static final String TABLE_MESSAGE_COUNT= "tbl_message_count";

    // Columns For Appointment table
    private static final String COLUMN_APPOINTMENT_ID = "appointment_id";
    /**
     * The column order in the CREATE TABLE statement, not these constants, decides cursor
     * positions: event_id is index 4 and reminder_id is index 5, and two reads use those numbers
     * directly.
     */
    private static final String COLUMN_APPOINTMENT_DOCTOR = "doctor";
    private static final String COLUMN_APPOINTMENT_DATE = "appointment_date";
    private static final String COLUMN_APPOINTMENT_TIME = "appointment_time";
    private static final String COLUMN_APPOINTMENT_EVENT_ID = "event_id";
    private static final String COLUMN_APPOINTMENT_REMINDER_ID = "reminder_id";

    // columns For manual medication table
    private static final String COLUMN_MANUAL_REMINDER_ID = "id";
    /**
     * from_date and to_date hold the DTO's start and end dates as given. The *_date_format columns
     * hold the forms that the date-range queries compare against epoch milliseconds.
     */
    private static final String COLUMN_MANUAL_REMINDER_FROM_DATE = "from_date";
    private static final String COLUMN_MANUAL_REMINDER_TO_DATE = "to_date";
    private static final String COLUMN_MANUAL_REMINDER_NUMBER_OF_DAYS = "number_of_days";
    private static final String COLUMN_MANUAL_REMINDER_MEDICINE_ID = "medicine_id";
    private static final String COLUMN_MANUAL_REMINDER_MEDICINE_NAME = "medicine_name";
    private static final String COLUMN_MANUAL_REMINDER_MEDICINE_TIME = "medicine_time";
    private static final String COLUMN_MANUAL_REMINDER_MEDICINE_DESCRIPTION = "description";
    private static final String COLUMN_MANUAL_REMINDER_EVENT_ID = "event_id";
    private static final String COLUMN_MANUAL_REMINDER_REMINDER_ID = "reminder_id";
    /**
     * getDates compares only to_date_format; the two selected-date queries also use
     * from_date_format.
     */
    private static final String COLUMN_MANUAL_REMINDER_DATE_FORMAT_TO = "to_date_format";
    private static final String COLUMN_MANUAL_REMINDER_DATE_FORMAT_FROM = "from_date_format";

    // columns for medication reminders
    private static final String COLUMN_MEDICATION_REMINDER_ID = "id";
    /**
     * Medication rows are also read by position: in the created table, date is 0, slot 1,
     * medicines 2, event_id 3 and reminder_id 4.
     */
    private static final String COLUMN_MEDICATION_REMINDER_DATE = "date";
    private static final String COLUMN_MEDICATION_REMINDER_MEDICINE = "medicines";
    private static final String COLUMN_MEDICATION_REMINDER_EVENT_ID = "event_id";
    private static final String COLUMN_MEDICATION_REMINDER_REMINDER_ID = "reminder_id";
    private static final String COLUMN_MEDICATION_REMINDER_SLOT = "slot";



    // columns for new message count
    private static final String COLUMN_NOTIFICATION_ID = "notification_id";
    private static final String COLUMN_MESSAGE_COUNT = "message_count";
    /**
     * Kept as a constant because both onCreate and onUpgrade run it, so a fresh install and an
     * upgraded database get the same table. Neither column is a key, so one row per notification
     * id depends on upDateMessageCount checking before it inserts.
     */
    private static final String MESSAGE_COUNT_TABLE = "CREATE TABLE tbl_message_count(notification_id text, message_count text)";


    //-------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table has a primary key or constraints, so duplicate rows are accepted, and lookups
        // and deletes match only on the id columns named in each query.
        String table_appointment_reminder = "CREATE TABLE tbl_appointment_reminder(appointment_id TEXT, doctor TEXT, appointment_date TEXT, appointment_time TEXT, event_id TEXT, reminder_id TEXT )";
        String medication_reminder_table = "CREATE TABLE tbl_medication_reminders(date text , slot text, medicines text, event_id text, reminder_id text)";
        // to_date_format and from_date_format are declared DATE, which gives them NUMERIC
        // affinity: text that reads as a whole number is stored as an integer. The range queries
        // therefore compare numerically, e.g. 999 < 1000, where a text comparison would put '999'
        // after '1000'.
        String manual_medication_reminder_table = "CREATE TABLE tbl_manual_reminder(medicine_id text , from_date DATE , to_date DATE , to_date_format  DATE  , from_date_format  DATE  , number_of_days  text  , medicine_name text , medicine_time text, description text, event_id text, reminder_id text)";
        // SQLiteOpenHelper runs onCreate inside its own transaction for a new file, so a statement
        // that throws here leaves no partial schema behind.
        db.execSQL(table_appointment_reminder);
        db.execSQL(medication_reminder_table);
        db.execSQL(manual_medication_reminder_table);
        db.execSQL(MESSAGE_COUNT_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only the step from version 1 is defined. It adds the message-count table and leaves the
        // other three tables and their rows untouched.
        if (oldVersion < 2)
            db.execSQL(MESSAGE_COUNT_TABLE);
    }

    // save appointment data to db
    public void saveAppointmentReminderData(AppointmentReminder appointmentDetails, String eventId, String reminderId)
    {

        // Opened outside the try, so a failure to open the database reaches the caller rather than
        // the log.
        SQLiteDatabase database=getWritableDatabase();

        ContentValues row;

        try
        {
            // The transaction wraps a single insert, and the finally block ends it on every path.
            database.beginTransaction();
            row=new ContentValues();

            // appointment_id is the value getAppointmentDetail later matches on.
            row.put(COLUMN_APPOINTMENT_ID, appointmentDetails.getAppointmentId());
            row.put(COLUMN_APPOINTMENT_DOCTOR, appointmentDetails.getDoctor());
            row.put(COLUMN_APPOINTMENT_DATE, appointmentDetails.getAppointmentDate());
            row.put(COLUMN_APPOINTMENT_TIME, appointmentDetails.getAppointmentTime());
            // The event and reminder ids are stored beside the appointment so that
            // getAppointmentDetail and getAllAppointmentEventAndRemindersIds can hand them back.
            row.put(COLUMN_APPOINTMENT_EVENT_ID,eventId);
            row.put(COLUMN_APPOINTMENT_REMINDER_ID,reminderId);

            // The row id that insert returns is discarded, so the caller gets no success signal.
            database.insert(TABLE_APPOINTMENT_DETAILS, null, row);

        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, "saveAppointmentData Exception "+ex.toString());

        }
        finally
        {
            database.setTransactionSuccessful();
            database.endTransaction();

        }
    }

    /**
     * Returns the ids saved with appointmentId. With no match, the DTO comes back with its fields
     * unset, never null. With several matches the loop overwrites the fields, so the last row read
     * wins.
     */
    public EventAndReminderDto getAppointmentDetail(String appointmentId)
    {
        SQLiteDatabase database = this.getReadableDatabase();
        EventAndReminderDto eventDto = new EventAndReminderDto();

        try
        {
            // The id is bound as a ? argument instead of being concatenated into the SQL.
            String queryString = "SELECT * FROM "+TABLE_APPOINTMENT_DETAILS+" where "+COLUMN_APPOINTMENT_ID+" = ?";

            Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(appointmentId)});

            if(cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            // Reads by position, so adding a schema column before event_id would
                            // shift what these two reads return.
                            eventDto.setEventId(cursor.getString(4));
                            eventDto.setReminderId(cursor.getString(5));
                        } while (cursor.moveToNext());


                    }
                }

                cursor.close();
            }
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, "getEventsReminderForParticularDate " + ex.toString());
        }

        return eventDto ;
    }


    // save manual reminder data to db
    public void saveManualReminderData(ManualMedicationReminderDto manualReminderDetails, String eventId, String reminderId)
    {
        // Like the other save methods, this opens the database outside the try, so an open failure
        // propagates to the caller.
        SQLiteDatabase database=getWritableDatabase();

        ContentValues row;

        try
        {
            database.beginTransaction();
            row=new ContentValues();

            // getId goes into medicine_id, the column that deleteMedicine,
            // getEventIdsAndReminderIds and getMedicineDetailsToEdit filter on.
            row.put(COLUMN_MANUAL_REMINDER_MEDICINE_ID, manualReminderDetails.getId());
            row.put(COLUMN_MANUAL_REMINDER_FROM_DATE, manualReminderDetails.getStartDate());
            row.put(COLUMN_MANUAL_REMINDER_TO_DATE, manualReminderDetails.getEndDate());
            row.put(COLUMN_MANUAL_REMINDER_NUMBER_OF_DAYS, manualReminderDetails.getNumberOfDays());
            // Prefixing an empty string turns the value into text, and a null becomes the text
            // null. The NUMERIC affinity of the column then stores any text that reads as a whole
            // number as an integer.
            row.put(COLUMN_MANUAL_REMINDER_DATE_FORMAT_TO, "" + manualReminderDetails.getFormat_end_date());
            row.put(COLUMN_MANUAL_REMINDER_DATE_FORMAT_FROM, "" + manualReminderDetails.getFormat_start_date());
            row.put(COLUMN_MANUAL_REMINDER_MEDICINE_NAME, manualReminderDetails.getMedicineName());
            row.put(COLUMN_MANUAL_REMINDER_MEDICINE_TIME, manualReminderDetails.getMedicineTime());
            row.put(COLUMN_MANUAL_REMINDER_MEDICINE_DESCRIPTION, manualReminderDetails.getDescription());
            // Each call adds a separate row, so repeated calls for one medicine id yield several
            // rows that share medicine_id. getDataOfSelectedDate collapses these with DISTINCT.
            row.put(COLUMN_MANUAL_REMINDER_EVENT_ID,eventId);
            row.put(COLUMN_MANUAL_REMINDER_REMINDER_ID,reminderId);

            database.insert(TABLE_MANUAL_REMINDERS, null, row);

        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, "saveAppointmentData Exception "+ex.toString());

        }
        finally
        {
            database.setTransactionSuccessful();
            database.endTransaction();

        }
    }

    // save medication reminder data in to db
    public void saveMedicationReminderData(String medicineDate, String slot, String medicineNames, String eventId, String reminderId)
    {
        SQLiteDatabase database=getWritableDatabase();

        ContentValues row;

        try
        {
            database.beginTransaction();
            row=new ContentValues();

            row.put(COLUMN_MEDICATION_REMINDER_DATE, medicineDate);
            // slot must not be null, because toLowerCase would throw a NullPointerException that
            // the SQLiteException catch does not handle. Lowercasing means that values such as
            // Morning and MORNING are stored the same way.
            row.put(COLUMN_MEDICATION_REMINDER_SLOT, slot.toLowerCase());
            row.put(COLUMN_MEDICATION_REMINDER_MEDICINE, medicineNames);
            row.put(COLUMN_MEDICATION_REMINDER_EVENT_ID, eventId);
            row.put(COLUMN_MEDICATION_REMINDER_REMINDER_ID, reminderId);

            database.insert(TABLE_MEDICATION_REMINDERS, null, row);

        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, "saveMedicationData Exception "+ex.toString());

        }
        finally
        {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    // getting manual list
    public List<ManualMedicationReminderDto> getDates(String currentDate)
    {
        // Returns every manual row that has not ended by currentDate (dd-MM-yyyy), compared as
        // epoch milliseconds of local midnight like to_date_format. The list is empty, never
        // null, when nothing matches or the query throws.
        Long dt = null;
        try {
            // SimpleDateFormat is lenient by default, so a day such as 32 rolls into the next
            // month instead of failing. On a ParseException, dt stays null and the query still
            // runs with the text null as its argument.
            dt = new SimpleDateFormat("dd-MM-yyyy").parse(currentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SQLiteDatabase database = this.getReadableDatabase();

        List<ManualMedicationReminderDto> manualMedicationList = new ArrayList<ManualMedicationReminderDto>();

        try
        {
            // The argument is bound as text, but the NUMERIC affinity of the column converts it,
            // so >= compares numbers. A reminder that ends on currentDate itself is included.
            String query = "SELECT * FROM "+TABLE_MANUAL_REMINDERS+ " where "+COLUMN_MANUAL_REMINDER_DATE_FORMAT_TO+" >= ?";

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(dt)});

            if(cursor!=null)
            {
                // Starting from before the first row, moveToNext visits every row and does nothing
                // on an empty result.
                while (cursor.moveToNext())
                {
                    ManualMedicationReminderDto medDto = new ManualMedicationReminderDto();
                    // Columns are looked up by name rather than by position, so these reads do not
                    // depend on column order. number_of_days and the two epoch columns are not
                    // copied into the DTO.
                    medDto.setId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_ID)));
                    medDto.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_FROM_DATE)));
                    medDto.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_TO_DATE)));
                    medDto.setMedicineName(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_NAME)));
                    medDto.setMedicineTime(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_TIME)));
                    medDto.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_DESCRIPTION)));
                    medDto.setEventId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_EVENT_ID)));
                    medDto.setReminderId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_REMINDER_ID)));
                    manualMedicationList.add(medDto);
                }

                cursor.close();
            }
        }

        catch (SQLiteException ex)
        {
            Log.e(TAG," Error "+ex.toString());
        }

        return manualMedicationList ;


    }

    /**
     * Returns full DTOs, without number of days, for every manual reminder whose range covers
     * selectedDate. Both ends of the range are inclusive.
     */
    public ArrayList<ManualMedicationReminderDto> getDataOfSelectedDateForManualListing(String selectedDate){

        Long dt = null;
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy");
            dt = timeFormat.parse(selectedDate).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        SQLiteDatabase database = this.getReadableDatabase();

        ArrayList<ManualMedicationReminderDto> manualMedicationList = new ArrayList<ManualMedicationReminderDto>();

        try
        {
            // dt is written into the SQL as a quoted literal rather than bound, and NUMERIC
            // affinity turns it into a number for both comparisons. For example, a row spanning
            // 1000 to 3000 matches dt 1000, 2000 or 3000, but not 3001.
            String query = "SELECT *  FROM "+TABLE_MANUAL_REMINDERS+ " where "+COLUMN_MANUAL_REMINDER_DATE_FORMAT_FROM+" <= '"+ dt +"' and "+COLUMN_MANUAL_REMINDER_DATE_FORMAT_TO+" >= '"+dt+"'";

            Cursor cursor = database.rawQuery(query, null);

            if(cursor!=null)
            {
                while (cursor.moveToNext())
                {
                    ManualMedicationReminderDto medDto = new ManualMedicationReminderDto();
                    medDto.setId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_ID)));
                    medDto.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_FROM_DATE)));
                    medDto.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_TO_DATE)));
                    medDto.setMedicineName(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_NAME)));
                    medDto.setMedicineTime(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_TIME)));
                    medDto.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_DESCRIPTION)));
                    medDto.setEventId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_EVENT_ID)));
                    medDto.setReminderId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_REMINDER_ID)));
                    manualMedicationList.add(medDto);
                }

                cursor.close();
            }
        }

        catch (SQLiteException ex)
        {
            Log.e(TAG," Error "+ex.toString());
        }

        return manualMedicationList ;
    }

    // getting data for sleected dates
    public ArrayList<ManualMedicationReminderDto> getDataOfSelectedDate(String selectedDate)
    {

        // Parses the date the same way as the other two date queries, with the same lenient
        // parsing and the same null result on failure.
        Long dt = null;
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy");
            dt = timeFormat.parse(selectedDate).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        SQLiteDatabase database = this.getReadableDatabase();

        ArrayList<ManualMedicationReminderDto> manualMedicationList = new ArrayList<ManualMedicationReminderDto>();

        try
        {
            // DISTINCT over the pair collapses rows that share medicine id and name, so three rows
            // for one medicine give one entry. Two rows with the same id but different names would
            // still give two entries.
            String query = "SELECT DISTINCT medicine_id, medicine_name  FROM "+TABLE_MANUAL_REMINDERS+ " where "+COLUMN_MANUAL_REMINDER_DATE_FORMAT_FROM+" <= '"+ dt +"' and "+COLUMN_MANUAL_REMINDER_DATE_FORMAT_TO+" >= '"+dt+"'";

            Cursor cursor = database.rawQuery(query, null);

            if(cursor!=null)
            {
                while (cursor.moveToNext())
                {
                    ManualMedicationReminderDto medDto = new ManualMedicationReminderDto();
                    // Only the two selected columns exist in this cursor; asking getColumnIndex
                    // for any other column here would return -1.
                    medDto.setId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_ID)));
                    medDto.setMedicineName(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_NAME)));
                    manualMedicationList.add(medDto);
                }

                cursor.close();
            }
        }

        catch (SQLiteException ex)
        {
            Log.e(TAG," Error "+ex.toString());
        }

        return manualMedicationList ;
    }

    // delete meidcne
    public boolean deleteMedicine(String medicineId)
    {
        SQLiteDatabase db = getWritableDatabase();

        try
        {
            // The transaction wraps the single delete below.
            db.beginTransaction();

            // Removes every row with that medicine_id, so all of a medicine's stored rows go at
            // once.
            int deletedRows = db.delete(TABLE_MANUAL_REMINDERS, COLUMN_MANUAL_REMINDER_MEDICINE_ID+"=?", new String[]{String.valueOf(medicineId)});
            db.setTransactionSuccessful();
            db.endTransaction();

            // Returns true when at least one row was removed. Zero rows, or a SQLiteException,
            // give false.
            if(deletedRows>0) return true;

        }
        catch (SQLiteException ex)
        {
            Log.e(TAG,"delete Error" +ex.toString());
        }

        return false;

    }

    // remove every stored appointment reminder row; a sync then saves the fetched ones
    public void deleteAllAppointmentReminders()
    {
        // A null where clause deletes all rows but keeps the table. There is no transaction or
        // catch here, so a SQLiteException reaches the caller.
        getWritableDatabase().delete(TABLE_APPOINTMENT_DETAILS, null, null);
    }

    // remove every stored doctor medication reminder row; a sync then saves the fetched ones
    public void deleteAllMedicationReminders()
    {
        // Same pattern as the appointment variant, with no catch, so failures propagate.
        getWritableDatabase().delete(TABLE_MEDICATION_REMINDERS, null, null);
    }

    // getting all reminders for appointment
    public List<EventAndReminderDto> getAllAppointmentEventAndRemindersIds()
    {
        SQLiteDatabase database = this.getReadableDatabase();

        List<EventAndReminderDto> contents = new ArrayList<EventAndReminderDto>();

        try
        {
            // No filter: one DTO for every stored appointment row, duplicates included, in no set
            // order.
            String queryString = "SELECT * FROM "+TABLE_APPOINTMENT_DETAILS;

            Cursor cursor = database.rawQuery(queryString, null);

            if(cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            EventAndReminderDto eventDto = new EventAndReminderDto();
                            eventDto.setEventId(cursor.getString(4));
                            eventDto.setReminderId(cursor.getString(5));

                            contents.add(eventDto);

                        } while (cursor.moveToNext());


                    }
                }

                cursor.close();
            }
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, "getEventsReminderForParticularDate " + ex.toString());
        }

        return contents;
    }

    // getting all reminders for medicine
    public List<EventAndReminderDto> getAllMedicationEventAndRemindersIds()
    {
        SQLiteDatabase database = this.getReadableDatabase();

        List<EventAndReminderDto> contents = new ArrayList<EventAndReminderDto>();

        try
        {
            String queryString = "SELECT * FROM "+TABLE_MEDICATION_REMINDERS;

            Cursor cursor = database.rawQuery(queryString, null);

            if(cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            EventAndReminderDto eventDto = new EventAndReminderDto();
                            // Here event_id and reminder_id sit at 3 and 4, one lower than in the
                            // appointment table, because medication rows have five columns.
                            eventDto.setEventId(cursor.getString(3));
                            eventDto.setReminderId(cursor.getString(4));

                            contents.add(eventDto);

                        } while (cursor.moveToNext());


                    }
                }

                cursor.close();
            }
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, "getEventsReminderForParticularDate " + ex.toString());
        }

        return contents;
    }

    // get eventIds , reminderIds for cancelling reminder
    public List<ManualMedicationReminderDto> getEventIdsAndReminderIds(String medicineId)
    {
        SQLiteDatabase database = this.getReadableDatabase();

        List<ManualMedicationReminderDto> manualMedicationList = new ArrayList<ManualMedicationReminderDto>();

        try
        {
            // Matches every row for the medicine, so a medicine stored in several rows yields
            // several id pairs. Each DTO carries only the medicine id, event id and reminder id.
            String query = "SELECT * FROM "+TABLE_MANUAL_REMINDERS+ " where "+COLUMN_MANUAL_REMINDER_MEDICINE_ID+" = ?";

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(medicineId)});

            if(cursor!=null)
            {
                while (cursor.moveToNext())
                {
                    ManualMedicationReminderDto medDto = new ManualMedicationReminderDto();
                    medDto.setId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_ID)));
                    medDto.setEventId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_EVENT_ID)));
                    medDto.setReminderId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_REMINDER_ID)));
                    manualMedicationList.add(medDto);
                }

                cursor.close();
            }
        }

        catch (SQLiteException ex)
        {
            Log.e(TAG," Error "+ex.toString());
        }

        return manualMedicationList ;
    }

    // get medicine details for particular Id to edit that medicine
    public ArrayList<ManualMedicationReminderDto> getMedicineDetailsToEdit(String medicineId)
    {

        SQLiteDatabase database = this.getReadableDatabase();

        ArrayList<ManualMedicationReminderDto> manualMedicationList = new ArrayList<ManualMedicationReminderDto>();

        try
        {
            // Matches the same rows as getEventIdsAndReminderIds, but fills each DTO with every
            // stored field except the two epoch columns.
            String query = "SELECT * FROM "+TABLE_MANUAL_REMINDERS+ " where "+ COLUMN_MANUAL_REMINDER_MEDICINE_ID +" = ?";

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(medicineId)});

            if(cursor!=null)
            {
                while (cursor.moveToNext())
                {
                    ManualMedicationReminderDto medDto = new ManualMedicationReminderDto();
                    medDto.setId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_ID)));
                    medDto.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_FROM_DATE)));
                    medDto.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_TO_DATE)));
                    medDto.setMedicineName(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_NAME)));
                    // This is the only read that copies number_of_days back into the DTO.
                    medDto.setNumberOfDays(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_NUMBER_OF_DAYS)));
                    medDto.setMedicineTime(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_TIME)));
                    medDto.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_MEDICINE_DESCRIPTION)));
                    medDto.setEventId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_EVENT_ID)));
                    medDto.setReminderId(cursor.getString(cursor.getColumnIndex(COLUMN_MANUAL_REMINDER_REMINDER_ID)));
                    manualMedicationList.add(medDto);
                }

                cursor.close();
            }
        }

        catch (SQLiteException ex)
        {
            Log.e(TAG," Error "+ex.toString());
        }

        return manualMedicationList ;
    }

    // saving and updating new message count

    public void addMessageCount(String notificationId, String messageCount)
    {
        // A plain insert with no transaction and no duplicate check. Calling it for an id that is
        // already present adds a second row. upDateMessageCount is the path that checks first.
        SQLiteDatabase database=getWritableDatabase();

        ContentValues row;

        try
        {
            row=new ContentValues();
            row.put(COLUMN_NOTIFICATION_ID,notificationId);
            row.put(COLUMN_MESSAGE_COUNT,messageCount);

            database.insert(TABLE_MESSAGE_COUNT,null,row);
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG,"saveFavouriteEvent "+ex.toString());
        }

    }

    /**
     * Uses the writable database, although it only reads.
     */
    public String checkMessageCount(String notificationId)
    {
        SQLiteDatabase database = getWritableDatabase();

        // Stays null when no row matches or the query throws, so callers must handle null.
        String messageCount = null;

        try
        {


            String query = "SELECT * FROM "+TABLE_MESSAGE_COUNT+ " where "+COLUMN_NOTIFICATION_ID+" = ?";

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(notificationId)});

            if(cursor !=null)
            {
                // Only the first matching row is read, even if duplicates exist.
                if(cursor.moveToNext())
                {
                    messageCount = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_COUNT));
                }
                cursor.close();
            }
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, " inEventAlreadyAddedToCalendar " + ex.toString());
        }

        return messageCount;
    }

    /**
     * Upserts in two steps: an existence query, then either an UPDATE of every matching row or an
     * insert of a new one. For example, the first call for an id inserts its count, and a later
     * call with 5 overwrites it with 5.
     */
    public void upDateMessageCount(String notificationId, String messageCount)
    {
        if(checkNotificationExists(notificationId))
        {
            SQLiteDatabase database = getWritableDatabase();


            try {
                String strSQL = "UPDATE "+ TABLE_MESSAGE_COUNT+" SET "+ COLUMN_MESSAGE_COUNT + " = ? WHERE "+ COLUMN_NOTIFICATION_ID +" = ?";
                // Both values are bound. execSQL returns nothing, so how many rows changed is not
                // known here.
                database.execSQL(strSQL, new Object[]{messageCount, notificationId});
            }

            catch (SQLiteException ex)
            {
                Log.e(TAG,"saveFavouriteEvent "+ex.toString());
            }

        }
        else
        {
            addMessageCount(notificationId,messageCount);
        }
    }

    /**
     * Returns true when at least one row has that notification id. A SQLiteException is logged and
     * reported as false, which makes upDateMessageCount insert.
     */
    private boolean checkNotificationExists(String notificationid)
    {
        boolean notificationExists = false;

        SQLiteDatabase database = getWritableDatabase();

        try
        {


            String query = "SELECT * FROM "+TABLE_MESSAGE_COUNT+ " where "+ COLUMN_NOTIFICATION_ID +" = ?";

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(notificationid)});


            if(cursor !=null && cursor.getCount()>0 )
            {
               notificationExists = true;
            }
            if(cursor != null)
            {
                cursor.close();
            }
        }


        catch (SQLiteException ex)
        {
            Log.e(TAG, " inEventAlreadyAddedToCalendar " + ex.toString());
        }

        return notificationExists;
    }


}
