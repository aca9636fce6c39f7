/*
 * Shows the signed-in patient's profile in an editable form and sends the edited values back. When
 * the view is created it posts a profile request and binds the form widgets, and the reply fills
 * the fields. Submit validates the form and posts an update. Both requests run as HttpPostService
 * tasks on the shared thread pool and report back to onRequestFinished, which tells them apart
 * only by the static CURRENT_CALL_STATE, so that field must be set before each request starts. A
 * successful update refreshes the stored user and, once its alert is confirmed, opens
 * HomeActivity.
 */
package com.garlenix.seraniti.updateProfile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.UpdateProfileDto.UserDataResponse;
import com.garlenix.dto.UserDto;
import com.garlenix.seraniti.BaseFragment;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.home.HomeActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomEditText;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateProfile extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	CustomEditText etName, etEmail, etPhone, etUserName, etPassWord, etAge, editText_last_name, edit_text_mr_number, editText_confirm_password;
	CustomTextView tvSubmit;
	/**
	 * Root view of the form, kept so initView can look widgets up. Being static, it is shared by
	 * every instance of this fragment.
	 */
	static View views;
	private static final int CALL_STATE_GET_PROFILE_DATA = 1;
	private static final int CALL_STATE_UPDATE_PROFILE_DATA = 2;
	/**
	 * Tells onRequestFinished which request the reply belongs to. Being static, it is shared
	 * across instances, so the last assignment wins.
	 */
	private static int CURRENT_CALL_STATE;
	/**
	 * Text of the spinner's current item, set by onItemSelected. It is sent as the sex parameter
	 * and compared with "Sex" in validateFields.
	 */
	String selectedGender;
	Spinner spinner_Gender;
	private DatePickerDialog datePickerDialog;
	private TextInputLayout til_name;
	private TextInputLayout til_email;
	private TextInputLayout til_phone;
	private TextInputLayout til_sex;
	private TextInputLayout til_age;
	private TextInputLayout til_user_name;
	private TextInputLayout til_password;
	private TextInputLayout input_layout_confirm_password, input_layout_last_name;
	/**
	 * This screen's title, taken when HomeActivity creates it: other screens change the global
	 * one, and Back re-creates this view.
	 */
	private String screenTitle = DocAppGlobal.getInstance().getScreenTitle();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


		return inflater.inflate(R.layout.fragment_update_profile, container, false);


	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Puts the saved title in the host activity's toolbar before the form is built.
		setInitials(view);

		views = view;
		// Set before the request so that its reply is parsed as profile data.
		CURRENT_CALL_STATE = CALL_STATE_GET_PROFILE_DATA;
		callGetUserDetailsAPI();
		// initView binds the fields that setUserDatas fills when the profile reply arrives; the
		// request has only been queued at this point.
		initView();
	}

	private void setInitials(View view) {
		// The title view belongs to the activity's layout, so this needs the fragment to be
		// attached.
		TextView mTitle = getActivity().findViewById(R.id.toolbar_title);
		mTitle.setText(screenTitle);



	}
	@Override
	public void onClick(View view) {
		// Only Submit is handled. When offline, a toast is shown and nothing is sent. When a check
		// fails, validateFields has already marked the field and nothing is sent.
		switch (view.getId()) {
			case R.id.textView_Submit:
				if (Utility.isNetworkOnline(getActivity())) {

					if (validateFields()) {

						// Set before the request so that its reply is parsed as an update result.
						CURRENT_CALL_STATE = CALL_STATE_UPDATE_PROFILE_DATA;

						callUpdateProfileApi();

					}

					break;
				} else
					Toast.makeText(getActivity(), R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
				break;

		}


	}
	private void callGetUserDetailsAPI() {
		String url = "https://clinic-api.example/index.php/api/get_profile_data";
		HashMap<String, String> profileParameters = new HashMap<String, String>();
		// The dialog stays up until onRequestFinished dismisses it, or until the failure path
		// runs.
		Utility.showProgressDialog(getActivity(), "");
		// If reading the stored user throws, the error is only printed, and the request still goes
		// out with whatever keys were already put.
		try {
			profileParameters.put("app_id", DocAppGlobal.getInstance().getAppId());
			profileParameters.put("patient_id", MySingleton.getInstance().getUser(getActivity()).getSubscriber_id());
			profileParameters.put("auth_token", MySingleton.getInstance().getUser(getActivity()).getAuth_token());

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		// This fragment is passed as the callback, so the reply or failure arrives in
		// onRequestFinished or in one of the error overrides below.
		HttpPostService postService = new HttpPostService("", this, url, getActivity(), profileParameters);

		DocApp.threadPoolExecutor.execute(postService);

	}
	@Override
	public void onRequestFinished(String response) {
		Log.e("RESPONSE :", response);
		JSONObject objJson;
		// The reply is read according to the request that was last started.
		switch (CURRENT_CALL_STATE) {

			case CALL_STATE_GET_PROFILE_DATA:

				// A reply that starts with "null" cannot be parsed by JSONObject. That leading
				// literal is removed before parsing.
				if (response.startsWith("null")) {
					response = response.substring(4);
				}
				try {
					 objJson = new JSONObject(response);
					 boolean success = objJson.getBoolean("success");
					String message=objJson.getString("message");
					if (success) {
						Gson gson = new Gson();
						// Gson maps the full reply onto the response DTO; only its details object
						// is used.
						com.garlenix.dto.UpdateProfileDto.UserDataResponse userDataDto = gson.fromJson(response.toString(), UserDataResponse.class);
						if (userDataDto.getDetails()!=null) {

							setUserDatas(userDataDto.getDetails());
						}
						else
						{
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						}

						// The progress dialog is dismissed on both the success and the failure
						// branch, and by onRequestFailed when parsing throws.
						Utility.dismissProgressDialog();
					} else {
						Utility.dismissProgressDialog();
						// These two messages mean the session is no longer valid, so the user is
						// logged out with that message. Any other failure message is only shown in
						// an alert.
						if (!message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) && !message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device)))
							Utility.showAlert(getActivity(), message);
						else
							Utility.makeLogout(getActivity(), message);
					}


				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors, such as a missing success or message key, go to the shared
					// failure handling.
					onRequestFailed(response);

				}
				break;
			case CALL_STATE_UPDATE_PROFILE_DATA:

				// The leading literal is removed here too, as it is for the profile reply.
				if (response.startsWith("null")) {
					response = response.substring(4);
				}
				try {

					JSONObject object = new JSONObject(response);

					 boolean success = object.getBoolean("success");
					String message = object.getString("message");
					if (success) {
						Gson gson = new Gson();
						com.garlenix.dto.UpdateProfileDto.UserDataResponse userDataDto = gson.fromJson(response.toString(), UserDataResponse.class);
						if (userDataDto.getDetails()!=null) {
							// Only the name and email of the stored user are refreshed from the
							// reply. The user is saved back as a one-element array and marked as
							// logged in.
							UserDto user = MySingleton.getInstance().getUser(getActivity());
							user.setName(userDataDto.getDetails().getName());
							user.setEmail(userDataDto.getDetails().getEmail());
							UserDto[] userDatas = {user};
							MySingleton.getInstance().setUser(userDatas, getActivity());
							MySingleton.getInstance().setUserLoggedIn(getActivity());
							// The OK button of this alert opens HomeActivity.
							showAlert(message);
						} else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						}
						Utility.dismissProgressDialog();
					} else {
						// A rejected update leaves the form as it is, so the user can correct it
						// and submit again.
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						Utility.dismissProgressDialog();
					}


				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed(response);

				}

				break;


		}
	}


	/**
	 * This override and the three below only pass the message on to BaseFragment's handling.
	 */
	@Override
	public void onNetworkError(String message) {
		super.onNetworkError(message);
	}

	@Override
	public void onRequestFailed(String message) {
		super.onRequestFailed(message);
	}

	@Override
	public void onRequestBy_UnAuthorised(String message) {
		super.onRequestBy_UnAuthorised(message);
	}

	@Override
	public void onURL_Invalid(String message) {
		super.onURL_Invalid(message);
	}

	/**
	 * Copies the profile reply into the form. The fields must already be bound by initView.
	 */
	void setUserDatas(com.garlenix.dto.UpdateProfileDto.Details userDetails) {
		etName.setText(userDetails.getName());
		editText_last_name.setText(userDetails.getLname());
		etEmail.setText(userDetails.getEmail());
		etPhone.setText(userDetails.getPhone());
		etAge.setText(userDetails.getDob());
		edit_text_mr_number.setText(MySingleton.getInstance().getUser(getActivity()).getMr_no());
		// The MR number comes from the stored user rather than from the reply, and is shown
		// read-only.
		edit_text_mr_number.setEnabled(false);
		// An empty sex leaves the hint selected. "Male" in any case selects position 1. Any other
		// value selects position 2, so "female" or "other" both land on 2.
		if (!userDetails.getSex().equalsIgnoreCase(""))
		{
			if (userDetails.getSex().equalsIgnoreCase("Male"))
			{
				spinner_Gender.setSelection(1);
			}
			else
			{
				spinner_Gender.setSelection(2);
			}
		}
		etUserName.setText(userDetails.getUsername());
		// The password field starts empty; validateFields checks the password fields only when one
		// of them has text.
		etPassWord.setText("");


	}

	/**
	 * Looks up every widget in the saved root view, wires the listeners, and builds the gender
	 * adapter. It must run before validateFields, clearFocusAndError or setUserDatas, since those
	 * use these fields.
	 */
	private void initView() {
		etName = views.findViewById(R.id.editText_Name);
		editText_last_name = views.findViewById(R.id.editText_last_name);

		etEmail = views.findViewById(R.id.editText_Email);
		etPhone = views.findViewById(R.id.editText_Phone);

		etAge = views.findViewById(R.id.editText_dob);
		editText_confirm_password = views.findViewById(R.id.editText_confirm_password);
		edit_text_mr_number = views.findViewById(R.id.edit_text_mr_number);
		// The date of birth is filled from the picker, so tapping and focusing the field open the
		// date dialog.
		etAge.setTextIsSelectable(true);
		etUserName = views.findViewById(R.id.editText_Username);
		etPassWord = views.findViewById(R.id.editText_password);
		tvSubmit = views.findViewById(R.id.textView_Submit);
		tvSubmit.setOnClickListener(this);
		etAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

				setDateofBirth();

			}
		});
		etAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

				if (b) {
					setDateofBirth();

				} else {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

				}
			}
		});

		til_name = views.findViewById(R.id.input_layout_name);
		// Each layout gets error display turned on and its floating hint turned off.
		til_name.setErrorEnabled(true);
		input_layout_last_name = views.findViewById(R.id.input_layout_last_name);
		input_layout_last_name.setErrorEnabled(true);
		til_email = views.findViewById(R.id.input_layout_email);
		til_email.setErrorEnabled(true);
		input_layout_confirm_password = views.findViewById(R.id.input_layout_confirm_password);
		input_layout_confirm_password.setErrorEnabled(true);
		til_phone = views.findViewById(R.id.input_layout_phone);
		til_phone.setErrorEnabled(true);
		til_sex = views.findViewById(R.id.input_layout_sex);
		til_sex.setErrorEnabled(true);
		til_age = views.findViewById(R.id.input_layout_dob);
		til_age.setErrorEnabled(true);
		til_user_name = views.findViewById(R.id.input_layout_username);
		til_user_name.setErrorEnabled(true);
		til_password = views.findViewById(R.id.input_layout_password);
		til_password.setErrorEnabled(true);
		til_name.setHintEnabled(false);
		til_email.setHintEnabled(false);
		til_phone.setHintEnabled(false);
		input_layout_last_name.setHintEnabled(false);
		til_age.setHintEnabled(false);
		til_user_name.setHintEnabled(false);
		til_password.setHintEnabled(false);
		input_layout_confirm_password.setHintEnabled(false);


		spinner_Gender = views.findViewById(R.id.spinner_gender);
		spinner_Gender.setOnItemSelectedListener(this);

		// Position 0 of the gender array serves as the hint.
		spinner_Gender.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the hint moves the selection to position 1; a chosen sex stays.
				// Returning false lets the Spinner still handle the touch and open its list.
				if (spinner_Gender.getSelectedItemPosition() == 0)
					spinner_Gender.setSelection(1);
				return false;
			}
		});
		spinner_Gender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {

				if (b) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

				}
			}
		});
		String[] gender = getResources().getStringArray(R.array.gender_array);
		// The adapter shows the gender array and treats position 0 as a non-selectable hint.
		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_gender, gender) {

			@Override
			public boolean isEnabled(int position) {
				if (position == 0) {
					// Disable the first item from Spinner
					// First item will be use for hint
					return false;
				} else {
					return true;
				}
			}

			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				if (position == 0) {
					// Set the hint text color gray
					tv.setTextColor(Color.GRAY);
				} else {
					tv.setTextColor(Color.BLACK);
				}
				return view;
			}


			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				if (position == 0) {
					// Set the hint text color
					tv.setTextColor(getResources().getColor(R.color.hint));
				}
				if (position == 1) {
					tv.setTextColor(Color.BLACK);
				} else {
					tv.setTextColor(Color.BLACK);
				}
				return view;
			}
		};


		// The open list uses the platform's standard drop-down row.
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Gender.setAdapter(statusAdapter);
	}

	/**
	 * Checks the fields in a fixed order, stopping at the first failure: name, last name, email,
	 * phone, date of birth, sex, username, then the optional password pair. The failing field gets
	 * an error and focus. Returns true only when every check reached passes.
	 */
	private boolean validateFields() {
		boolean isValidated = false;
		clearFocusAndError();

		// A name of "Al" fails the minimum check because the untrimmed text is shorter than 3
		// characters.
		if (TextUtils.isEmpty(etName.getText().toString().trim()) || etName.getText().toString() == " ") {
			til_name.setErrorEnabled(false);
			til_name.setError(Utility.getErrorMessage(getResources().getString(R.string.NAME_EMPTY_MSG)));
			etName.requestFocus();

		} else if (!TextUtils.isEmpty(etName.getText().toString().trim()) && etName.getText().toString().length() < 3) {
			til_name.setErrorEnabled(false);
			til_name.setError(Utility.getErrorMessage(getResources().getString(R.string.NAME_MINIMUM_MSG)));
			etName.requestFocus();

		} else if (TextUtils.isEmpty(editText_last_name.getText().toString().trim()) || editText_last_name.getText().toString().length() == 0) {
			input_layout_last_name.setErrorEnabled(false);
			input_layout_last_name.setError(Utility.getErrorMessage(getResources().getString(R.string.LAST_NAME_EMPTY_MSG)));
			editText_last_name.requestFocus();

		} else if (TextUtils.isEmpty(etEmail.getText().toString().trim()) || etEmail.getText().toString() == " ") {
			til_email.setErrorEnabled(false);
			til_email.setError(Utility.getErrorMessage(getResources().getString(R.string.MAIL_EMPTY_MSG)));
			etEmail.requestFocus();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
			til_email.setErrorEnabled(false);
			til_email.setError(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.INVALID_EMAIL_MSG) + "</font>"));
			etEmail.requestFocus();

		} else if (TextUtils.isEmpty(etPhone.getText().toString().trim()) || etPhone.getText().toString() == " ") {
			til_phone.setErrorEnabled(false);
			til_phone.setError(Utility.getErrorMessage(getResources().getString(R.string.PHONE_EMPTY_MSG)));
			etPhone.requestFocus();

		} else if (!etPhone.getText().toString().trim().matches("[1-9][0-9]{7,14}")) {
			til_phone.setErrorEnabled(false);
			til_phone.setError(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.MOBILE_INVALID_MSG) + "</font>"));
			etPhone.requestFocus();

		} else if (TextUtils.isEmpty(etAge.getText().toString().trim()) || etAge.getText().toString() == " ") {
			til_age.setErrorEnabled(false);
			til_age.setError(Utility.getErrorMessage(getResources().getString(R.string.AGE_EMPTY_MSG)));
			etAge.requestFocus();

		}


		else if (selectedGender.equals("Sex"))
						{
			// Reached when the selected item's text equals "Sex".
			til_sex.setErrorEnabled(false);
			til_sex.setError(Utility.getErrorMessage(getResources().getString(R.string.SEX_EMPTY_MSG)));
			spinner_Gender.requestFocus();
		}
		else if (TextUtils.isEmpty(etUserName.getText().toString().trim()) || etUserName.getText().toString() == " ") {
			til_user_name.setErrorEnabled(false);
			til_user_name.setError(Utility.getErrorMessage(getResources().getString(R.string.USER_NAME_EMPTY_MSG)));
			etUserName.requestFocus();

		} else if (!TextUtils.isEmpty(etUserName.getText().toString().trim()) && etUserName.getText().toString().length() < 3) {
			til_user_name.setErrorEnabled(false);
			til_user_name.setError(Utility.getErrorMessage(getResources().getString(R.string.USERNAME_MINIMUM_MSG)));
			etUserName.requestFocus();

		} else if( etPassWord.getText().toString().trim().length()>0 )
						{
			// Once a password is typed, it needs at least 8 characters after trimming, and the
			// confirmation must be non-empty and equal to it. For example, "abc12345" with a
			// matching confirmation passes, while "abc1234" fails on length.
			if (etPassWord.getText().toString().trim().length() < 8)
			{
				til_password.setErrorEnabled(false);
				til_password.setError(Utility.getErrorMessage(getResources().getString(R.string.INVALID_PASSWORD_MSG)));
				etPassWord.requestFocus();

			}
			else if (TextUtils.isEmpty(editText_confirm_password.getText().toString().trim()) || editText_confirm_password.getText().toString() == " ") {
				input_layout_confirm_password.setErrorEnabled(false);
				input_layout_confirm_password.setError(Utility.getErrorMessage(getResources().getString(R.string.PASSWORD_EMPTY_MSG)));
				editText_confirm_password.requestFocus();

			} else if(!etPassWord.getText().toString().equals(editText_confirm_password.getText().toString()))
			{
				input_layout_confirm_password.setErrorEnabled(false);
				input_layout_confirm_password.setError(Utility.getErrorMessage(getResources().getString(R.string.confirm_password_should_be_same)));
				editText_confirm_password.requestFocus();

			}
			else
			{
				isValidated = true;
			}
		}
		else if (editText_confirm_password.getText().toString().trim().length()>0 )
		{



			// A confirmation typed without a password is rejected on the password field; otherwise
			// the form passes.
			if (TextUtils.isEmpty(etPassWord.getText().toString().trim()) ) {
				til_password.setErrorEnabled(false);
				til_password.setError(Utility.getErrorMessage(getResources().getString(R.string.PASSWORD_EMPTY_MSG)));
				etPassWord.requestFocus();

			}
			else
			{
				isValidated = true;
			}
		}



		else {
			// Both password fields are empty, so the password is left out of validation.
			isValidated = true;
		}

		return isValidated;
	}

	/**
	 * Removes errors and focus left by the previous run so that only the field failing this run is
	 * marked.
	 */
	private void clearFocusAndError() {
		til_name.setError(null);
		til_phone.setError(null);
		til_email.setError(null);
		til_sex.setError(null);


		til_age.setError(null);
		til_user_name.setError(null);
		til_password.setError(null);
		input_layout_confirm_password.setError(null);
		etName.clearFocus();
		editText_last_name.clearFocus();
		etEmail.clearFocus();
		etPhone.clearFocus();
		etAge.clearFocus();
		etUserName.clearFocus();
		etPassWord.clearFocus();
		editText_confirm_password.clearFocus();
	}


	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
		// Stores the item text whether or not it is the hint position, so validateFields can
		// detect the hint.
		selectedGender = adapterView.getItemAtPosition(position).toString();
