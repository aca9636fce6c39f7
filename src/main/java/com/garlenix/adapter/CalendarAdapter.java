/*
 * Builds a month grid of yyyy-MM-dd strings for a calendar view and colours each cell by whether
 * that day can be booked. The constructor pins the given calendar to the 1st, collects the
 * appointment dates, then calls refreshDays. refreshDays fills the shared static day_string list
 * with whole weeks, starting in the previous month and running into the next. getView reads one
 * entry per cell and applies the weekly-off, holiday, availability and past-or-today rules in that
 * order, and each later rule can overwrite the background and tag set by an earlier one. getCount
 * and getItem read the same static list, so the newest adapter's grid is what every instance
 * shows.
 */
package com.garlenix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlenix.common.Utility;
import com.garlenix.dto.CalendarDto.Appointment;
import com.garlenix.seraniti.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
	private Calendar month;
	/**
	 * After refreshDays, this holds the first day of the month before the shown one, because
	 * getMaxP moves it there.
	 */
	public GregorianCalendar pmonth; 
	
	/**
	 * Walks the grid during refreshDays, from the first cell's date to the day after the last
	 * cell.
	 */
	public GregorianCalendar pmonthmaxset;
	private Context context;
	private ArrayList<String> items;
	int firstDay, maxWeeknumber, maxP, calMaxP, mnthlength;
	String itemvalue, curentDateString;
	DateFormat df;
	
	List<String> appointmentDates = null;
	List<Appointment> appointments;
	List<String> holidays;
	
	Calendar currentDate,currentDateAndTime;
	
	String dateAndTimeToday;
	 
	/**
	 * Static, so every instance shares it and each constructor empties it; it holds one yyyy-MM-dd
	 * string per grid cell.
	 */
	public static List<String> day_string; 
	List<Integer> weekHoliday ;
 
	/**
	 * The caller's calendar object is kept and changed in place, since its day is set to 1. Month
	 * is parsed as the reference date: it decides which month's cells are active and which days
	 * count as past. generateAppointmentData must run before any getView so that appointmentDates
	 * lines up index by index with appointments.
	 */
	public CalendarAdapter(Context context, GregorianCalendar monthCalendar,String Month,List<Integer> weekHoliday,List<Appointment> appointments,List<String> holidays) {
		CalendarAdapter.day_string = new ArrayList<String>();
		// This changes the default locale for the whole process, including the formatter built in
		// getCurrentDayAndTime, which is given no locale.
		Locale.setDefault(Locale.US);
		month = monthCalendar;
		this.context = context;
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		this.curentDateString = Month;
		currentDate = Utility.formatCurrentDateString(curentDateString);
		this.weekHoliday = weekHoliday;
		this.appointments = appointments;
		this.holidays=holidays;
		generateAppointmentData();
		refreshDays();
		this.dateAndTimeToday=getCurrentDayAndTime();
		 currentDateAndTime = Utility.formatCurrentDateString(dateAndTimeToday);
	}
	
	@Override
	public int getCount() {
		return day_string.size();
	}

	@Override
	public Object getItem(int position) {
		return day_string.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		    View v = convertView;
			if (convertView == null) {
				
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cal_item, null);
		
			}
			// The tag marks whether the cell can be picked: "true" means selectable and "false"
			// means blocked. It and the background are reset first because convertView may be a
			// recycled cell.
			v.setTag("true");
			v.setBackgroundResource(0);
			TextView dayView = v.findViewById(R.id.date);

			// Takes the day field and drops its leading zeros, so a day part of 05 is shown as 5.
			String gridvalue = day_string.get(position).split("-")[2]
					.replaceFirst("^0*", "");
			String str_date = day_string.get(position);
			Calendar c = Utility.formatCurrentDateString(str_date);
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			
			// Only the month fields are compared, not the year; leading and trailing cells from
			// neighbouring months take the white, blocked branch.
			if (c.getTime().getMonth() == currentDate.getTime().getMonth()) {
				if(weekHoliday!=null && weekHoliday.contains(dayOfWeek)){
					v.setBackgroundResource(R.drawable.grey_bg);
					v.setClickable(false);
					v.setTag("false");
				}
				
				if (holidays!=null && holidays.contains(str_date))
				{
					v.setBackgroundResource(R.drawable.grey_bg);
					v.setClickable(false);
					v.setTag("false");
				}
				
				if(appointmentDates!=null && appointmentDates.size()>0 && appointmentDates.contains(str_date))
				{
					// appointmentDates was filled in the same order as appointments, so the index
					// matches; when dates repeat, the first appointment with that date decides.
					int pos=appointmentDates.indexOf(str_date);
					Appointment appointment=appointments.get(pos);
					if(appointment.getAvalilability().equalsIgnoreCase("Almost Filled"))
					{	
						v.setBackgroundResource(R.drawable.yellow_bg);
						v.setTag("true");
					}
					else if(appointment.getAvalilability().equalsIgnoreCase("Filled"))
					{
						v.setBackgroundResource(R.drawable.red_bg);
						v.setClickable(false);
						v.setTag("false");
					}
				}
				// A day before the reference date, or equal to today's date, is greyed last and so
				// overrides any availability colour set above.
				if(c.getTime().before(currentDate.getTime()) || c.getTime().equals(currentDateAndTime.getTime()))
				{
					//today & previous days
					v.setBackgroundResource(R.drawable.grey_bg);
					v.setClickable(false);
					v.setTag("false");
				}	
			}

			else
				{
				v.setBackgroundColor(Color.WHITE);
				v.setClickable(false);
			v.setTag("false");
				}
			dayView.setText(gridvalue);
		return v;
	}
	
	public void refreshDays()
	{
		// clear items
		items.clear();
		day_string.clear();
		Locale.setDefault(Locale.US);
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);

		// finding number of weeks in current month.
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);

		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		maxP = getMaxP(); // previous month maximum day 31,30....
		// Example: for a month starting on Wednesday, firstDay is 4. With a 31-day previous month,
		// calMaxP is 28, so the grid opens on the 29th and three cells come before the 1st. For a
		// Sunday start, calMaxP equals maxP, and day maxP+1 rolls over to the 1st of the shown
		// month because a calendar is lenient by default.
		calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...

		/**
		 * Calendar instance for getting a complete gridview including the three
		 * month's (previous,current,next) dates.
		 */
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		/**
		 * setting the start date as previous month's required date.
		 */
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

		/**
		 * filling calendar gridview.
		 */
		for (int n = 0; n < mnthlength; n++) {

			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(GregorianCalendar.DATE, 1);

			day_string.add(itemvalue);

		}

	}
	/**
	 * Moves pmonth to the first day of the previous month and returns that month's length;
	 * refreshDays relies on pmonth being left there when it clones pmonthmaxset. January wraps to
	 * December of the year before. pmonth sits on day 1, so lowering the month cannot overflow the
	 * day.
	 */
	private int getMaxP() {
		int maxP;
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
		maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		return maxP;
	}
	/*getting today's date as yyyy-MM-dd*/
	private String getCurrentDayAndTime()
	{
	    // The pattern has no time part, so only today's date is produced; it is also printed to
	    // standard output.
	    long yourmilliseconds = System.currentTimeMillis();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
	    Date resultdate = new Date(yourmilliseconds);
	    System.out.println(sdf.format(resultdate));
	    return sdf.format(resultdate);
	}
	
	/**
	 * Collect the dates of the given appointments
	 */
	private void generateAppointmentData(){
		// Always leaves a non-null list, empty when there are no appointments; position i holds
		// the date of appointments.get(i).
		appointmentDates = new ArrayList<String>();
		
		if(this.appointments == null|| this.appointments.size() == 0 )
			return;
		for(int i=0;i<appointments.size();i++)
		{
			Appointment appointmentObj = appointments.get(i);
			appointmentDates.add(appointmentObj.getDate());
		}
		
	}
 
}
