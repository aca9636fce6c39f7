/*
 * Runs the sign-up screen. It collects first and last name, email, phone, date of birth, sex,
 * username and password, checks them one at a time in a fixed order, and posts them to a register
 * endpoint together with the app id, the device id and the push token. initView looks up the views
 * and attaches the listeners, the date picker and the gender spinner. The Submit button and Enter
 * or D-pad centre on any field run the same steps: a network check, then validateFields, then
 * callRegisterApi. HttpPostService reports back through onRequestFinished, which reads the JSON
 * reply, stores the user, marks the session logged in and opens HomeActivity. selectedGender is
 * assigned only in onItemSelected and is read by both validation and the request.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.Constants;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.UserDto;
import com.garlenix.seraniti.home.HomeActivity;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.service.NetWorkServiceListener;
import com.garlenix.widgets.CustomEditText;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is its own listener for button clicks, spinner selection, network results and key
 * presses. Every view it registers with "this" is routed to the matching override below.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, NetWorkServiceListener, View.OnKeyListener {
    /**
     * These layouts show the error text for each field. til_sex shows the error for the gender
     * spinner, even though focus is moved to the spinner itself.
     */
    private TextInputLayout til_name, til_email, til_phone, til_sex, til_age, til_user_name, til_password;
    CustomEditText etName, etEmail, etPhone, etSex, etAge, etUserName, etPassWord, editText_Confirm_Password, editText_last_name;
    ImageView topbar_btn_back;
    CustomTextView tvSubmit;
    /**
     * Holds the text of the spinner item that onItemSelected last reported. It stays null until
     * the spinner first reports a selection.
     */
    String selectedGender;
    Spinner spinner_Gender;
    //date picker object
    private DatePickerDialog datePickerDialog;
    //Variable to store year month and day
    private int year;
    private int month;
    private int day;

    //These Variables Are Specific to Date Picker Dialog
    static final int DATE_PICKER_ID = 1111;
    TextView mTitle;
    private TextInputLayout input_layout_last_name, input_layout_confirm_password;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the keyboard when this activity windows pop.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The layout must be inflated before initView runs, because initView resolves every view
        // by id.
        setContentView(R.layout.activity_register);

        /**
         *
         * INIT VIEWS
         * **/
        initView();
    }

    /**
     *
     * INITIALIZE VIEW
     * */
    private void initView(){
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(RegisterActivity.this);

        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        // The notification frame and its count are hidden on this screen. broadcastHandler still
        // writes into toolbar_notification_count.
        frame_notification.setVisibility(View.INVISIBLE);
        toolbar_notification_count.setVisibility(View.INVISIBLE);


        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.title_register);
        etName = findViewById(R.id.editText_Name);
        editText_last_name = findViewById(R.id.editText_last_name);

        etEmail = findViewById(R.id.editText_Email);
        etPhone = findViewById(R.id.editText_Phone);
        etAge = findViewById(R.id.editText_dob);
        // Together with TYPE_NULL below and Utility.disableSoftInputFromAppearing, this keeps the
        // date-of-birth field from being typed into. Its text is set only by the date picker
        // callback.
        etAge.setTextIsSelectable(false);
        etAge.setInputType(InputType.TYPE_NULL);
        etUserName = findViewById(R.id.editText_Username);
        etPassWord = findViewById(R.id.editText_Password);
        editText_Confirm_Password = findViewById(R.id.editText_Confirm_Password);
        topbar_btn_back = findViewById(R.id.iv_activity_back);
        tvSubmit = findViewById(R.id.textView_Submit);

        topbar_btn_back.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);


        /**
         *   SETTING DATE OF BIRTH
         *   **/
        Utility.disableSoftInputFromAppearing(etAge);
        // Both the click listener and the focus listener open the picker. The first tap on an
        // unfocused field gives it focus and fires the focus listener. Later taps, while it is
        // already focused, fire the click listener.
        etAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state: it shows the keyboard if it
                // is hidden and hides it if it is shown.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                setDateofBirth();

            }
        });

        etAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                if (hasFocus) {
                    setDateofBirth();
                } else if(!hasFocus){
                    // When the field loses focus, the keyboard is toggled a second time. Each
                    // focus change therefore toggles it twice in total: once above and once here.
                    InputMethodManager imm1 = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });

        /**
         *
         * CREATE TEXT INPUT LAYOUT
         * **/
        til_name = findViewById(R.id.input_layout_name);
        // Each error area is switched on up front. validateFields turns it off again just before
        // setError. A non-empty setError switches error display back on in TextInputLayout, so the
        // message still appears.
        til_name.setErrorEnabled(true);

        //confirm password
        input_layout_confirm_password = findViewById(R.id.input_layout_confirm_password);
        input_layout_confirm_password.setErrorEnabled(true);

        //last name
        input_layout_last_name = findViewById(R.id.input_layout_last_name);
        input_layout_last_name.setErrorEnabled(true);

        // email registration layout
        til_email = findViewById(R.id.input_layout_email);
        til_email.setErrorEnabled(true);

        //phone registration layout
        til_phone = findViewById(R.id.input_layout_phone);
        til_phone.setErrorEnabled(true);

        //sex registration layout
        til_sex = findViewById(R.id.input_layout_sex);
        til_sex.setErrorEnabled(true);

        //dob registration layout
        til_age = findViewById(R.id.input_layout_dob);
        til_age.setErrorEnabled(true);

        //username registration layout
        til_user_name = findViewById(R.id.input_layout_username);
        til_user_name.setErrorEnabled(true);

        //password registration layout
        til_password = findViewById(R.id.input_layout_password);
        til_password.setErrorEnabled(true);


        //remove hint on focus change of editText from layout above edit text
        til_name.setHintEnabled(false);
        input_layout_last_name.setHintEnabled(false);
        til_email.setHintEnabled(false);
        til_phone.setHintEnabled(false);
        til_age.setHintEnabled(false);
        til_user_name.setHintEnabled(false);
        til_password.setHintEnabled(false);
        input_layout_confirm_password.setHintEnabled(false);


        /**
         *
         * SET KEY ACTION LISTENER TO EDITTEXT
         * **/
        etName.setOnKeyListener(this);
        editText_last_name.setOnKeyListener(this);
        etEmail.setOnKeyListener(this);
        etPhone.setOnKeyListener(this);
        etAge.setOnKeyListener(this);
        etUserName.setOnKeyListener(this);
        etPassWord.setOnKeyListener(this);
        editText_Confirm_Password.setOnKeyListener(this);


        spinner_Gender = findViewById(R.id.spinner_gender);
        spinner_Gender.setOnItemSelectedListener(this);
        spinner_Gender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the spinner on the hint moves the selection to position 1 before the
                // dropdown opens, so selectedGender leaves the hint; a chosen sex stays. Returning
                // false lets the touch still open the dropdown.
                if (spinner_Gender.getSelectedItemPosition() == 0)
                    spinner_Gender.setSelection(1);
                return false;
            }
        });
        spinner_Gender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                }
            }
        });
        // Entry 0 of gender_array acts as a placeholder. It cannot be picked from the dropdown and
        // is drawn gray. validateFields rejects the value "Sex".
        String[] gender = getResources().getStringArray(R.array.gender_array);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this,
                R.layout.item_gender, gender) {
            // Returning false for position 0 disables the placeholder row, so the dropdown will
            // not select it.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    //disable hint
                    return false;
                } else {
                    return true;
                }
            }

            // The closed spinner's view is built with super.getDropDownView, so it uses the
            // dropdown item layout set below. The placeholder is drawn gray and any chosen entry
            // black.
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Builds each row of the open dropdown list. The list's rows come from
                // simple_spinner_dropdown_item.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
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
        statusAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter makes the spinner select position 0. It reports that selection
        // through onItemSelected, which sets selectedGender to the placeholder text.
        spinner_Gender.setAdapter(statusAdapter);

    }

    /**
     * Opens a date picker that starts on today's date, using the default time zone's calendar.
     * When a date is chosen, the field gets the dd-MMM-yyyy text and focus passes to the gender
     * spinner.
     */
    public void setDateofBirth(){
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            // DatePicker months are zero-based, hence the +1. Picking 5 March 1990
                            // gives monthOfYear 2, builds "1990-3-5", and after reformatting
                            // below the field holds "05-Mar-1990" (month name in the default
                            // locale). That dd-MMM-yyyy text is what is sent as "dob".
                            date = form.parse(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");

                        String newDateStr = postFormater.format(date);

                        etAge.setText(newDateStr);

                        // The spinner is made focusable in touch mode so that requestFocus can
                        // move focus to it after a date is picked. Its own focus listener then
                        // toggles the keyboard.
                        spinner_Gender.setFocusable(true);
                        spinner_Gender.setFocusableInTouchMode(true);
                        spinner_Gender.requestFocus();

                    }
                }, mYear, mMonth, mDay);
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Capping the picker at the current time prevents any future date of birth from being
        // chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }



    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. Only the notification frame, the back arrow
        // and Submit are registered here; the date field has its own click listener.
        switch (view.getId()) {
            case R.id.frame_notification:
                // A logged-in user goes to the notification list. Anyone else is sent to
                // LoginActivity.
                boolean isUserLoggedIn = MySingleton.getInstance().isUserLoggedIn(this);
                if (isUserLoggedIn) {
                    // open the notification list
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.textView_Submit:
                // The network check runs before validation. When offline, the user sees only the
                // toast, and no field errors are shown or cleared.
                if(Utility.isNetworkOnline(this)) {
                    if(validateFields()) {
                        callRegisterApi();
                    }
                }else{
                    Toast.makeText(this,R.string.NETWORK_ERROR_MSG,Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinished(String status) {
        try {
            JSONObject obj = new JSONObject(status);
            boolean isSuccess = obj.getBoolean("success");
            String message = obj.getString("message");
            if (isSuccess) {
                // getString returns the nested value as text whether the server sends it as a JSON
                // object or as a string holding JSON. The new JSONObject parses either form.
                JSONObject registrationDetails = new JSONObject(obj.getString("registration_details"));
                String id = registrationDetails.getString("id");
                String name = registrationDetails.getString("name");
                // The registration id and name are also kept in static fields on Constants,
                // separate from the user stored in MySingleton.
                Constants.REGISTRATION_ID = id;
                Constants.REGISTRATION_NAME = name;
                // setUser takes an array, so the single user is wrapped in a one-element array.
                // The registration id is stored as the subscriber id.
                UserDto[] dto = new UserDto[1];
                UserDto userDetails = new UserDto();
                userDetails.setAuth_token(registrationDetails.getString("auth_token"));
                userDetails.setSubscriber_id(id);
                userDetails.setName(name);
                userDetails.setEmail(registrationDetails.getString("email"));
                userDetails.setMr_no(registrationDetails.getString("mr_no"));
                userDetails.setStatus(registrationDetails.getString("status"));
                dto[0] = userDetails;
                MySingleton.getInstance().setUser(dto, this);
                MySingleton.getInstance().setUserLoggedIn(this);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // HomeActivity is started without finishing this screen, so the registration form
                // stays on the back stack.
                Intent go = new Intent(this, HomeActivity.class);
                startActivity(go);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.dismissProgressDialog();
    }

    /**
     *
     * CALL SIGNUP API
     * **/
    private void callRegisterApi(){
        // The dialog opened here is closed only in onRequestFinished, at the end of the request.
        Utility.showProgressDialog(this,"");
        String url = "https://api.example/index.php/api/register";
        // The platform's ANDROID_ID is what is sent as "device_token".
        String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // FirebaseInstanceId.getToken returns null if no token has been generated yet. In that
        // case "firebase_key" is put into the map as null.
        @SuppressWarnings("deprecation")
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // The keys are the request parameter names. Field values are sent exactly as typed,
        // without trimming. "dob" holds the picker's dd-MMM-yyyy text and "sex" the spinner item
        // text.
        HashMap<String,String> hashMapAppRegisterDetails = new HashMap<>();
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("name", etName.getText().toString());
            hashMapAppRegisterDetails.put("lname", editText_last_name.getText().toString());
            hashMapAppRegisterDetails.put("email", etEmail.getText().toString());
            hashMapAppRegisterDetails.put("phone", etPhone.getText().toString());
            hashMapAppRegisterDetails.put("dob", etAge.getText().toString());
            hashMapAppRegisterDetails.put("sex", selectedGender);
            hashMapAppRegisterDetails.put("username", etUserName.getText().toString());
            hashMapAppRegisterDetails.put("password", etPassWord.getText().toString());
            hashMapAppRegisterDetails.put("device_token", deviceId);
            hashMapAppRegisterDetails.put("firebase_key", refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        // Passing this as the listener routes the server's reply to onRequestFinished. The request
        // itself runs on DocApp.threadPoolExecutor, not on the calling thread.
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }


    /**
     * VALIDATE EMPTY FIELDS
     * **/
    private boolean validateFields(){
        // Checks the fields in screen order, and only the first failing check acts. It sets that
        // field's error, focuses the field and leaves isValid false. Name and username need 3 or
        // more characters. The length is measured before trimming, while the emptiness test uses
        // trimmed text. The password needs at least 8 characters after trimming, so "abc12345"
        // passes and "abc1234" fails.
        boolean isValid=false;
        // All errors and focus are cleared first, so after this call at most one field shows an
        // error and holds focus.
        clearFocusAndError();

        if(TextUtils.isEmpty(etName.getText().toString().trim()) || etName.getText().toString()
                == " "){
            // Turning errors off and then setting a non-empty error makes TextInputLayout turn
            // them back on with the new message.
            til_name.setErrorEnabled(false);
            til_name.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.NAME_EMPTY_MSG)));
            etName.requestFocus();
        }else if(!TextUtils.isEmpty(etName.getText().toString().trim()) && etName.getText().toString().length()<3)
        {
            til_name.setErrorEnabled(false);
            til_name.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.NAME_MINIMUM_MSG)));
            etName.requestFocus();
        }
        else if(TextUtils.isEmpty(editText_last_name.getText().toString().trim()) ||
                editText_last_name.getText().toString().length()== 0){
            input_layout_last_name.setErrorEnabled(false);
            input_layout_last_name.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.LAST_NAME_EMPTY_MSG)));
            editText_last_name.requestFocus();
        }
        else if(TextUtils.isEmpty(etEmail.getText().toString().trim()) ||
                etEmail.getText().toString() == " "){
            til_email.setErrorEnabled(false);
            til_email.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.MAIL_EMPTY_MSG)));
            etEmail.requestFocus();
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches())
        {
            til_email.setErrorEnabled(false);

            til_email.setError(Html.fromHtml("<font color='red'>" + getResources()
                    .getString(R.string.INVALID_EMAIL_MSG)+"</font>"));

            etEmail.requestFocus();
        }
        else if(TextUtils.isEmpty(etPhone.getText().toString().trim()) ||
                etPhone.getText().toString() == " "){
            til_phone.setErrorEnabled(false);
            til_phone.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.PHONE_EMPTY_MSG)));
            etPhone.requestFocus();
        }
        else if(!etPhone.getText().toString().trim().matches("[1-9][0-9]{7,14}") && !TextUtils.isEmpty(etPhone.getText().toString().trim())){

            til_phone.setErrorEnabled(false);
            til_phone.setError(Html.fromHtml("<font color='red'>" + getResources()
                    .getString(R.string.MOBILE_INVALID_MSG)+"</font>"));

            etPhone.requestFocus();

        }
        else if(TextUtils.isEmpty(etAge.getText().toString().trim()) || etAge.getText().toString() == " "){
            til_age.setErrorEnabled(false);
            til_age.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.AGE_EMPTY_MSG)));
            etAge.requestFocus();
        }
        else if(selectedGender.equals("Sex")){
            til_sex.setErrorEnabled(false);
            til_sex.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.SEX_EMPTY_MSG)));
            spinner_Gender.requestFocus();
        }
        else if(TextUtils.isEmpty(etUserName.getText().toString().trim()) || etUserName.getText().toString() == " "){
            til_user_name.setErrorEnabled(false);
            til_user_name.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.USER_NAME_EMPTY_MSG)));
            etUserName.requestFocus();
        }
        else if(!TextUtils.isEmpty(etUserName.getText().toString().trim()) && etUserName.getText().toString().length()<3)
        {
            til_user_name.setErrorEnabled(false);
            til_user_name.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.USERNAME_MINIMUM_MSG)));
            etUserName.requestFocus();
        }
        else if(TextUtils.isEmpty(etPassWord.getText().toString().trim()) || etPassWord.getText().toString() == " "){
            til_password.setErrorEnabled(false);
            til_password.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.PASSWORD_EMPTY_MSG)));
            etPassWord.requestFocus();
        }else if(etPassWord.getText().toString().trim().length() < 8){
            til_password.setErrorEnabled(false);
            til_password.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.INVALID_PASSWORD_MSG)));
            etPassWord.requestFocus();
        }

        else if (etPassWord.getText().toString().trim().length() > 0 &&
                TextUtils.isEmpty(editText_Confirm_Password.getText().toString().trim()) ||
                editText_Confirm_Password.getText().toString() == " ") {
            input_layout_confirm_password.setErrorEnabled(false);

            input_layout_confirm_password.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.PASSWORD_EMPTY_MSG)));
            editText_Confirm_Password.requestFocus();

        }
        else if(!etPassWord.getText().toString().equals(editText_Confirm_Password.getText().toString()))
        {
            input_layout_confirm_password.setErrorEnabled(false);

            input_layout_confirm_password.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.confirm_password_should_be_same)));
            editText_Confirm_Password.requestFocus();
        }
        else if(editText_Confirm_Password.getText().toString().trim().length() > 0 && TextUtils.isEmpty(etPassWord.getText().toString().trim()))
        {
            til_password.setErrorEnabled(false);

            til_password.setError(Utility.getErrorMessage(getResources()
                    .getString(R.string.PASSWORD_EMPTY_MSG)));
            etPassWord.requestFocus();
        }
        else{
            isValid=true;
        }

        return isValid;
    }


    /**
     * CLEAR FOCUS AND ERROR
     * **/
    private void clearFocusAndError(){
        // Every error is set to null and every field loses focus. This stops errors and focus from
        // an earlier attempt staying on fields that now pass.
        til_name.setError(null);
        til_phone.setError(null);
        til_email.setError(null);
        til_sex.setError(null);
        til_age.setError(null);
        til_user_name.setError(null);
        til_password.setError(null);
        input_layout_last_name.setError(null);
        input_layout_confirm_password.setError(null);


        etName.clearFocus();
        editText_last_name.clearFocus();
        etEmail.clearFocus();
        etPhone.clearFocus();
        etAge.clearFocus();
        etUserName.clearFocus();
        etPassWord.clearFocus();
        editText_Confirm_Password.clearFocus();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen item's text becomes selectedGender. Position 0 is colored with the hint color
        // and any other position black. The view is cast to TextView, matching the cast the
        // adapter makes.
        selectedGender = adapterView.getItemAtPosition(i).toString();
        TextView tv = (TextView) view;
        if(i == 0) {
            tv.setTextColor(getResources().getColor(R.color.hint));
        } else {
            tv.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Only a message is printed here. selectedGender keeps whatever value it last had.
        System.out.println("Nothing Selected");
    }


    /**
     *Common method to show alert.
     */
    public static void showAlert(final Activity activity, String message) {
        // Builds a dialog with a fixed title and a single OK button. Pressing OK dismisses the
        // dialog and finishes the activity that was passed in, closing that screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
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


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down of Enter or D-pad centre is handled. It runs the same steps as the Submit
        // button and returns true to consume the key. Key-up of those keys, and every other key,
        // return false, so the field keeps its normal handling.
        boolean handled = true;
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if(Utility.isNetworkOnline(this)) {
                        if(validateFields()) {
                            callRegisterApi();
                            // After a request has been started, the keyboard is toggled. If it was
                            // showing, this hides it.
                            InputMethodManager im = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }else{
                        Toast.makeText(this,R.string.NETWORK_ERROR_MSG,Toast.LENGTH_SHORT).show();
                    }
                    return handled;
                }
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * BROADCAST RECEIVER
     *
     * **/
    @Override
    public void broadcastHandler(String msg) {
        // This is the hook BaseActivity calls with a broadcast message. The message is shown in an
        // alert, the hidden count text is refreshed from MySingleton, and CallDataApi is asked to
        // fetch all reminders.
        Utility.showAlert(this, msg);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        // Only defers to BaseActivity. Nothing on this screen is refreshed on resume.
        super.onResume();
    }
}
