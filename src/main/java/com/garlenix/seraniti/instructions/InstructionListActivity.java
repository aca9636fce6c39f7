/*
 * Fetches the user's instructions from the server, lists them, and opens the details screen for
 * the one tapped. onCreate hands an HttpPostService request to the app's thread pool, and the
 * response string is handled in onRequestFinished. A successful reply is parsed with Gson, and the
 * standard and custom instructions are merged into one list, standard first. The same list backs
 * the adapter and is read again in itemSelected, so a row position maps straight to an entry. A
 * failed reply either logs the user out or shows the server message.
 */
package com.garlenix.seraniti.instructions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InstructionListActivity extends BaseAppCompatActivity implements View.OnClickListener, InstructionsListAdapter.onClickListener {

    private RecyclerView recyclerViewInstructionsList;
    private CustomTextView tv_no_instructions;
    /**
     * This field is static, so the caller sets it before launch. onCreate shows it in the toolbar.
     */
    public static String title;
    /**
     * Holds Instruction and CustomInstruction objects side by side. The adapter and itemSelected
     * tell them apart with instanceof.
     */
    ArrayList<Object> instructionsData;
    CustomTextView toolbar_notification_count;

    FrameLayout frame_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_list);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        initView();

        // The request is sent after initView, so the views that the response handler fills have
        // already been found.
        callGetInstructionsListApi();

    }

    /**
     * method
     * use it for set data into view
     */
    private void initView() {

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        recyclerViewInstructionsList = findViewById(R.id.rv_instructions);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerViewInstructionsList.setLayoutManager(manager);
        tv_no_instructions = findViewById(R.id.tv_no_instructions);

    }

    /**
     * method
     * use it for call instruction list API
     */
    private void callGetInstructionsListApi() {
        // The progress dialog stays up until onRequestFinished dismisses it, in both the success
        // branch and the server-failure branch.
        Utility.showProgressDialog(this, "");

        String url = "https://api.example/index.php/api/instructions";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();
        // If the app or user data can't be read, the exception is only printed. The request still
        // goes out with the keys put before the failure, for example only app_id when getUser
        // fails.
        try {
            hashMapAppRegisterDetails.put("app_id",
                    DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton
                    .getInstance().getUser(InstructionListActivity.this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token",
                    MySingleton.getInstance().getUser(InstructionListActivity.this).getAuth_token());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        // Only the parameter names are logged, not their values.
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());

        HttpPostService postService = new HttpPostService("", this, url,
                getApplicationContext(), hashMapAppRegisterDetails);
        // The post runs through DocApp.threadPoolExecutor, so onCreate returns without waiting for
        // the reply.
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);

        try {
            JSONObject obj = new JSONObject(status.toString());

            // getBoolean and getString throw when a key is missing, which sends control to the
            // catch block and on to onRequestFailed.
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Gson gson = new Gson();
                InstructionsDto instructionListDto = gson.fromJson(status.toString(), InstructionsDto.class);
                // The list is hidden only when both lists are empty. The empty-state text is the
                // server's own message.
                if (instructionListDto.getData().getCustomInstructions().size() == 0 && instructionListDto.getData().getInstructions().size() == 0) {
                    recyclerViewInstructionsList.setVisibility(View.GONE);
                    tv_no_instructions.setText(message);
                    tv_no_instructions.setVisibility(View.VISIBLE);
                } else {
                    setInstructionList(instructionListDto);
                }
                Utility.dismissProgressDialog();
            } else {
                Utility.dismissProgressDialog();
                // These two messages mean the session is no longer valid, so the user is logged
                // out instead of shown an alert. The texts are compared ignoring case.
                if (message.equalsIgnoreCase(this.getString(R.string.user_no_longer_available))
                        || message.equalsIgnoreCase(this.getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(this,
                            message);
                } else {
                    Utility.showAlert(this, message);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any parse error, including a reply that isn't JSON, passes the raw response on to
            // onRequestFailed.
            onRequestFailed(status);
        }


    }

    /**
     * Standard instructions go first and custom ones after. For example, with 2 standard and 1
     * custom entry, positions 0 and 1 hold Instruction objects and position 2 holds the
     * CustomInstruction.
     */
    private void setInstructionList(InstructionsDto instructionsListDto) {
        // A new list replaces any earlier one. itemSelected indexes into this same list, so the
        // adapter must be rebuilt whenever it changes.
        instructionsData = new ArrayList<>();

        List<Instruction> instructionList = instructionsListDto.getData().getInstructions();
        List<CustomInstruction> customInstructionList = instructionsListDto.getData().getCustomInstructions();

        for (int i = 0; i < instructionList.size(); i++) {
            Instruction instruction = instructionList.get(i);
            instructionsData.add(instruction);
        }

        for (int i = 0; i < customInstructionList.size(); i++) {
            CustomInstruction customInstruction = customInstructionList.get(i);
            instructionsData.add(customInstruction);
        }

        InstructionsListAdapter instructionListAdapter = new InstructionsListAdapter(this, instructionsData, InstructionListActivity.this);
        recyclerViewInstructionsList.setAdapter(instructionListAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_notification:
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    // The notification screen's static title is set before it starts.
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
            default:
                break;
        }
    }

    @Override
    public void itemSelected(int selectedItemPos) {

        InstructionDetailsActivity.title = title;
        Intent intent = new Intent(this, InstructionDetailsActivity.class);
        InstructionDetailsActivity.title = getResources().getString(R.string.instructions);
        Gson gson = new Gson();

        // The position comes from the adapter built on this same list, so it indexes the entry
        // shown in the tapped row.
        Object object = instructionsData.get(selectedItemPos);

        if (object instanceof Instruction) {
            // isInstruction is static, so it must be set before startActivity. The details screen
            // reads it in onCreate to choose the class the JSON is parsed into.
            InstructionDetailsActivity.isInstruction = true;
            Instruction instruction = (Instruction) object;
            // The object travels as JSON text, and the details screen parses it back into the same
            // class because of the flag set above.
            intent.putExtra("obj", gson.toJson(instruction).toString());
        } else {
            InstructionDetailsActivity.isInstruction = false;
            CustomInstruction customInstruction = (CustomInstruction) object;
            intent.putExtra("obj", gson.toJson(customInstruction).toString());
        }
        startActivity(intent);
    }

    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        // The badge is updated from the stored count before the reminders are reloaded.
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh the notification count badge
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        // The stored count is parsed as an int. A value of 0 hides the badge, and any other value
        // is shown as text. Nothing changes for a logged-out user.
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }
    }
}
