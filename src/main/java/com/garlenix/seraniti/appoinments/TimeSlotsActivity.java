/*
 * Shows one doctor's time slots for a chosen date and either starts a new booking or reschedules
 * an existing appointment at the picked slot. Before launching, the caller fills the static title,
 * SELECTED_DATE, SELECTED_DAY, doctorId and status_flag fields. onCreate then reads any
 * appointment being rescheduled from DocAppGlobal and posts the slot request. Every server reply
 * returns through onRequestFinished, which uses the static CURRENT_CALL_STATE to tell which
 * request it answers, so that state must be set before each request is queued. TimeSlotsAdapter
 * reports taps through setSelectedTimeSlot, and Continue confirms that slot through
 * showConfirmSlotAlert.
 */
package com.garlenix.seraniti.appoinments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.Constants;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.AllRemindersDto.AppointmentReminder;
import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
import com.garlenix.dto.AppointmentDto.TimeSlotsDto;
import com.garlenix.dto.ManualAppointmentDto.AppointmentDto;
import com.garlenix.dto.Reminders.EventAndReminderDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class TimeSlotsActivity extends BaseAppCompatActivity implements View.OnClickListener {
	
	/**
	 * The values CURRENT_CALL_STATE can take, one for each kind of reply that onRequestFinished
	 * knows how to parse.
	 */
	private static final int CALL_STATE_TIME_SLOTS = 1;
	private static final int CALL_STATE_CONFIRM_APPOINTMENT = 2;
	private static final int CALL_STATE_RESCHEDULE_APPOINTMENT = 3;

	/**
	 * Static, so every instance of this activity shares it. It records which request the next
	 * onRequestFinished reply belongs to.
	 */
	private static int CURRENT_CALL_STATE;

	private RecyclerView recyclerViewTimeSlots;
	private TimeSlotsDto timeSlotsDto;
	private ImageView topbar_btn_back;
	/**
	 * The starting screen sets these static inputs before launching. They live as long as the
	 * process and are read by initView and by each request.
	 */
	public static String title;
	public static String SELECTED_DATE=null;
	public static String SELECTED_DAY=null;
	public static String doctorId;

	/**
	 * True sends the reschedule marker with the slot request, false sends the schedule marker.
	 */
	public static boolean status_flag=false;
	/**
	 * The last slot the adapter reported. It can since have been unchecked, so Continue tests
	 * isChecked as well as null.
	 */
	private TimeSlotsDto.TimeSlots selectedSlot = null;

	DatabaseManager db;

	/**
	 * Non-null means this screen reschedules that appointment, null means a new booking. It is set
	 * in onCreate.
	 */
	private AppoinmentsListDto.AppoinmentDetails appointmentDetails = null;
	CustomTextView toolbar_notification_count;
	AppointmentDto appointmentDto;
	FrameLayout frame_notification;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_slots);
		initView();
		// Read before any request, so the reply handlers and showConfirmSlotAlert see the
		// appointment being rescheduled.
		appointmentDetails = DocAppGlobal.getAppointmentDetails();
		// Set before the request is queued because the reply is routed by this state.
		CURRENT_CALL_STATE = CALL_STATE_TIME_SLOTS;
		callFetchTimeSlotsApi();
	}

	private void initView() {

		frame_notification=findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count=findViewById(R.id.toolbar_notification_count);
		
		TextView mTitle = findViewById(R.id.toolbar_title);
		mTitle.setText(title);
		topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);
		
		recyclerViewTimeSlots = findViewById(R.id.rv_time_slots);
        // A one-column grid, so the header and each slot each take a full row.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
		recyclerViewTimeSlots.setLayoutManager(manager);
		// Kept hidden until setTimeSlots installs an adapter, so no empty list shows while the
		// slots load.
		recyclerViewTimeSlots.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.tv_continue).setOnClickListener(this);

		db=DatabaseManager.getDBInstance(this);
	}

	/**
	 * Posts the slot request on DocApp's thread pool. The reply arrives in onRequestFinished under
	 * CALL_STATE_TIME_SLOTS, which dismisses the progress dialog shown here.
	 */
	private void callFetchTimeSlotsApi() {
		Utility.showProgressDialog(this, "");
		String url = "https://api.clinic-booking.example/index.php/api/fetch_time_slots";
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
		// Any exception while reading user details is printed, and the request is still sent with
		// whatever keys had been put by then.
		try {

			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
			hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
			hashMapAppRegisterDetails.put("appointment_date", SELECTED_DATE);
			hashMapAppRegisterDetails.put("booking_patient_id", MySingleton.getInstance().getBookingPatientId(this));
			hashMapAppRegisterDetails.put("doctor_id", doctorId);

			if(status_flag){
				hashMapAppRegisterDetails.put("is_reschedule", Constants.DOC_RESCHEDULE);
			}else{
				hashMapAppRegisterDetails.put("is_reschedule", Constants.DOC_SCHEDULE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		// Only the parameter names are logged, the values include the auth token
		Log.e("param in class:", "".concat(String.valueOf(hashMapAppRegisterDetails.keySet())));
		HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
		DocApp.threadPoolExecutor.execute(postService);

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_activity_back:
			finish();
			break;

		case R.id.frame_notification:
			if (MySingleton.getInstance().isUserLoggedIn(TimeSlotsActivity.this)) {
				NotificationListActivity.title=getString(R.string.notification_title);
				Intent notificationIntent = new Intent(TimeSlotsActivity.this, NotificationListActivity.class);
				startActivity(notificationIntent);} else {
				Intent notificationIntent = new Intent(TimeSlotsActivity.this, LoginActivity.class);
				startActivity(notificationIntent);
			}
			break;
			
		// Continue needs a slot that is still checked. A slot picked and then unchecked stays in
		// selectedSlot, so both branches show the same toast.
		case R.id.tv_continue:
			if(selectedSlot != null) {
				if(selectedSlot.isChecked()) {
					showConfirmSlotAlert();
				} else {
					Toast.makeText(this, getResources().getString(R.string.please_select_time), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.please_select_time), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private void callConfirmAppointmentApi(String time, String position) {
		Utility.showProgressDialog(this, "");
		String url = "https://api.clinic-booking.example/index.php/api/confirm_appointment";
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
		try {

			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
			hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
			hashMapAppRegisterDetails.put("booking_patient_id", MySingleton.getInstance().getBookingPatientId(this));
			hashMapAppRegisterDetails.put("appointment_date", SELECTED_DATE);
			hashMapAppRegisterDetails.put("time_slot", time);
			hashMapAppRegisterDetails.put("position", position);
			hashMapAppRegisterDetails.put("doctor_id", doctorId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		Log.e("param in class:", "".concat(String.valueOf(hashMapAppRegisterDetails.keySet())));
		HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
		DocApp.threadPoolExecutor.execute(postService);
	}

	/**
	 * Parses the reply to the last request, choosing the branch by CURRENT_CALL_STATE. Any JSON
	 * error, missing field or later exception is printed and the raw reply goes to
	 * onRequestFailed.
	 */
	@Override
	public void onRequestFinished(String status) {
		Log.e("Response::", status);
		JSONObject obj;
		switch (CURRENT_CALL_STATE) {
		case CALL_STATE_TIME_SLOTS:
			try {
				obj = new JSONObject(status);
				boolean success = obj.getBoolean("success");
				String message = obj.getString("message");
				if (success) {
					// A success only carries slots when the message is exactly "Time slots" (case
					// ignored). Any other success message empties the list, leaving just the
					// header, and shows that message.
					if (message.equalsIgnoreCase("Time slots")) {
						Gson gson = new Gson();
						timeSlotsDto = gson.fromJson(status.toString(),TimeSlotsDto.class);
						// If the slot array is missing, no adapter is set and the list stays
						// hidden.
						if (timeSlotsDto.getTimeSlots() != null) {
							setTimeSlots(timeSlotsDto);
						}
					} else {
						setTimeSlots(null);
						Utility.showCancelAlert(this, message);
					}
					Utility.dismissProgressDialog();
				} else {
					Utility.dismissProgressDialog();
					// These two messages end the session, so the user is logged out rather than
					// only alerted.
					if(message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
						Utility.makeLogout(this, message);
					} else {
						Utility.showCancelAlert(this, message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				onRequestFailed(status);
			}
			break;
			
		case CALL_STATE_CONFIRM_APPOINTMENT:

			try {
				obj = new JSONObject(status);
				boolean success = obj.getBoolean("success");
				String message = obj.getString("message");
				if (success) {
					Utility.dismissProgressDialog();
					Gson gson = new Gson();
					// Parses the whole reply. saveDetails and showDialog both read the first
					// appointment entry, so an empty list throws and lands in the catch.
					appointmentDto = gson.fromJson(obj.toString(),AppointmentDto.class);
					saveDetails(this, appointmentDto);
				showDialog(appointmentDto.getAppointmentDetails().get(0).getAppointmentTime(),message);

				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					Utility.dismissProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onRequestFailed(status);
			}
			break;
			
			case CALL_STATE_RESCHEDULE_APPOINTMENT:
			try {
				obj = new JSONObject(status);
				boolean success = obj.getBoolean("success");
				String message = obj.getString("message");
				if (success) {
					Utility.dismissProgressDialog();
					// Looks up the old appointment's stored calendar ids by its id, so they can be
					// removed before the new time is saved.
					EventAndReminderDto eventIds=db.getAppointmentDetail(appointmentDetails.getAppointment_id());
					// An appointment booked elsewhere since the last reminder sync has no reminder here.
					if (eventIds.getEventId() != null) {
						// The ids are stored as strings. A non-numeric value throws here and goes
						// to onRequestFailed.
						long reminderId=Long.parseLong(eventIds.getReminderId());
						long eventId=Long.parseLong(eventIds.getEventId());
						//delete appointment reminder from calender
						Utility.removeReminderFromCalendar(this,reminderId);
						Utility.removeEventFromCalendar(this,eventId);
					}
					Gson gson = new Gson();
					// After the old entries are removed, the new time is saved as a fresh calendar
					// event and reminder row.
					appointmentDto = gson.fromJson(obj.toString(),AppointmentDto.class);
					saveDetails(this, appointmentDto);
				showDialog(appointmentDto.getAppointmentDetails().get(0).getAppointmentTime(),message);
				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					Utility.dismissProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onRequestFailed(status);
			}
			break;
		}
	}

	/**
	 * A null DTO gives an adapter with no slots, which shows only the date header. The string
	 * argument only selects that constructor. Either way the list becomes visible.
	 */
	private void setTimeSlots(TimeSlotsDto timeSlotsDto) {
		TimeSlotsAdapter adapter;
		if(timeSlotsDto!=null){
			adapter = new TimeSlotsAdapter(this, timeSlotsDto.getTimeSlots(),SELECTED_DATE, SELECTED_DAY);
		}else{
		 adapter = new TimeSlotsAdapter(this, "null",SELECTED_DATE, SELECTED_DAY);
		}
		recyclerViewTimeSlots.setAdapter(adapter);
		recyclerViewTimeSlots.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows a dialog that cannot be cancelled, confirming the booked time and the server message.
	 * Its close button is the only way out, and it leads to the appointment list.
	 */
	private void showDialog(String appointmentTime,String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_appointment_booked);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int screenwidth = size.x;

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.70f;
		// 90% of the screen width, e.g. a 720 px wide display gives a 648 px dialog, with height
		// wrapping the content.
		lp.width = (int)((screenwidth) * 0.90f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);


		CustomTextView textview_message = dialog.findViewById(R.id.textview_message);
		textview_message.setText(message);
		CustomTextView customTextView = dialog.findViewById(R.id.tv_time);
		customTextView.setText(String.format(getString(R.string.text_time), appointmentTime));
		dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				AppoinmentsListActivity.title = TimeSlotsActivity.title;
				Intent intent = new Intent(TimeSlotsActivity.this, AppoinmentsListActivity.class);
				// CLEAR_TOP removes screens stacked above an existing appointment list instance.
				// This activity then finishes as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Sets the reschedule state first so the reply is parsed by that branch. appointmentDetails
	 * must be non-null here, and showConfirmSlotAlert only calls this when it is.
	 */
	private void callRescheduleAppointmentApi(String time, String position) {
		CURRENT_CALL_STATE = CALL_STATE_RESCHEDULE_APPOINTMENT;
		Utility.showProgressDialog(this, "");
		String url = "https://api.clinic-booking.example/index.php/api/reschedule_appointment";
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
		try {

			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
			hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
			hashMapAppRegisterDetails.put("booking_patient_id", MySingleton.getInstance().getBookingPatientId(this));
			hashMapAppRegisterDetails.put("appointment_date", SELECTED_DATE);
			hashMapAppRegisterDetails.put("time_slot", time);
			hashMapAppRegisterDetails.put("position", position);
			hashMapAppRegisterDetails.put("appointment_id", appointmentDetails.getAppointment_id());
			hashMapAppRegisterDetails.put("doctor_id", doctorId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		Log.e("param in class:", "".concat(String.valueOf(hashMapAppRegisterDetails.keySet())));
		HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
		DocApp.threadPoolExecutor.execute(postService);
	}
	
	/**
	 * The adapter calls this on every tap on a slot's box, whether the tap checked or unchecked
	 * it.
	 */
	public void setSelectedTimeSlot(TimeSlotsDto.TimeSlots obj) {
		selectedSlot = obj;
	}
	
	/**
	 * Asks the user to confirm selectedSlot, which must be non-null; onClick checks this before
	 * calling. For a new booking, OK passes time, date, title and position to
	 * AppointmentProceedActivity through its static fields and closes this screen. For a
	 * reschedule, it posts the request and waits for the reply here.
	 */
	public void showConfirmSlotAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Doctor App");
        builder.setMessage(String.format(getString(R.string.confirm_slot), selectedSlot.getTime()));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	if(appointmentDetails == null) {
            		CURRENT_CALL_STATE = CALL_STATE_CONFIRM_APPOINTMENT;
                	AppointmentProceedActivity.time = selectedSlot.getTime();
                	AppointmentProceedActivity.date = SELECTED_DATE;
                	AppointmentProceedActivity.title = title;
                	AppointmentProceedActivity.selectedPosition = selectedSlot.getPosition();
            		Intent intent = new Intent(TimeSlotsActivity.this, AppointmentProceedActivity.class);
            		startActivity(intent);
                	finish();
            	} else {
            		// Reschedule Appointment Api.
            		callRescheduleAppointmentApi(selectedSlot.getTime(), selectedSlot.getPosition());
            	}
            	dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

	// Static so that AppointmentProceedActivity's confirm saves the reminder the same way.
	static void saveDetails(Context context, AppointmentDto appointmentDto){
		// Copies the first appointment entry into a reminder, adds it to the device calendar, then
		// stores the reminder row with both returned ids.
		AppointmentReminder appointmentReminder=new AppointmentReminder();
		appointmentReminder.setAppointmentDate(appointmentDto.getAppointmentDetails().get(0).getAppointmentDate());
		appointmentReminder.setDoctor(appointmentDto.getAppointmentDetails().get(0).getDoctor());
		appointmentReminder.setAppointmentTime(appointmentDto.getAppointmentDetails().get(0).getAppointmentTime());
		appointmentReminder.setAppointmentId(appointmentDto.getAppointmentDetails().get(0).getAppointmentId());
		//add in calender
		String result=Utility.addAppointmentEventToCalendar(context,appointmentReminder);
		// The calendar call returns two ids joined by a hyphen, e.g. "12-34" gives event 12 and
		// reminder 34. A result without a hyphen makes separated[1] throw.
		String[] separated = result.split("-");
		String eventId = separated[0];
		String reminderId = separated[1];

		//insert reminder in db
		DatabaseManager.getDBInstance(context).saveAppointmentReminderData(appointmentReminder,eventId,reminderId);

	}

	@Override
	public void broadcastHandler(String message){
		Utility.showAlert(this,message);
		CallDataApi callDataApi = new CallDataApi(this);
		toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
		callDataApi.getAllRemindersApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored count is parsed as an integer, and zero hides the badge. When logged out, the
		// badge keeps the visibility it already has.
		int notifCount=Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
		if (MySingleton.getInstance().isUserLoggedIn(TimeSlotsActivity.this)) {
			if(notifCount==0){
				toolbar_notification_count.setVisibility(View.INVISIBLE);
			}else{
				toolbar_notification_count.setVisibility(View.VISIBLE);
				toolbar_notification_count.setText(""+notifCount);
			}
		}
	}
}
