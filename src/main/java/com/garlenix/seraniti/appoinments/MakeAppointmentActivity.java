/*
 * Lets the user pick a department, a doctor and a service for an appointment, then opens the
 * calendar screen. Everything comes from the static mrdata field, which must be set before the
 * activity starts. initView flattens mrdata's departments into one department list and one list of
 * all doctors, and fills read-only name, email and phone fields. Choosing a department rebuilds
 * the doctor spinner, choosing a doctor clears the service, and tapping the services label posts a
 * request whose JSON answer onRequestFinished turns into the services spinner. Choices are handed
 * on through static fields of CalenderActivity and AppointmentProceedActivity; an earlier
 * appointment in mrdata is preselected for rescheduling.
 */
package com.garlenix.seraniti.appoinments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.AppointmentDto.AppointmentDetail;
import com.garlenix.dto.AppointmentDto.DepartmentsDataDto;
import com.garlenix.dto.AppointmentDto.Doctor;
import com.garlenix.dto.AppointmentDto.DoctorDepartment;
import com.garlenix.dto.AppointmentDto.MrDataResponseDto;
import com.garlenix.dto.DoctorServiceDto.DoctorServicesDto;
import com.garlenix.dto.DoctorServiceDto.ServicesDetail;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomEditText;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MakeAppointmentActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Read only in onClick, where it is copied into CalenderActivity.status_flag before the
     * calendar opens.
     */
    public static boolean status_flag = false;
    /**
     * Shown in the toolbar and passed on unchanged to CalenderActivity.title.
     */
    public static String title;
    /**
     * Must be set before onCreate, because initView reads its user details, departments and
     * appointment details without a null check.
     */
    public static MrDataResponseDto mrdata;
    /**
     * A null value means no doctor is chosen, and onClick then refuses to open the calendar.
     */
    String doctorId = null;
    String doctorName;
    String department;
    ArrayList<DepartmentsDataDto> departments;
    CustomEditText editText_email;
    CustomEditText editText_label_scrollview_doctor;
    CustomEditText editText_label_scrollview_department;
    CustomEditText editText_label_scrollview_services;
    CustomEditText editText_name;
    CustomEditText editText_phone;
    ArrayList<String> departmentName;
    Spinner spinner_department;
    Spinner spinner_doctors;
    Spinner spinner_services;
    /**
     * Set by initView only when mrdata holds an earlier appointment. The first department
     * selection clears it, so later department changes no longer jump to the booked doctor.
     */
    boolean reschedule = false;
    /**
     * Every doctor of every department, in department order. getDoctorsNames filters it for the
     * chosen department.
     */
    ArrayList<Doctor> doctorsList;
    View view_department, view_doctor, view_services;
    FrameLayout frame_notification;

    /**
     * A null value means no service is chosen. It is reset whenever the department or the doctor
     * changes, because services are fetched per doctor.
     */
    String serviceId = null;
    List<ServicesDetail> servicesDetailList;
    private ImageView topbar_btn_back;
    private CoordinatorLayout container;
    CustomTextView toolbar_notification_count;
    CustomTextView text_view_services_amount;
    /**
     * The doctors of the current department and the exact list behind spinner_doctors, so
     * positions reported by that spinner index it.
     */
    ArrayList<Doctor> doctorsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appointment);
        initView();
    }

    private void initView() {
        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        text_view_services_amount = findViewById(R.id.text_view_services_amount);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        findViewById(R.id.btn_check_availability).setOnClickListener(this);

        editText_phone = findViewById(R.id.editText_phone);
        editText_email = findViewById(R.id.editText_email);
        editText_name = findViewById(R.id.editText_name);
        view_services = findViewById(R.id.view_services);

        view_doctor = findViewById(R.id.view_doctor);
        view_department = findViewById(R.id.view_department);
        // The spinner frames stay hidden until their labels are tapped. The touch listeners below
        // swap a label for its spinner.
        view_doctor.setVisibility(View.GONE);
        view_department.setVisibility(View.GONE);


        editText_label_scrollview_department = findViewById(R.id.editText_label_scrollview_department);
        editText_label_scrollview_doctor = findViewById(R.id.editText_label_scrollview_doctor);
        editText_label_scrollview_services = findViewById(R.id.editText_label_scrollview_services);
        // A touch listener is only called while its view is enabled, so disabling these labels
        // keeps them from opening their spinners until a department has been chosen.
        editText_label_scrollview_services.setClickable(false);
        editText_label_scrollview_services.setEnabled(false);
        editText_label_scrollview_doctor.setClickable(false);
        editText_label_scrollview_doctor.setEnabled(false);
        // The personal fields are read-only because they are filled from mrdata just below.
        editText_phone.setEnabled(false);
        editText_email.setEnabled(false);
        editText_name.setEnabled(false);

        editText_name.setText(mrdata.getUserDetails().getName());
        editText_email.setText(mrdata.getUserDetails().getEmail());
        editText_phone.setText(mrdata.getUserDetails().getPhone());
        doctorsList = new ArrayList<>();
        departments = new ArrayList<>();

        // Flattening example: department A with doctors d1 and d2 plus department B with d3 gives
        // departments [A, B] and doctorsList [d1, d2, d3]. Each doctor keeps its own department id
        // for later filtering.
        for (int i = 0; i < mrdata.getDoctorDepartments().size(); i++) {
            DepartmentsDataDto dto = new DepartmentsDataDto();
            dto.setDepartName(mrdata.getDoctorDepartments().get(i).getName());
            dto.setId(mrdata.getDoctorDepartments().get(i).getId());
            departments.add(dto);
            for (int j = 0; j < mrdata.getDoctorDepartments().get(i).getDoctor().size(); j++) {
                Doctor doctor = mrdata.getDoctorDepartments().get(i).getDoctor().get(j);
                doctorsList.add(doctor);
            }
        }
        Log.e("doctors", "" + doctorsList.size());
        Log.e("departments", "" + departments.size());
        // Names are built in the same order as departments, so a spinner position i always means
        // departments.get(i) in onItemSelected.
        departmentName = getDepartmentNames(departments);
        spinner_department = findViewById(R.id.spinner_department);
        spinner_doctors = findViewById(R.id.spinner_doctors);
        spinner_department.setOnItemSelectedListener(this);
        spinner_services = findViewById(R.id.spinner_services);
        spinner_services.setOnItemSelectedListener(this);
        ArrayAdapter<String> departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, departmentName);
        departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentAdapter.notifyDataSetChanged();
        spinner_department.setAdapter(departmentAdapter);
        // Returning true consumes the touch, so the edit text does not take focus. The label is
        // replaced by the spinner and its dropdown is opened straight away.
        editText_label_scrollview_department.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText_label_scrollview_department.setVisibility(View.GONE);
                view_department.setVisibility(View.VISIBLE);
                spinner_department.setVisibility(View.VISIBLE);
                spinner_department.performClick();
                return true;
            }
        });

        // The spinner becomes visible at once but has no adapter until onRequestFinished sets one
        // from the server answer.
        editText_label_scrollview_services.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                callGetServicesListApi();
                editText_label_scrollview_services.setVisibility(View.GONE);
                spinner_services.setVisibility(View.VISIBLE);
                return true;
            }
        });
        editText_label_scrollview_doctor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText_label_scrollview_doctor.setVisibility(View.GONE);
                view_doctor.setVisibility(View.VISIBLE);
                spinner_doctors.setVisibility(View.VISIBLE);
                spinner_doctors.performClick();
                return true;
            }
        });
        // Rescheduling path: the department, doctor and service of the first saved appointment are
        // found by id and shown in the labels. If an id matches nothing, the label text stays
        // empty.
        if (mrdata.getAppointment_details().size() != 0) {
            String department = "";
            String doctorName = "";
            String departmentId = mrdata.getAppointment_details().get(0).getDepartment();
            // Taken from the saved appointment, although the department selection below clears
            // serviceId again when it is reported.
            serviceId = mrdata.getAppointment_details().get(0).getService_id();
            for (int i = 0; i < departments.size(); i++) {
                if (departments.get(i).getId().equalsIgnoreCase(departmentId)) {
                    department = departments.get(i).getDepartName();
                    // The first department selection then looks for the booked doctor here.
                    spinner_department.setSelection(i);
                    break;
                }
            }
            // Searched in the full doctor list, not only the doctors of the matched department.
            doctorId = mrdata.getAppointment_details().get(0).getDoctor();
            for (int i = 0; i < doctorsList.size(); i++) {
                if (doctorsList.get(i).getId().equalsIgnoreCase(doctorId)) {
                    doctorName = doctorsList.get(i).getName();
                    break;
                }
            }
            editText_label_scrollview_department.setVisibility(View.VISIBLE);
            editText_label_scrollview_doctor.setVisibility(View.VISIBLE);
            editText_label_scrollview_services.setVisibility(View.VISIBLE);
            editText_label_scrollview_doctor.setText(doctorName);
            editText_label_scrollview_department.setText(department);
            // The spinner reports the department selection only after initView returns, and that
            // handler enables the doctor and services labels again.
            editText_label_scrollview_doctor.setEnabled(false);
            editText_label_scrollview_doctor.setClickable(false);
            editText_label_scrollview_department.setEnabled(false);
            editText_label_scrollview_department.setClickable(false);
            editText_label_scrollview_services.setText(mrdata.getAppointment_details().get(0).getSevice_name());
            editText_label_scrollview_services.setEnabled(false);
            editText_label_scrollview_services.setClickable(false);

            // The amount comes straight from the saved appointment, not from a services request.
            text_view_services_amount.setText(mrdata.getAppointment_details().get(0).getAmount());

            reschedule = true;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.btn_check_availability:
                // The doctor is checked before the service, so with neither chosen only the doctor
                // message appears.
                if (doctorId != null) {
                    if (serviceId != null) {
                        // Statics must be set before startActivity. The remaining
                        // AppointmentProceedActivity fields were already filled when a service was
                        // picked in onItemSelected.
                        CalenderActivity.title = title;
                        CalenderActivity.doctorId = doctorId;
                        Intent intent = new Intent(MakeAppointmentActivity.this, CalenderActivity.class);
                        if (status_flag) {
                            CalenderActivity.status_flag = true;
                        } else {
                            CalenderActivity.status_flag = false;
                        }
                        AppointmentProceedActivity.mrdata = mrdata;
                        startActivity(intent);
                    } else {
                        Toast.makeText(MakeAppointmentActivity.this, getResources().getString(R.string.please_select_services), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MakeAppointmentActivity.this, getResources().getString(R.string.please_select_doctor), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.frame_notification:
                // Logged-in users get the notification list; everyone else is sent to the login
                // screen.
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
        }
    }

    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);
        try {
            // A body without "success" or "message" throws here. The dialog is then closed with an
            // error message and the services spinner gets no adapter.
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");

            if (success) {
                Utility.dismissProgressDialog();
                // The same body is parsed a second time with Gson into DoctorServicesDto. Its list
                // both backs the spinner and is indexed by position in onItemSelected.
                Gson gson = new Gson();
                final DoctorServicesDto doctorServicesDto = gson.fromJson(status.toString(), DoctorServicesDto.class);
                servicesDetailList = doctorServicesDto.getServicesDetails();
                ServiceSpinnerAdapter serviceSpinnerAdapter = new ServiceSpinnerAdapter(this, R.layout.spinner_item, R.id.txt_doctor_name, servicesDetailList);
                serviceSpinnerAdapter.notifyDataSetChanged();
                spinner_services.setAdapter(serviceSpinnerAdapter);
                spinner_services.setOnItemSelectedListener(this);
            } else {
                Utility.dismissProgressDialog();
                // On an unsuccessful answer the spinner keeps its earlier adapter, which
                // department and doctor changes set to null.
                Toast.makeText(MakeAppointmentActivity.this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            onRequestFailed(status);
        }
    }


    /**
     * Order is kept, so names.get(i) is the name of drDepartments.get(i). An empty input gives an
     * empty list.
     */
    private ArrayList<String> getDepartmentNames(ArrayList<DepartmentsDataDto> drDepartments) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < drDepartments.size(); i++) {
            names.add(drDepartments.get(i).getDepartName());
        }
        return names;
    }

    /**
     * Doctor department ids are compared case-insensitively. For example, department id "3" keeps
     * every doctor whose department is "3" and yields an empty list when none match. Order follows
     * doctorsList.
     */
    private ArrayList<Doctor> getDoctorsNames(String departmentId) {
        ArrayList<Doctor> listDoctorsNames = new ArrayList<>();
        for (int i = 0; i < doctorsList.size(); i++) {
            if (doctorsList.get(i).getDepartment().equalsIgnoreCase(departmentId)) {
                listDoctorsNames.add(doctorsList.get(i));
            }
        }
        return listDoctorsNames;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_department:
                // The position indexes departments because the adapter was built from
                // departmentName in the same order.
                String departmentId = departments.get(position).getId();
                department = departments.get(position).getDepartName();

                doctorsName = null;
                doctorsName = getDoctorsNames(departmentId);
                // A fresh adapter over the filtered list replaces the old one. doctorsName must
                // stay the list behind this adapter for the spinner_doctors case below.
                DoctorsSpinnerAdapter doctorsAdapter = new DoctorsSpinnerAdapter(this, R.layout.spinner_item, R.id.txt_doctor_name, doctorsName);
                doctorsAdapter.notifyDataSetChanged();
                spinner_doctors.setAdapter(doctorsAdapter);
                spinner_doctors.setOnItemSelectedListener(this);
                // The doctor choice goes back to its label, so the user has to pick again for the
                // new department.
                editText_label_scrollview_doctor.setVisibility(View.VISIBLE);
                view_doctor.setVisibility(View.GONE);
                spinner_doctors.setVisibility(View.GONE);
                editText_label_scrollview_services.setVisibility(View.VISIBLE);
                editText_label_scrollview_services.setClickable(true);
                editText_label_scrollview_services.setEnabled(true);
                view_services.setVisibility(View.GONE);
                // Clearing the services adapter, the service and its amount keeps a service of an
                // earlier doctor from being booked. The list is fetched again on the next tap.
                spinner_services.setAdapter(null);
                serviceId = null;
                text_view_services_amount.setText("");
                spinner_services.setVisibility(View.GONE);
                editText_label_scrollview_doctor.setClickable(true);
                editText_label_scrollview_doctor.setEnabled(true);

                // Runs only for the first department selection of a reschedule. The booked doctor
                // is looked up in the filtered list; if absent, doctorsPosition stays 0 and the
                // first doctor of the department is preselected.
                if (reschedule) {
                    int doctorsPosition=0;
                    doctorId=mrdata.getAppointment_details().get(0).getDoctor();
                    for (int i = 0; i < doctorsName.size(); i++) {
                        Doctor doctor = doctorsName.get(i);
                        if(doctor.getId().equalsIgnoreCase(doctorId)){
                            doctorsPosition = i;
                            break;
                        }
                    }
                    // Selecting the doctor makes the spinner report it through the spinner_doctors
                    // case, which sets doctorId and doctorName from the list.
                    spinner_doctors.setSelection(doctorsPosition);
                    editText_label_scrollview_doctor.setVisibility(View.GONE);
                    view_doctor.setVisibility(View.VISIBLE);
                    spinner_doctors.setVisibility(View.VISIBLE);
                    reschedule=false;
                }

                break;
            case R.id.spinner_doctors:
                // Each pick clears the service and its amount, because the services list is
                // requested with doctor_id and depends on the doctor.
                doctorId = doctorsName.get(position).getId();
                doctorName = doctorsName.get(position).getName();
                editText_label_scrollview_services.setClickable(true);
                editText_label_scrollview_services.setEnabled(true);
                editText_label_scrollview_services.setVisibility(View.VISIBLE);
                editText_label_scrollview_services.setClickable(true);
                editText_label_scrollview_services.setEnabled(true);
                spinner_services.setAdapter(null);
                serviceId = null;
                text_view_services_amount.setText("");
                view_services.setVisibility(View.GONE);
                spinner_services.setVisibility(View.GONE);
                break;
            case R.id.spinner_services:
                // The position indexes servicesDetailList, which onRequestFinished set together
                // with the spinner adapter. The amount shown is the service's payable amount.
                serviceId = servicesDetailList.get(position).getId();
                view_services.setVisibility(View.VISIBLE);
                text_view_services_amount.setText("" + servicesDetailList.get(position).getAmountPayable());
                // AppointmentProceedActivity receives doctor, department and service at the moment
                // a service is picked. A later doctor change clears serviceId, so onClick blocks
                // until a new service is chosen.
                AppointmentProceedActivity.doctorName = doctorName;
                AppointmentProceedActivity.doctorID = doctorId;
                AppointmentProceedActivity.department = department;
                AppointmentProceedActivity.servicesDetail = servicesDetailList.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void broadcastHandler(String message) {
        // Shows the broadcast message, refreshes the badge text from the stored count and then
        // asks the server for all reminders.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        // call all reminders Api
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored count is a string; Integer.parseInt throws NumberFormatException if it is not
        // numeric. The badge is shown only for logged-in users, and a count of 0 hides it while
        // keeping its layout space.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }

        }
        // The banner ad is shown on every resume inside the container and dismissed again in
        // onPause.
        super.setContainerLayout(container);
        super.showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }

    private void callGetServicesListApi() {
        // The progress dialog is dismissed in onRequestFinished or its failure path once the
        // answer arrives.
        Utility.showProgressDialog(this, "");
        String url = "https://hms.example/index.php/api/get_services_details";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        try {
            // patient_id and auth_token come from the stored user, and doctor_id is the doctor
            // currently chosen. If building the map throws, the request is still sent with
            // whatever keys were added before the failure.
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("doctor_id", doctorId);
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        // only the parameter names are logged, the values include the auth token
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());

        // The activity is passed to the service, and the answer is handled in onRequestFinished.
        // The request runs on the shared thread pool, so the touch handler returns at once.
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);

    }
}
