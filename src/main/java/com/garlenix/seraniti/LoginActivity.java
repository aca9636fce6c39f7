/*
 * Signs a user in or sends a forgot-password request, and otherwise sends the user on to home or
 * registration. A login click or an Enter key press goes through a network check and
 * validateFields before callLoginApi posts the credentials, the device id and the Firebase token.
 * The forgot-password dialog checks an email address and hands it to callForgotPassApi. Both
 * requests pass this activity to HttpPostService. onRequestFinished reads CURRENT_CALL_STATE,
 * which is set before each request goes out, to decide whether a reply is a login result or a
 * password-reset message.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.UserDto;
import com.garlenix.seraniti.home.HomeActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.service.NetWorkServiceListener;
import com.garlenix.widgets.CustomEditText;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,NetWorkServiceListener,View.OnKeyListener{
    /**
     * These are the two values of CURRENT_CALL_STATE; onRequestFinished switches on them to choose
     * how to read a reply.
     */
    private static final int USER_LOGIN = 1;
    private static final int FORGOT_PASSWORD = 2;
    CustomEditText etUserName;
    CustomEditText etPassword;
    CustomTextView textViewSignup;
    CustomTextView tvSubmit;
    // username,password input layout
    private TextInputLayout til_username;
    private TextInputLayout til_password;
    /**
     * onClick and onKey set this before a request is sent, and it holds only the most recent kind
     * of request.
     */
    private int CURRENT_CALL_STATE;
    CustomTextView tvforgetPassword;
    ImageView topbar_btn_back;
    CustomTextView toolbar_notification_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        FrameLayout frame_notification = findViewById(R.id.frame_notification);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        // The login screen shows no notification badge, so the frame and the count are hidden;
        // INVISIBLE keeps the space they take up.
        frame_notification.setVisibility(View.INVISIBLE);
        toolbar_notification_count.setVisibility(View.INVISIBLE);

        ((TextView)findViewById(R.id.toolbar_title) ).setText(R.string.title_login);
        textViewSignup = findViewById(R.id.textView_signup);
        textViewSignup.setOnClickListener(this);
        etUserName = findViewById(R.id.editText_username);
        etPassword = findViewById(R.id.editText_password);

        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        tvforgetPassword = findViewById(R.id.textView_forgot_password);
        tvforgetPassword.setOnClickListener(this);
        tvSubmit = findViewById(R.id.textView_login);
        tvSubmit.setOnClickListener(this);
        til_username = findViewById(R.id.input_layout_username);
        // Error display is switched on for both layouts here so that validateFields can put
        // messages under each field.
        til_username.setErrorEnabled(true);
        til_password = findViewById(R.id.input_layout_password);
        til_password.setErrorEnabled(true);
        til_username.setHintEnabled(false);
        til_password.setHintEnabled(false);
        // These key listeners route Enter or D-pad center in either field to onKey, which submits
        // the form.
        etUserName.setOnKeyListener(this);
        etPassword.setOnKeyListener(this);
    }

    @Override
    public void broadcastHandler(String message) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish removes this screen from the back stack, so leaving registration does not
            // come back to this instance.
            case R.id.textView_signup: {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                finish();
                break;
            }
            case R.id.textView_login: {
                CURRENT_CALL_STATE = USER_LOGIN;
                // The network check runs before validation, so an offline user sees only the
                // network toast and no field errors.
                if(Utility.isNetworkOnline(this)) {
                    if(validateFields()) {
                        callLoginApi();
                    }
                }else {
                    Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT ).show();

                }
                break;
            }
            case R.id.textView_forgot_password: {
                // The state is set when the dialog opens, before any email is sent; cancelling the
                // dialog leaves it at FORGOT_PASSWORD until the next login attempt sets
                // USER_LOGIN.
                CURRENT_CALL_STATE = FORGOT_PASSWORD;
                forgotPasswordView(LoginActivity.this);
                break;
            }
            case R.id.iv_activity_back: {
                // Back opens HomeActivity explicitly and finishes this screen.
                Intent go = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(go);
                finish();
                break;

            }
            default:break;
        }

    }

    @Override
    public void onRequestFinished(String status) {
        // The reply is read according to the last kind of request sent; any other state value is
        // ignored.
        switch (CURRENT_CALL_STATE){
            case USER_LOGIN:Log.e("RESPONSE :", status);
                try {
                    JSONObject obj = new JSONObject(status);
                    // getBoolean and getString throw if success or message is missing or has the
                    // wrong type; control then goes to the catch, which skips both the navigation
                    // and the toast.
                    boolean status_code = obj.getBoolean("success");
                    String message = obj.getString("message");
                    if (status_code) {
                        // user_details is read as text, parsed as a JSONArray and then serialized
                        // again so that Gson can map it to a UserDto array.
                        JSONArray userDetails = new JSONArray(obj.getString("user_details"));
                        Gson gson = new Gson();
                        UserDto[] loginDto = gson.fromJson(userDetails.toString(), UserDto[].class);
                        // The user is stored and marked as logged in before HomeActivity starts,
                        // so the session is saved before this screen goes away.
                        MySingleton.getInstance().setUser(loginDto,this);
                        MySingleton.getInstance().setUserLoggedIn(this);
                        Intent go = new Intent(this, HomeActivity.class);
                        startActivity(go);
                        // Finishing removes the login screen, so going back from home does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after success, after failure and after a caught parse error, so the
                // progress dialog from callLoginApi closes on every login reply.
                Utility.dismissProgressDialog();
                break;
            case FORGOT_PASSWORD:
                try {
                    // The dialog is dismissed first so that it closes even if parsing then throws.
                    Utility.dismissProgressDialog();
                    JSONObject objForgot = new JSONObject(status);
                    String status_code = objForgot.getString("success");
                    String status_message = objForgot.getString("message");

                    // The server message is shown whether success is true or false.
                    Utility.messageAlert(LoginActivity.this, status_message);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

    }

    /**
     * The checks run in order and stop at the first failure, which gets its error text and the
     * focus; an empty username, for example, hides any password problem until it is filled. The
     * password is trimmed before the length check, so '  abc1234 ' counts as 7 characters and is
     * rejected.
     */
    private boolean validateFields() {
        boolean isValid = false;
        // Messages from the previous attempt are cleared so that only the current failure shows.
        clearFocusAndError();
        if (TextUtils.isEmpty(etUserName.getText().toString().trim()) || etUserName.getText().toString() == " ") {
            til_username.setErrorEnabled(false);
            til_username.setError(Utility.
                    getErrorMessage(getResources().getString(R.string.USER_NAME_EMPTY_MSG)));
            etUserName.requestFocus();
        } else if (TextUtils.isEmpty(etPassword.getText().toString().trim()) || etPassword.getText().toString() == " ") {
            til_password.setErrorEnabled(false);
            til_password.setError(Utility.
                    getErrorMessage(getResources().getString(R.string.PASSWORD_EMPTY_MSG)));
            etPassword.requestFocus();
        }  else if (etPassword.getText().toString().trim().length() < 8) {
            til_password.setErrorEnabled(false);
            til_password.setError(Utility.
                    getErrorMessage(getResources().getString(R.string.INVALID_PASSWORD_MSG)));
            etPassword.requestFocus();
        }
        else {
            isValid = true;
        }
        return isValid;
    }

    private void clearFocusAndError() {
        til_username.setError(null);
        til_password.setError(null);
        etUserName.clearFocus();
        etPassword.clearFocus();
    }

    /**
     * The progress dialog shown here is dismissed by the USER_LOGIN branch of onRequestFinished.
     * The request posts app_id, the username and password as typed without trimming, ANDROID_ID as
     * device_token and the Firebase token as firebase_key.
     */
    private void callLoginApi() {
        Utility.showProgressDialog(LoginActivity.this, "");
        String url = "https://clinic-api.example/index.php/api/signin";
        String deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getToken can return null before Firebase has issued a token, and HashMap then stores
        // that null as the value.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("username", etUserName.getText().toString());
            hashMapAppRegisterDetails.put("password", etPassword.getText().toString());
            hashMapAppRegisterDetails.put("device_token", deviceId);
            hashMapAppRegisterDetails.put("firebase_key", refreshedToken);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPostService postService;
        Log.e("URL in class:", url);
        postService = new HttpPostService("", LoginActivity.this, url, getApplicationContext(), hashMapAppRegisterDetails);
        // The request is handed to DocApp's shared thread pool.
        DocApp.threadPoolExecutor.execute(postService);
    }

    /**
     * Shows a titled alert whose OK button dismisses it and also finishes the given activity;
     * because the method is static, the caller passes that activity in.
     */
    public static void showAlert(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Doctor App");
        builder.setMessage(message);

        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                activity.finish();

            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a dialog with no title and a transparent window background, so only the layout's own
     * shape shows; setCancelable(true) lets back close it.
     */
    private void forgotPasswordView(Context ctx)
    {

        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.forgot_password_view);

        final EditText editTextEmail = dialog.findViewById(R.id.edit_text_email_id);


        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the email field's window token before the dialog
                // is dismissed.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
                dialog.dismiss();

            }
        });

        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input and input that fails Patterns.EMAIL_ADDRESS both
                // get the same toast, and the dialog stays open for another try.
                if (TextUtils.isEmpty(editTextEmail.getText().toString().trim()) || editTextEmail.getText().toString() == " ") {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
                } else {
                    if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
                        // The trimmed address is sent, and the dialog closes right after the
                        // request is queued.
                        callForgotPassApi(editTextEmail.getText().toString().trim());
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }


    /**
     * Posts app_id and the email behind its own progress dialog, which the FORGOT_PASSWORD branch
     * of onRequestFinished dismisses.
     */
    private void callForgotPassApi(String emailId) {
        Utility.showProgressDialog(LoginActivity.this, "");
        HttpPostService postService;
        String url = "https://clinic-api.example/index.php/api/email_exists";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        try {
            hashMapAppRegisterDetails.put("app_id",DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("email", emailId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        postService = new HttpPostService("", LoginActivity.this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled; the key-up that follows returns false.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                // D-pad center falls through to the Enter case, so both keys submit the form.
                case KeyEvent.KEYCODE_DPAD_CENTER:

                case KeyEvent.KEYCODE_ENTER:
                    // This repeats the login click, including setting USER_LOGIN before any
                    // request is made.
                    CURRENT_CALL_STATE = USER_LOGIN;
                    if(Utility.isNetworkOnline(this)) {
                        if(validateFields()) {
                            callLoginApi();
                            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // After a valid submit, the soft keyboard's visibility is toggled.
                            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }else {
                        Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT ).show();
                    }
                    // Returning true consumes the key-down even when the device is offline or the
                    // input is invalid, so the EditText never receives it.
                    return true;
            }

        }
        return false;
    }
}
