/*
 * Builds the home screen: it fetches the menu entries for this screen, shows them as a two-column
 * grid, and, for a logged-in user whose update status is "1", fetches reminders and copies them
 * into the device calendar and the local database. Both requests run as HttpPostService tasks on
 * DocApp's thread pool and call back into this fragment. onRequestFinished tells the two responses
 * apart only by CURRENT_CALL_STATE. The reminder request is started from setMenuItems, so it
 * begins only after a successful menu response. Grid taps come back through homeItemClick, which
 * opens the matching screen. The calendar work runs in LongDbOperation, which replaces all stored
 * reminders.
 */
package com.garlenix.seraniti.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.MenuGridViewAdapter;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.AllRemindersDto.AllRemindersDto;
import com.garlenix.dto.AllRemindersDto.AppointmentReminder;
import com.garlenix.dto.AllRemindersDto.Datum;
import com.garlenix.dto.AllRemindersDto.MedicationReminder;
import com.garlenix.dto.HomeItemDto;
import com.garlenix.dto.Reminders.EventAndReminderDto;
import com.garlenix.dto.SubmenuDto;
import com.garlenix.listener.OnHomeItemClickListener;
import com.garlenix.seraniti.BaseFragment;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.appoinments.AppoinmentsListActivity;
import com.garlenix.seraniti.instructions.InstructionListActivity;
import com.garlenix.seraniti.news.NewsActivity;
import com.garlenix.seraniti.patientEducation.PatientEducationListActivity;
import com.garlenix.seraniti.reminders.AppointmentAndMedicationReminderActivity;
import com.garlenix.seraniti.result.ResultActivity;
import com.garlenix.seraniti.service.ServicesListActivity;
import com.garlenix.seraniti.socialMedia.ConnectWebActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,OnHomeItemClickListener {

	private MenuGridViewAdapter mAdapter;
	/**
	 * The two values CURRENT_CALL_STATE takes; each one selects a parser in onRequestFinished.
	 */
	private final int CALL_STATE_GET_MENU_LIST = 1, CALL_STATE_GET_REMINDERS_LIST=2;
	/**
	 * Set to the menu state in onViewCreated and to the reminder state just before the reminder
	 * request, so it always names the request whose response comes next.
	 */
	private int CURRENT_CALL_STATE;
	private CustomTextView nodata;

	/**
	 * Static, so it holds the view of whichever HomeFragment instance last ran onViewCreated.
	 */
	static View views;
	/**
	 * Parallel lists filled by setMenuItems: index i in each list describes the same menu entry.
	 */
	private ArrayList<String> listMenuIcon, listMenuTitle, listMenuId;
	ArrayList<SubmenuDto.Sub_modules> homeMenu;

	private RecyclerView home_list;

	// Firebase
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Filled from the reminders response and read by LongDbOperation on its worker thread.
	 */
	List<AppointmentReminder> appointmentRemindersList;
	List<MedicationReminder> medicationRemindersList;
	DatabaseManager db;
	/** The application context the reminder sync's worker uses: the fragment may leave its activity meanwhile. */
	Context appContext;
	Intent navigationIntent;
	CustomTextView toolbar_notification_count;
	/**
	 * Calendar event and reminder id pairs read from the database just before they are removed.
	 */
	List<EventAndReminderDto> eventListIdsAppointment;
	List<EventAndReminderDto> eventListIdsMedication;
	private HomeListAdapter homeListAdapter;
	/**
	 * Server message from the last response, shown in the no-data view, an alert or a toast.
	 */
	String message;
	Intent NavigateTo;
	/**
	 * This screen's menu entry, taken when HomeActivity creates it: other screens change the
	 * global one, and Back re-creates this view.
	 */
	private String functionId = DocAppGlobal.getInstance().getFunctionId(), screenTitle = DocAppGlobal.getInstance().getScreenTitle();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the request, because the response handlers use home_list, nodata and the
		// lists created there.
		setInitials(view);
		views = view;
		// Ensures the first response is parsed as the menu list.
		CURRENT_CALL_STATE = CALL_STATE_GET_MENU_LIST;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		callGetmenuContentsAPI();
	}

	/**
	 * Sets the toolbar title from the host activity's layout and adds click handling to the
	 * appointment and emergency tiles. It also prepares the grid and creates empty menu and
	 * reminder lists, which replace any earlier ones each time the view is created.
	 */
	private void setInitials(View view) {
		TextView mTitle = getActivity().findViewById(R.id.toolbar_title);
		mTitle.setText(screenTitle);
		FrameLayout layout=getActivity().findViewById(R.id.frame_notification);
		toolbar_notification_count=getActivity().findViewById(R.id.toolbar_notification_count);

		LinearLayout lyt_appointment = view.findViewById(R.id.lyt_appointment);
		LinearLayout lyt_emergency = view.findViewById(R.id.lyt_emergency);

		lyt_emergency.setOnClickListener(this);
		lyt_appointment.setOnClickListener(this);

		nodata = view.findViewById(R.id.ctv_nodata);
		home_list = view.findViewById(R.id.home_list);

		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		home_list.setLayoutManager(manager);

		homeMenu = new ArrayList<SubmenuDto.Sub_modules>();
		listMenuIcon = new ArrayList<String>();
		listMenuTitle = new ArrayList<String>();
		listMenuId = new ArrayList<>();

		appointmentRemindersList=new ArrayList<>();
		medicationRemindersList=new ArrayList<>();
		db=DatabaseManager.getDBInstance(getActivity());

	}

	/**
	 * Reads the menu list that onRequestFinished stored globally, turns it into grid items and
	 * attaches the adapter. It then closes the menu request's progress dialog and may start the
	 * reminder fetch.
	 */
	private void setMenuItems() {
		homeMenu = DocAppGlobal.getInstance().getSubmenulist();

		for (int i = 0; i < homeMenu.size(); i++) {
			listMenuIcon.add(homeMenu.get(i).getImage());
			// Each space becomes a line break so that every word sits on its own line in the tile.
			// For example, "Patient Education" becomes "Patient\nEducation"; homeItemClick turns
			// these breaks back into spaces for screen titles.
			if (homeMenu.get(i).getName().contains(" ")){
				listMenuTitle.add(homeMenu.get(i).getName().replace(" ", "\n"));
				listMenuId.add(homeMenu.get(i).getFunction_id());
			}else {
				listMenuTitle.add(homeMenu.get(i).getName());
				listMenuId.add(homeMenu.get(i).getFunction_id());
			}
		}

		ArrayList<HomeItemDto> itemList = new ArrayList<>() ;
		for (int i = 0; i < listMenuIcon.size(); i++) {
			// the item is put into itemList by its constructor
			new HomeItemDto(listMenuTitle.get(i),listMenuIcon.get(i),listMenuId.get(i),itemList);

		}
		homeListAdapter = new HomeListAdapter(getActivity() , itemList,HomeFragment.this);
		home_list.setAdapter(homeListAdapter);

		Utility.dismissProgressDialog();
		// The reminder sync runs only when the user is logged in and the stored update status is
		// "1". LongDbOperation sets the status to "0", so later visits skip the fetch while it
		// stays "0".
		if(MySingleton.getInstance().isUserLoggedIn(getActivity())&& (MySingleton.getInstance().getUpdateStatus(getActivity()).equalsIgnoreCase("1")
				)) {
			getAllRemindersApi();
		}
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).showSplashAd();
    }


	/**
	 * Sends the app id and this screen's function id. The response is parsed in onRequestFinished
	 * under the menu state. The progress dialog shown here is closed by setMenuItems or by the
	 * failure branch.
	 */
	private void callGetmenuContentsAPI() {
		String url = "https://portal.example/index.php/api/get_submodule_list";
		HashMap<String, String> mainJson = new HashMap<>();

		Utility.showProgressDialog(getActivity(), "");

		try {
			mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
			mainJson.put("function_id",functionId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		// This fragment is passed as the callback that receives the response or error.
		HttpPostService postService = new HttpPostService("", this, url, getActivity(), mainJson);
		DocApp.threadPoolExecutor.execute(postService);

	}

	/**
	 * The state is switched first so the response is parsed as reminders. The patient id and auth
	 * token come from the stored user.
	 */
	private void getAllRemindersApi() {
		CURRENT_CALL_STATE = CALL_STATE_GET_REMINDERS_LIST;
		String url = "https://portal.example/index.php/api/fetch_reminders";
		HashMap<String, String> mainJson = new HashMap<>();

		Utility.showProgressDialog(getActivity(), "");

		try {

			mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
			mainJson.put("patient_id", MySingleton.getInstance().getUser(getActivity()).getSubscriber_id());
			mainJson.put("auth_token", MySingleton.getInstance().getUser(getActivity()).getAuth_token());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		HttpPostService postService = new HttpPostService("", this, url, getActivity(), mainJson);
		DocApp.threadPoolExecutor.execute(postService);

	}


	/**
	 * The appointment tile opens the appointment list only when the stored auth token is
	 * non-empty, and the login screen otherwise. The emergency tile dials at once through
	 * ACTION_CALL, which Android allows only with the CALL_PHONE permission.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.lyt_appointment:
				if (MySingleton.getInstance().getUser(getActivity()).getAuth_token() != null && !MySingleton.getInstance().getUser(getActivity()).getAuth_token().equalsIgnoreCase("")) {
					AppoinmentsListActivity.title = getResources().getString(R.string.appointments);
					Intent intent = new Intent(getActivity(), AppoinmentsListActivity.class);
					Utility.reportToFirebaseAnalytics(mFirebaseAnalytics,"Viewed","AppointmentsListScreen");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.lyt_emergency:
				Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, "Clicked", "Emergency Call");
				// Uses the first settings entry, so an empty settings list throws
				// IndexOutOfBoundsException here.
				String number = DocAppGlobal.getInstance().getSettings().get(0).getEmergencyNumber();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);

				break;

			default:
				break;
		}
	}

	@Override
	public void onRequestFinished(String response) {
		Log.e("RESPONSE :", response);
		// Strips a leading "null" so the body parses as JSON, e.g. "null{...}" becomes "{...}".
		// Only that prefix goes; a null value in the body stays.
		if (response.startsWith("null")){
			response=response.substring(4);
		}

		// The response format is chosen by state alone, because the same callback serves both
		// requests.
		switch (CURRENT_CALL_STATE) {
		case CALL_STATE_GET_MENU_LIST:

			ArrayList<SubmenuDto.Sub_modules> submenusObjectArray = new ArrayList<>();
			try {
				JSONObject obj = new JSONObject(response);
				boolean success = obj.getBoolean("success");
				message = obj.getString("message");
				if (success) {
					Gson gson = new Gson();
					SubmenuDto submenudtls = gson.fromJson(obj.toString(), SubmenuDto.class);
					submenudtls.getApp_status();
					ArrayList<SubmenuDto.Sub_modules> homeList=submenudtls.getSub_modules();
					// Each submodule is copied into a new Sub_modules that is tied to this fresh
					// SubmenuDto. The copy keeps only the category, function id, image and name.
					SubmenuDto submenuobj=new SubmenuDto();

					for (int i=0;i<homeList.size();i++){
						SubmenuDto.Sub_modules homemenu = submenuobj.new Sub_modules();
						homemenu.setCategory(homeList.get(i).getCategory());
						homemenu.setFunction_id(homeList.get(i).getFunction_id());
						homemenu.setImage(homeList.get(i).getImage());
						homemenu.setName(homeList.get(i).getName());
						submenusObjectArray.add(homemenu);
					}

					// Stored globally because setMenuItems reads the list back from DocAppGlobal
					// rather than taking it as an argument.
					DocAppGlobal.getInstance().setSubmenulist(submenusObjectArray);

					setMenuItems();
				} else {
					// setMenuItems is not reached on this path, so the dialog is closed here and
					// the grid is swapped for the server message.
					Utility.dismissProgressDialog();
					home_list.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					nodata.setText(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onRequestFailed(response);
			}
			break;
			case CALL_STATE_GET_REMINDERS_LIST:
				try {
					JSONObject reminderObj = new JSONObject(response);
					boolean success = reminderObj.getBoolean("success");
					message = reminderObj.getString("message");
					if (success) {
						Gson gson = new Gson();
						AllRemindersDto allRemindersDto = gson.fromJson(reminderObj.toString(), AllRemindersDto.class);
						appointmentRemindersList=allRemindersDto.getReminders().getAppointmentReminder();
						medicationRemindersList=allRemindersDto.getReminders().getMedicationReminder();
						// The calendar and database work runs off the main thread and reads the
						// two lists just assigned.
						new LongDbOperation().execute("");
						Utility.dismissProgressDialog();
					} else {
						Utility.dismissProgressDialog();
						// These two exact messages (compared ignoring case) get a modal alert; any
						// other failure message gets a long toast.
						if(message.equalsIgnoreCase("The User is no Longer Available.Contact Admin.") || message.equalsIgnoreCase("You are Logged in other device.")){
							Utility.showAlert(getActivity(), message);
						}else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed(response);
				}
				break;
		default:
			break;
		}

	}

	 /**
	  * For each appointment, Utility adds a calendar event and returns both ids joined by "-". For
	  * example, "57-112" saves event id "57" and reminder id "112". A result without "-" throws
	  * ArrayIndexOutOfBoundsException at separated[1]. This runs on LongDbOperation's worker
	  * thread, using appContext set in onPreExecute.
	  */
	 void addAppointmentToCalendarAndDatabase(List<AppointmentReminder> appointmentDatas) {
		for (int i = 0; i < appointmentDatas.size(); i++){
			AppointmentReminder appointmentReminder = appointmentDatas.get(i);
			String eventIdAndReminderId = (Utility.addAppointmentEventToCalendar(appContext, appointmentReminder));
			String[] separated=eventIdAndReminderId.split("-");
            String eventId=separated[0];
            String reminderId=separated[1];
			db.saveAppointmentReminderData(appointmentReminder,eventId,reminderId);
		}
	}

	/**
	 * Adds one calendar event, plus one database record, for each date and slot pair. The slot is
	 * lowercased, and all medicine names for that pair go into one string.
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
					// Every name gets a comma in front, so medicines A and B give ",A,B", with a
					// leading comma.
					medicineNames = medicineNames + "," + dataMedcine.getMedicines().get(k).getMedicine();
				}
				String eventIdAndReminderId = (Utility.addMedicationReminderEventToCalendar(appContext, date, slot, medicineNames));
				String[] separated=eventIdAndReminderId.split("-");
				String eventId=separated[0];
				String reminderId=separated[1];
				db.saveMedicationReminderData(date,slot,medicineNames,eventId,reminderId);

			}
		}

	}
	/**
	 * The four error callbacks defer to BaseFragment's handling.
	 */
	@Override
	public void onNetworkError(String error) {
		super.onNetworkError(error);
	}

	@Override
	public void onRequestFailed(String error) {
		super.onRequestFailed(error);
	}

	@Override
	public void onRequestBy_UnAuthorised(String error) {
		super.onRequestBy_UnAuthorised(error);
	}

	@Override
	public void onURL_Invalid(String error) {
		super.onURL_Invalid(error);
	}

	/**
	 * Reports the tap to analytics, then routes by function id. Ids 10, 11, 12 and 39 need a
	 * non-empty auth token and otherwise open the login screen. Ids 13, 14, 16 and 26 open
	 * directly, and unknown ids do nothing. Most targets get their title through a static field;
	 * id 14 gets its function id and title as intent extras.
	 */
	@Override
	public void homeItemClick(HomeItemDto item) {
		Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, item.getId(), item.getTitle());
		switch (item.getId()) {
			case "10":
				if (MySingleton.getInstance().getUser(getActivity()).getAuth_token() != null && !MySingleton.getInstance().getUser(getActivity()).getAuth_token().equalsIgnoreCase("")) {
					AppoinmentsListActivity.title = item.getTitle();
					Intent intent = new Intent(getActivity(), AppoinmentsListActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				break;

			case "14": //patient education
				Intent educationIntent = new Intent(getActivity(), PatientEducationListActivity.class);
				educationIntent.putExtra("function_id", "14");
				// Turns the line breaks added in setMenuItems back into spaces.
				educationIntent.putExtra("title", item.getTitle().replaceAll("\n", " "));
				startActivity(educationIntent);
				break;

			case "13":
				ServicesListActivity.title = item.getTitle();
				Intent intent = new Intent(getActivity(), ServicesListActivity.class);
				startActivity(intent);
				break;
			case "26":
				NewsActivity.title = item.getTitle();
				Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
				startActivity(newsIntent);
				break;

			case "16":
				ConnectWebActivity.title = item.getTitle();
				Intent conctintent = new Intent(getActivity(), ConnectWebActivity.class);
				startActivity(conctintent);
				break;

			case "11":
				if (MySingleton.getInstance().getUser(getActivity()).getAuth_token() != null && !MySingleton.getInstance().getUser(getActivity()).getAuth_token().equalsIgnoreCase("")) {
					AppointmentAndMedicationReminderActivity.title = item.getTitle();
					Intent apmedintent = new Intent(getActivity(), AppointmentAndMedicationReminderActivity.class);
					startActivity(apmedintent);
				} else {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(loginIntent);
				}
				break;

			case "12":
				if (MySingleton.getInstance().getUser(getActivity()).getAuth_token() != null && !MySingleton.getInstance().getUser(getActivity()).getAuth_token().equalsIgnoreCase("")) {
					ResultActivity.title = item.getTitle();
					Intent resultintent = new Intent(getActivity(), ResultActivity.class);
					startActivity(resultintent);
				} else {
					Intent mIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(mIntent);
				}
				break;

			case "39":
				if (MySingleton.getInstance().getUser(getActivity()).getAuth_token() != null && !MySingleton.getInstance().getUser(getActivity()).getAuth_token().equalsIgnoreCase("")) {
					InstructionListActivity.title = item.getTitle();
					Intent instintent = new Intent(getActivity(), InstructionListActivity.class);
					startActivity(instintent);
				} else {
					Intent mIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(mIntent);
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Deletes every calendar reminder and event recorded for appointments, then the records. The
	 * try surrounds the whole loop, so a non-numeric id stops removal at that entry and later
	 * entries stay in the calendar.
	 */
	private void removePreviousAppointmentEventsAndReminders() {
		eventListIdsAppointment = db.getAllAppointmentEventAndRemindersIds();
		try {
			if (eventListIdsAppointment.size() != 0) {
				for (int i = 0; i < eventListIdsAppointment.size(); i++) {
					EventAndReminderDto eventIds = eventListIdsAppointment.get(i);

					long reminderId = Long.parseLong(eventIds.getReminderId());
					long eventId = Long.parseLong(eventIds.getEventId());

					Utility.removeReminderFromCalendar(appContext, reminderId);
					Utility.removeEventFromCalendar(appContext, eventId);
				}
			}
		}catch (NumberFormatException ex){
			ex.printStackTrace();
		}
		db.deleteAllAppointmentReminders();
	}

	/**
	 * Same as the appointment removal, for medication entries, with the same stop on a non-numeric
	 * id, and the records deleted after it.
	 */
	private void removePreviousMedicationEventsAndReminders(){
		eventListIdsMedication = db.getAllMedicationEventAndRemindersIds();
		try {
			if (eventListIdsMedication.size() != 0) {
				for (int i = 0; i < eventListIdsMedication.size(); i++) {
					EventAndReminderDto eventIds = eventListIdsMedication.get(i);

					long reminderId = Long.parseLong(eventIds.getReminderId());
					long eventId = Long.parseLong(eventIds.getEventId());

					Utility.removeReminderFromCalendar(appContext, reminderId);
					Utility.removeEventFromCalendar(appContext, eventId);
				}
			}
		}catch (NumberFormatException ex){
			ex.printStackTrace();
		}
		db.deleteAllMedicationReminders();
	}

	/**
	 * onPreExecute runs on the main thread when execute is called: it captures the application
	 * context and shows a dialog. doInBackground replaces the appointment reminders, then the
	 * medication reminders, and resets the sync flags; onPostExecute closes the dialog.
	 */
	private class LongDbOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Removal must come before adding, because removal deletes every stored record; the
			// reverse order would delete the reminders just added.
			removePreviousAppointmentEventsAndReminders();
			addAppointmentToCalendarAndDatabase(appointmentRemindersList);
			removePreviousMedicationEventsAndReminders();
			medicationDataToCalendarAndDatabase(medicationRemindersList);
			// Setting the status to "0" stops setMenuItems from fetching reminders again on later
			// visits.
			MySingleton.getInstance().setUpdateStatus(appContext, "0");
			MySingleton.getInstance().setStatusForAppointmentOrMedicine(appContext,"");
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			Utility.dismissProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			// Needs the fragment to be attached; the application context lets the worker keep
			// going if the activity goes away.
			appContext = getActivity().getApplicationContext();
			Utility.showProgressDialog(getActivity(), "");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
