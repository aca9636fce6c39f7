/*
 * Shows the detail lines of one instruction picked on the list screen. The item arrives as JSON in
 * the "obj" extra, and the caller sets the static fields title and isInstruction before launch. A
 * standard instruction keeps separate before and after lists, and the two tabs swap which list the
 * RecyclerView shows through setBefore and setAfter, starting on before. A custom instruction has
 * a single list, so the tab row is hidden and its details are bound directly.
 */
package com.garlenix.seraniti.instructions;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.List;

/**
 * Class
 * use it for show the instruction details in before and after
 */
public class InstructionDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * This field is static, so the caller writes it before startActivity and initView copies it
     * into the toolbar. Each launch overwrites it.
     */
    public static String title;
    public static boolean isInstruction;
    private CoordinatorLayout container;

    CustomTextView tv_instruction_details_after, tv_instruction_details_before, toolbar_notification_count;
    LinearLayout linear_after, linear_before, layout_click_handler;
    FrameLayout frame_notification;
    TextView mTitle;
    ImageView img_before, img_after;
    private RecyclerView recyclerViewInstructionsList;
    InstructionDetailsListAdapter instructionDetailsListAdapter;
    List<String> beforeList, afterList, customInstructions;
    String strData;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_details);
        // initView must run before the parsing below, because both branches use
        // layout_click_handler and recyclerViewInstructionsList, which it looks up.
        initView();
        gson = new Gson();
        // Without the extra, nothing is parsed and the RecyclerView gets no adapter, so the screen
        // shows an empty list.
        if (getIntent().getStringExtra("obj") != null) {
            strData = getIntent().getStringExtra("obj");


            // The JSON is parsed as an Instruction or a CustomInstruction as isInstruction says,
            // so the flag and the extra must describe the same item.
            if (isInstruction) {
                Instruction obj = gson.fromJson(strData, Instruction.class);
                beforeList = obj.getBefore();
                afterList = obj.getAfter();
                layout_click_handler.setVisibility(View.VISIBLE);
                // The screen opens on the before tab, which matches the styling initView already
                // applied.
                setBefore();
            } else {
                CustomInstruction obj = gson.fromJson(strData, CustomInstruction.class);
                customInstructions = obj.getDetails();
                layout_click_handler.setVisibility(View.GONE);
                // A custom instruction has only one list, so it is bound once with no before/after
                // switching.
                instructionDetailsListAdapter = new InstructionDetailsListAdapter(this, customInstructions);
                recyclerViewInstructionsList.setAdapter(instructionDetailsListAdapter);
            }

        }

    }

    /**
     * method
     * use it for setting data into view
     */

    private void initView() {

        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        linear_before = findViewById(R.id.linear_before);
        linear_after = findViewById(R.id.linear_after);
        layout_click_handler = findViewById(R.id.layout_click_handler);
        tv_instruction_details_before = findViewById(R.id.tv_instruction_details_before);
        tv_instruction_details_after = findViewById(R.id.tv_instruction_details_after);

        img_before = findViewById(R.id.img_before);
        img_after = findViewById(R.id.img_after);

        linear_before.setOnClickListener(this);
        linear_after.setOnClickListener(this);

        recyclerViewInstructionsList = findViewById(R.id.rv_instructions);
        // A grid with one column lays the lines out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerViewInstructionsList.setLayoutManager(manager);

        // The default styling marks before as the selected tab. setBefore repeats these same four
        // settings.
        tv_instruction_details_before.setTextColor(getResources().getColor(R.color.instructions_btn_text_color));
        tv_instruction_details_after.setTextColor(getResources().getColor(R.color.instructions_btn_text_color_unselected));
        img_before.setVisibility(View.VISIBLE);
        img_after.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_notification:
                // A logged-in user goes to the notification list, whose title is set through its
                // static field before launch. Anyone else is sent to the login screen.
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;

            case R.id.linear_before:

                setBefore();

                break;

            case R.id.linear_after:

                setAfter();

                break;

            case R.id.iv_activity_back:

                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinished(String status) {

    }

    /**
     * method
     * use it for showing the before instructions
     */

    void setBefore() {
        // Highlights the before tab, dims the after tab, moves the selection marker, and then puts
        // a new adapter built on beforeList into the RecyclerView.
        tv_instruction_details_before.setTextColor(getResources().getColor(R.color.instructions_btn_text_color));
        tv_instruction_details_after.setTextColor(getResources().getColor(R.color.instructions_btn_text_color_unselected));
        img_before.setVisibility(View.VISIBLE);
        img_after.setVisibility(View.INVISIBLE);
        instructionDetailsListAdapter = new InstructionDetailsListAdapter(this, beforeList);
        recyclerViewInstructionsList.setAdapter(null);
        instructionDetailsListAdapter.notifyDataSetChanged();
        recyclerViewInstructionsList.setAdapter(instructionDetailsListAdapter);
    }

    /**
     * method
     * use it for showing the after instructions
     */
    void setAfter() {
        // Mirrors setBefore with the colours and marker reversed and afterList as the source.
        tv_instruction_details_before.setTextColor(getResources().getColor(R.color.instructions_btn_text_color_unselected));
        tv_instruction_details_after.setTextColor(getResources().getColor(R.color.instructions_btn_text_color));
        img_before.setVisibility(View.INVISIBLE);
        img_after.setVisibility(View.VISIBLE);
        instructionDetailsListAdapter = new InstructionDetailsListAdapter(this, afterList);
        recyclerViewInstructionsList.setAdapter(null);
        instructionDetailsListAdapter.notifyDataSetChanged();
        recyclerViewInstructionsList.setAdapter(instructionDetailsListAdapter);
    }

    @Override
    public void broadcastHandler(String message) {
        // Shows the broadcast text and updates the badge from the stored count, then asks
        // CallDataApi to reload the reminders.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh the notification count badge
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        // The stored count is a string parsed as an int. A value of 0 hides the badge and any
        // other value shows it. For a logged-out user the badge is left as it is.
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }

        // The banner ad is attached to container each time the screen resumes and removed in
        // onPause, so the two calls stay paired.
        super.setContainerLayout(container);
        super.showBannerAd();


    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }
}
