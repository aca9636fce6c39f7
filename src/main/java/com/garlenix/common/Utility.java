/*
 * Static helpers used across the app's screens: a network check, one shared progress dialog,
 * cached Roboto typefaces applied to views, OK-button alerts, date-string reformatting, and adding
 * and removing device calendar events with alert reminders. Every font setter goes through
 * getFontType, which loads each typeface from assets on first use and keeps it in a static field.
 * Each calendar-add method inserts an event, then inserts a reminder tied to the new event id, and
 * returns both ids as "eventId-reminderId". The two remove methods delete by such an id.
 */
package com.garlenix.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.dto.AllRemindersDto.AppointmentReminder;
import com.garlenix.dto.Reminders.ManualMedicationReminderDto;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Utility {

	/**
	 * The one progress dialog shared by the whole process. The show methods replace it and
	 * dismissProgressDialog clears it.
	 */
	public static ProgressDialog pd;
	/**
	 * Lazily loaded typeface cache. Each field is filled once by getFontType and then reused for
	 * every later call.
	 */
	private static Typeface RobotoRegular = null;
	private static Typeface RobotoBold = null;
	private static Typeface RobotoLight = null;


	/**
	 * On Lollipop and up, this walks every network and returns true at the first one in state
	 * CONNECTED. On older releases it scans getAllNetworkInfo, logs the connected type name and
	 * breaks. Both paths return false when nothing is connected.
	 */
	public static boolean isNetworkOnline(Context ctx) {
		boolean status = false;
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			final Network[] mNetworks = conMgr.getAllNetworks();
			for (Network mNetwork: mNetworks) {
				NetworkInfo mNetworkInfo = conMgr.getNetworkInfo(mNetwork);
				if (mNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}

		}else {
			// Only the pre-Lollipop path guards against a missing ConnectivityManager and a null
			// info array.
			if (conMgr != null) {
				NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
				if (netInfo != null) {
					for (NetworkInfo ni : netInfo) {
						if (ni.getState() == NetworkInfo.State.CONNECTED) {
							status = true;
							Log.d("Network",
									"NETWORKNAME: " + ni.getTypeName());
							break;
						}
					}
				}
			}
		}
		return status;
	}

	/**
	 * Any dialog already showing is cancelled first, so pd refers only to the newest dialog. The
	 * dialog is not cancelable, so it stays up until dismissProgressDialog is called.
	 */
	public static void showProgressDialog(Activity mContext, String msg) {
		dismissProgressDialog();
		pd = new ProgressDialog(mContext, R.style.MyTheme);
		pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * This Context overload builds the same dialog as the Activity overload. A caller holding an
	 * Activity gets that overload instead, by Java's overload resolution.
	 */
	public static void showProgressDialog(Context mContext, String msg) {
		dismissProgressDialog();
		pd = new ProgressDialog(mContext, R.style.MyTheme);
		pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		pd.setCancelable(false);
		pd.show();
	}


	/**
	 * Only a non-null, zero-length string counts as empty. Null returns false, and so does a
	 * string of spaces.
	 */
	public static boolean isEmpty(String str) {
		if (str != null) {
			if (str.length() == 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * pd is cleared only when the dialog is currently showing. A dialog that was already closed
	 * stays referenced until the next show replaces it.
	 */
	public static void dismissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.cancel();
			pd = null;

		}
	}

	/**
	 * True when SDK_INT is above LOLLIPOP (21), so on API 22 and every later level.
	 */
	public static boolean isMNCBuildVersion(){
		boolean value = false;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			value = true;
		}
		return value;
	}

	public static void setToast(Context ctx,String value){
		Toast.makeText(ctx, value, Toast.LENGTH_SHORT).show();
	}


	/**
	 * The application context is used to reach the assets, so the cached typeface does not hold on
	 * to the caller's context. A null or unmatched fTypes falls through and returns null.
	 */
	public static Typeface getFontType( Context ctx,FontTypes fTypes ){

		Typeface typeface = null ;

		if( fTypes == FontTypes.RobotoRegular ){

			if( RobotoRegular==null )
				RobotoRegular = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");

			typeface = RobotoRegular;

		}else if( fTypes == FontTypes.RobotoBold ){

			if( RobotoBold==null )
				RobotoBold = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/Roboto-Bold.ttf");

			typeface = RobotoBold;

		}else if( fTypes == FontTypes.RobotoLight ){

			if( RobotoLight==null )
				RobotoLight = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/Roboto-Light.ttf");

			typeface = RobotoLight;

		}


		return typeface;
	}

	/**
	 * Matching ignores case, so "roboto-bold.TTF" maps to RobotoBold. Any other name gives null,
	 * and font itself must be non-null.
	 */
	public static FontTypes getFontTypes( String font ){

		FontTypes fTypes = null;
		if( font.equalsIgnoreCase("Roboto-Regular.ttf") ){
			fTypes = FontTypes.RobotoRegular;
		}else if( font.equalsIgnoreCase("Roboto-Bold.ttf") ){
			fTypes = FontTypes.RobotoBold;
		}else if( font.equalsIgnoreCase("Roboto-Light.ttf") ){
			fTypes = FontTypes.RobotoLight;
		}

		return fTypes;
	}


	public static void setFont( Context ctx,TextView textView,FontTypes fTypes ){
		textView.setTypeface(getFontType(ctx, fTypes));
	}


	/**
	 * Any TextView subclass takes the first branch and gets the typeface. If the id is not found,
	 * target is null, no instanceof test passes, and the view is left unchanged.
	 */
	public static void setFont( View view,int IdRes,FontTypes fTypes ){

		View target = view.findViewById( IdRes );

		if( target instanceof TextView ){
			TextView tv = (TextView) target;
			tv.setTypeface(getFontType(tv.getContext(), fTypes));
		}else if( target instanceof EditText ){
			EditText editText = (EditText) target;
			editText.setTypeface(getFontType(editText.getContext(), fTypes));
		}else if( target instanceof Button ){
			Button button = (Button) target;
			button.setTypeface(getFontType(button.getContext(), fTypes));
		}

	}

	/**
	 * ctx must be an Activity, because it is cast before the lookup. An id with no matching view
	 * in that activity changes nothing.
	 */
	public static void setFont( Context ctx,int IdRes,FontTypes fTypes ){

		View view = ((Activity)ctx).findViewById(IdRes);

		if( view instanceof TextView ){
			TextView tv = (TextView) view;
			tv.setTypeface(getFontType(ctx, fTypes));
		}else if( view instanceof EditText ){
			EditText editText = (EditText) view;
			editText.setTypeface(getFontType(ctx, fTypes));
		}else if( view instanceof Button ){
			Button button = (Button) view;
			button.setTypeface(getFontType(ctx, fTypes));
		}

	}
	
	/**
	 * Shows a single-button dialog with a fixed title. The OK button only dismisses it.
	 */
	public static void showAlert(Context context,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
				builder.setTitle("Doctor App");
				builder.setMessage(msg);
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The message is placed inside the font tag unescaped, so any HTML markup in it is parsed as
	 * well. The returned Spanned renders in red.
	 */
	public static Spanned getErrorMessage(String message){
		
		String html = "<font color='red'>"+message+"</font>" ;
		
		return Html.fromHtml(html);
	}
	
	/**
	 * Parses a "yyyy-MM-dd" string into a Calendar at midnight of that day, in the default time
	 * zone. If parsing fails, the stack trace is printed and the Calendar still holds the current
	 * moment.
	 */
	public static Calendar formatCurrentDateString( String curentDateString ){
        
        Calendar c = Calendar.getInstance();
                 
         DateFormat formatter ; 
         
         formatter = new SimpleDateFormat("yyyy-MM-dd");
         Date dateformated  ;
         try {
             dateformated = formatter.parse(curentDateString);
             c.setTime(dateformated);
         } catch (ParseException e) {            
             
             e.printStackTrace();
         }  
         
         return c;
    }
	
	/**
	 * Same dialog as showAlert, but OK also finishes the given activity, closing the screen once
	 * the message is read.
	 */
	public static void showCancelAlert(final Activity activity,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
				builder.setTitle("Doctor App");
				builder.setMessage(msg);
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reorders a "yyyy-MM-dd" string into "dd-MM-yyyy", so the day moves to the front and the year
	 * to the end.
	 */
	public static String formatDateAndMonth( String mytime ) {
		final String OLD_FORMAT = "yyyy-MM-dd";
		final String NEW_FORMAT = "dd-MM-yyyy";

		SimpleDateFormat dateFormat = new SimpleDateFormat(OLD_FORMAT);

		Date myDate = null;

		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat(NEW_FORMAT);

		String finalDate = timeFormat.format(myDate);
		return finalDate;
	}

	/**
	 * Input is "yyyy-MM-dd hh:mm:ss", and only the month abbreviation and day are kept, as in "Mar
	 * 05". MMM uses the device's default locale, so the month text follows the device language.
	 */
	public static String formatDateAndMonthForNotification( String mytime ) {

		final String OLD_FORMAT = "yyyy-MM-dd hh:mm:ss";
		final String NEW_FORMAT = "MMM dd";

		SimpleDateFormat dateFormat = new SimpleDateFormat(OLD_FORMAT);

		Date myDate = null;

		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat(NEW_FORMAT);

		String finalDate = timeFormat.format(myDate);
		return finalDate;

	}

	/**
	 * Turns a named-month "dd-MMM-yyyy" string into all-digit "dd-MM-yyyy". The month name is read
	 * in the default locale.
	 */
	public static String formatDateAndMonthDates( String mytime ) {

		final String OLD_FORMAT = "dd-MMM-yyyy";
		final String NEW_FORMAT = "dd-MM-yyyy";

		SimpleDateFormat dateFormat = new SimpleDateFormat(OLD_FORMAT);

		Date myDate = null;

		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat(NEW_FORMAT);

		String finalDate = timeFormat.format(myDate);
		return finalDate;


	}

	/**
	 * Builds a daily repeating event from the DTO's start date up to its end date, at the given
	 * time. Both dates must be "dd-MM-yyyy" and time must be "hh:mm a", as in "08:30 am". If
	 * parsing fails, the empty catch leaves startDateInMillis at 0, and the event is still
	 * inserted with that start.
	 */
	public static String addManualMedicationReminderToCalendar( Context context, ManualMedicationReminderDto mContent,String time ){

		long eventID = 0;
		long startDateInMillis = 0;

		String startDate = "";
		String endDate = "";

		try {
			startDate = mContent.getStartDate()+" "+time;
			endDate = mContent.getEndDate()+" "+time;

			SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
			Date dt = s.parse(startDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);

			startDateInMillis = cal.getTimeInMillis();

			s = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
			dt = s.parse(endDate);
			cal.setTime(dt);

			// endDateInMillis is only logged. The event's span comes from RRULE and DURATION
			// instead, so no DTEND is written.
			long endDateInMillis = cal.getTimeInMillis();

			Log.d("Utility", startDateInMillis+" : "+endDateInMillis);

		} catch (ParseException pe) {		}


		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Events.DTSTART, startDateInMillis);
		values.put(Events.TITLE, mContent.getMedicineName());
		values.put(Events.DESCRIPTION, mContent.getDescription());
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		values.put(Events.CALENDAR_ID, 1);

		SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");

		// getTimeFormated drops the time of day, so UNTIL carries only the end date as yyyyMMdd.
		// The repetition then stops on that day.
		Date date = getTimeFormated(endDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		String dtUntill = yyyymmdd.format(cal.getTime());

		values.put(Events.RRULE, "FREQ=DAILY;UNTIL="+dtUntill);

		values.put(Events.DURATION, "+P1H");
		values.put(Events.HAS_ALARM, 1);

		Uri uri = cr.insert(Events.CONTENT_URI, values);

		if( uri != null ) {
			// get the event ID that is the last element in the Uri
			eventID = Long.parseLong(uri.getLastPathSegment());
		}


		long reminderID = 0;
		ContentValues reminders = new ContentValues();
		reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
		reminders.put(CalendarContract.Reminders.METHOD,
				CalendarContract.Reminders.METHOD_ALERT);
		// A reminder of 0 minutes makes the alert fire at each occurrence's start time.
		reminders.put(CalendarContract.Reminders.MINUTES, 00);

		Uri uriReminder = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);


		if( uriReminder != null ) {
			// get the reminder ID that is the last element in the Uri
			reminderID = Long.parseLong(uriReminder.getLastPathSegment());
		}


		// An insert that returned no Uri leaves its id at 0. For example, a failed reminder insert
		// after event 42 gives "42-0".
		return eventID+"-"+reminderID;
	}



	/**
	 * maxNo must be positive, and the result part lies in 0..maxNo-1. At most the first two
	 * characters of medicineName are taken. For example, maxNo 1000 and "Aspirin" could give "DOC427As". Ids are not
	 * guaranteed unique.
	 */
	public static String randomNumberGeneration(int maxNo,String medicineName){
		// A fresh Random on each call. nextInt throws IllegalArgumentException unless maxNo is
		// positive.
		Random random = new Random();
		int randNum = random.nextInt(maxNo);

		String id = "DOC"+randNum+medicineName.substring(0, Math.min(2, medicineName.length()));

		return id;
	}

	/**
	 * Returns a value from 0 to maxNo-1, and maxNo must be positive.
	 */
	public static int randomNumberGeneration(int maxNo){
		Random random = new Random();
		int randNum = random.nextInt(maxNo);
		return randNum;
	}


	/**
	 * Parses "dd-MM-yyyy hh:mm a". It then formats the date as "dd/MM/yyyy" and parses that back,
	 * so "05-03-2024 08:30 pm" yields midnight starting that day in the default zone. Returns null
	 * when the first parse fails.
	 */
	public static Date getTimeFormated( String mytime ){

		final String OLD_FORMAT = "dd-MM-yyyy hh:mm a";
		// Locale.US reads the English "am"/"pm" that callers pass, whatever the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(OLD_FORMAT, Locale.US);

		Date myDate = null;

		Date dt = null;

		try {
			myDate = dateFormat.parse(mytime);

			final String NEW_FORMAT = "dd/MM/yyyy";
			SimpleDateFormat timeFormat = new SimpleDateFormat(NEW_FORMAT);

			String dateString = timeFormat.format(myDate);
			dt = timeFormat.parse(dateString);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dt;
	}

	/**
	 * This Activity overload behaves like the Context one. Calls passing an Activity resolve here.
	 */
	public static void showAlert(Activity context,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle("Doctor App");
		builder.setMessage(msg);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}



	/**
	 * medicineDate must be "yyyy-MM-dd". The slot is lowercased and read as "hh:mm a". For slot
	 * "08:00 AM" the event runs from 08:00 to 08:30, and its alert fires 10 minutes before, at
	 * 07:50. On a parse failure, both times stay 0 and the insert still happens.
	 */
	public static String addMedicationReminderEventToCalendar( Context context,String medicineDate,String slot,String medicineNames ){

		long eventID = 0;
		long startDateInMillis = 0;

		long endDateInMillis = 0;

		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
			// Parsing the same string twice and then adding 30 minutes to the second result is
			// what makes DTEND exactly half an hour after DTSTART.
			Date dt = s.parse( medicineDate+" "+slot.toLowerCase());
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);

			startDateInMillis = cal.getTimeInMillis();

			s = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
			dt = s.parse(medicineDate+" "+slot.toLowerCase());
			cal.setTime(dt);
			cal.add(Calendar.MINUTE,30);

			endDateInMillis = cal.getTimeInMillis();



			Log.d("Utility", startDateInMillis+" : "+endDateInMillis);

		} catch (ParseException pe) {		}

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Events.DTSTART, startDateInMillis);
		values.put(Events.DTEND, endDateInMillis);
		values.put(Events.TITLE, "Medication Reminder");
		values.put(Events.DESCRIPTION, "You Should have Medicines Scheduled  "+medicineNames+" at "+slot);
		values.put(Events.CALENDAR_ID, 1);
		values.put(Events.HAS_ALARM, 1);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		Uri eventUri = cr.insert(Events.CONTENT_URI, values);


		if( eventUri != null ) {
			// get the event ID that is the last element in the Uri
			eventID = Long.parseLong(eventUri.getLastPathSegment());
		}

		long reminderID = 0;
		ContentValues reminders = new ContentValues();
		reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
		reminders.put(CalendarContract.Reminders.METHOD,
				CalendarContract.Reminders.METHOD_ALERT);
		reminders.put(CalendarContract.Reminders.MINUTES, 10);

		Uri uriReminder = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);


		if( uriReminder != null ) {
			// get the reminder ID that is the last element in the Uri
			reminderID = Long.parseLong(uriReminder.getLastPathSegment());
		}


		return eventID+"-"+reminderID;
	}



	/**
	 * Deletes the event row with this id and returns how many rows were removed, which is 0 when
	 * no event has that id.
	 */
	public static int removeEventFromCalendar( Context ctx,long eventId ){

		ContentResolver resolver = ctx.getContentResolver();
		Uri deleteUri = null;
		deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
		int rows = 0;
		if( deleteUri!=null ) {
			rows = resolver.delete(deleteUri, null, null);
		}

		return rows;
	}


	/**
	 * Deletes one reminder row by its own id, not by event id, and returns the number of rows
	 * removed.
	 */
	public static int removeReminderFromCalendar( Context context,long reminderId ){

		int rows = 0;

		ContentResolver cr = context.getContentResolver();
		Uri deleteUri = null;
		deleteUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId);

		if( deleteUri != null ){
			rows = cr.delete(deleteUri, null, null);
		}

		return rows;
	}



	/**
	 * The event is placed one day before the appointment. An appointment at 10:00 am gives an
	 * event from 10:00 to 10:30 the previous day, with its alert at 9:50. The appointment date
	 * must be "yyyy-MM-dd" and the time "hh:mm a" in either case.
	 */
	public static String addAppointmentEventToCalendar( Context context,AppointmentReminder mContent ){

		long eventID = 0;
		long startDateInMillis = 0;
		long endDateInMillis = 0;

		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
			Date dt = s.parse( mContent.getAppointmentDate()+" "+mContent.getAppointmentTime().toLowerCase());
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);

			// The one-day shift is applied to both the start and the end, so the 30-minute length
			// is kept.
			cal.add(Calendar.DATE, -1);

			startDateInMillis = cal.getTimeInMillis();

			s = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
			dt = s.parse(mContent.getAppointmentDate()+" "+mContent.getAppointmentTime().toLowerCase());
			cal.setTime(dt);

			cal.add(Calendar.DATE, -1);
			cal.add(Calendar.MINUTE,30);

			endDateInMillis = cal.getTimeInMillis();

			Log.d("Utility", startDateInMillis+" : "+endDateInMillis);

		} catch (ParseException pe) {		}


		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Events.DTSTART, startDateInMillis);
		values.put(Events.DTEND, endDateInMillis);
		values.put(Events.TITLE, "Appointment Reminder");
		// The description keeps the original date and time strings as given, not the shifted event
		// time.
		values.put(Events.DESCRIPTION, "You have an appointment Scheduled for Dr. "+mContent.getDoctor()+" on "+mContent.getAppointmentDate()+" at "+mContent.getAppointmentTime());
		values.put(Events.CALENDAR_ID, 1);
		values.put(Events.HAS_ALARM, 1);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		Uri eventUri = cr.insert(Events.CONTENT_URI, values);

		if( eventUri != null ) {
			// get the event ID that is the last element in the Uri
			eventID = Long.parseLong(eventUri.getLastPathSegment());
		}


		long reminderID = 0;
		ContentValues reminders = new ContentValues();
		reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
		reminders.put(CalendarContract.Reminders.METHOD,
				CalendarContract.Reminders.METHOD_ALERT);
		reminders.put(CalendarContract.Reminders.MINUTES, 10);

		Uri uriReminder = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);


		if( uriReminder != null ) {
			// get the reminder ID that is the last element in the Uri
			reminderID = Long.parseLong(uriReminder.getLastPathSegment());
		}


		return eventID+"-"+reminderID;
	}



	/**
	 * Same OK dialog as showAlert, but the title comes from an app_name string resource in an
	 * imported library's R class.
	 */
	public static void messageAlert(Context context,String messge ){
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle(context.getResources().getString( instamojo.library.R.string.app_name ));
		builder.setMessage( messge );
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Returns only today's date as "yyyy-MM-dd" in the default zone, and also prints it to
	 * standard output.
	 */
	public static String getCurrentDayAndTime(){

		long yourmilliseconds = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date resultdate = new Date(yourmilliseconds);
		System.out.println(sdf.format(resultdate));

		return sdf.format(resultdate);
	}



	/**
	 * this method is to disable the softKeyPad Appearance on edtitext until you explicitly call it in activity
	 * @param editText
	 */
	public static void disableSoftInputFromAppearing(EditText editText) {
		// From Honeycomb on, the field keeps a text input type but is made selectable. Before
		// Honeycomb, the input type is set to TYPE_NULL and the field stays focusable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
			editText.setTextIsSelectable(true);
		} else {
			editText.setRawInputType(InputType.TYPE_NULL);
			editText.setFocusable(true);
		}
	}


	/**
	 * On KitKat and later, this asks the media scanner to scan just the one file at filepath.
	 * Older releases broadcast ACTION_MEDIA_MOUNTED with the path parsed as a Uri.
	 */
	public static void notifySystemToRefreshCard(Context ctx,String filepath){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(filepath);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			ctx.sendBroadcast(mediaScanIntent);
		} else {
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(filepath)));
		}
	}
	
	/**
	 * On OK, the stored preferences are cleared before LoginActivity starts. The current activity
	 * is then finished, so back navigation does not return to it.
	 */
	public static void makeLogout( Activity context,String msg ){
		final Activity activity = context;
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
				builder.setTitle("Doctor App");
				builder.setMessage(msg);
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MySingleton.getInstance().clearPreference(activity);
						
						Intent intent = new Intent( activity,LoginActivity.class );
						activity.startActivity(intent);
						activity.finish();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Compares the package of the top activity in the most recent running task against this app's
	 * package, ignoring case. Returns true when they differ, that is, when another package is on
	 * top.
	 */
	public static boolean checkAppIsInForeground(Context context){
		
		String packageName = context.getPackageName();
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String forgroundApp = taskInfo.get(0).topActivity.getPackageName();
		
		return !packageName.equalsIgnoreCase(forgroundApp);
	}
	
	/**
	 * Width of the default display in pixels, read through the activity's WindowManager.
	 */
	public static int getScreenWidth( Activity context ){
		DisplayMetrics metrics = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    return metrics.widthPixels;
	}
	
	/**
	 * Only the width changes, and the original height is kept. The float width is truncated toward
	 * zero, so 120.9 becomes 120. Filtering is on for the resize.
	 */
	public static Bitmap scaleToFitHeight(Bitmap b, float width)
	{
	    return Bitmap.createScaledBitmap(b, (int)width, b.getHeight(), true);
	} 
	
	
	/*
	 * Adding Event to firebase analytics
	 * */
	public static void reportToFirebaseAnalytics( FirebaseAnalytics mFirebaseAnalytics,String id,String type ){
		// Logs one SELECT_CONTENT event whose item id and content type are the given strings.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id );
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}
	
	
	
}