// If user change the default selection
		// First item is disable and it is used for hint
		TextView tv = (TextView) view;
		// No row is laid out yet when Back re-creates the form with its saved selection.
		if (tv == null)
			return;
		if (position == 0) {

			tv.setTextColor(getResources().getColor(R.color.hint));
		} else {

			tv.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		System.out.println("Nothing Selected");
	}

	/**
	 * Opens a date picker that starts at today and cannot go past the current time. The chosen
	 * date is written into the date-of-birth field, and focus moves to the gender spinner.
	 */
	public void setDateofBirth() {


		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);


		datePickerDialog = new DatePickerDialog(getActivity(),

				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
					                      int monthOfYear, int dayOfMonth) {

						// The picker's month is zero-based, so 1 is added. For example, year 1990,
						// month 0 and day 5 become "1990-1-5", which this lenient pattern still
						// parses.
						SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");

						Date date = null;


						try {
							date = form.parse(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));


						} catch (ParseException e) {
							e.printStackTrace();
						}


						// Re-formats the parsed date for display and upload; "1990-1-5" becomes
						// "05-Jan-1990" in an English locale.
						SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");

						String newDateStr = postFormater.format(date);

						etAge.setText(newDateStr);
						// The spinner is made focusable so it can take focus after a date is
						// chosen.
						spinner_Gender.setFocusable(true);
						spinner_Gender.setFocusableInTouchMode(true);
						spinner_Gender.requestFocus();
					}
				}, mYear, mMonth, mDay);

		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		// The latest selectable date is the current moment.
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

		datePickerDialog.show();


	}

	/**
	 * Posts the form values as the update request. CURRENT_CALL_STATE must already be
	 * CALL_STATE_UPDATE_PROFILE_DATA so that the reply is read as an update.
	 */
	private void callUpdateProfileApi() {
		Utility.showProgressDialog(getActivity(), "");
		String url = "https://clinic-api.example/index.php/api/update_profile";
		HashMap<String, String> hashMapUpdateRegisterDetails = new HashMap<String, String>();

		try {


			hashMapUpdateRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapUpdateRegisterDetails.put("name", etName.getText().toString());
			hashMapUpdateRegisterDetails.put("lname", editText_last_name.getText().toString());
			hashMapUpdateRegisterDetails.put("email", etEmail.getText().toString());
			hashMapUpdateRegisterDetails.put("phone", etPhone.getText().toString());
			hashMapUpdateRegisterDetails.put("dob", etAge.getText().toString());
			// Sends the spinner text as selected in the form.
			hashMapUpdateRegisterDetails.put("sex", selectedGender);
			hashMapUpdateRegisterDetails.put("username", etUserName.getText().toString());
			// Sent as typed, which is empty when the user left the password fields blank.
			hashMapUpdateRegisterDetails.put("password", etPassWord.getText().toString());
			hashMapUpdateRegisterDetails.put("device_token", "hhhhhhffgmfgsample");
			hashMapUpdateRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(getActivity()).getSubscriber_id());
			hashMapUpdateRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(getActivity()).getAuth_token());


		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:", url);
		HttpPostService postService = new HttpPostService("", this, url, getActivity(), hashMapUpdateRegisterDetails);

		DocApp.threadPoolExecutor.execute(postService);


	}

	/**
	 * Starts HomeActivity over the current screen.
	 */
	private void setIntent() {
		Intent go = new Intent(getActivity(), HomeActivity.class);

		startActivity(go);

	}
	/**
	 * Shows the server message in a dialog whose OK button closes it and opens HomeActivity.
	 */
	public void showAlert(String response) {
		AlertDialog.Builder builder;


		builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Doctor App");
		builder.setMessage(response);

		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				setIntent();


			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
