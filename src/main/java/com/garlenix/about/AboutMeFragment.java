/*
 * Shows a grid of sub-menu entries for the current menu function and opens the matching detail
 * screen when one is tapped. onViewCreated binds the views, posts the app id and this screen's
 * function id to the submodule-list endpoint on the shared thread pool, and wires the click
 * handler. onRequestFinished copies the returned sub-modules into DocAppGlobal, and setMenuItems
 * turns that global list into icon and title lists for MenuGridViewAdapter. A tap stores the
 * entry's function id and name in DocAppGlobal before starting the activity, such as
 * AboutMeActivity, which reads them back. On failure the grid is hidden and the server message is
 * shown instead.
 */
package com.garlenix.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.MenuGridViewAdapter;
import com.garlenix.common.Utility;
import com.garlenix.dto.SubmenuDto;
import com.garlenix.seraniti.BaseFragment;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.R;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AboutMeFragment extends BaseFragment {

    ArrayList<SubmenuDto.Sub_modules> homeMenu;
    private ArrayList<String> listIconAboutMe, listTitleAboutMe;
    private MenuGridViewAdapter mAdapter;
    /**
     * Static, so the last created view is shared by every instance of this fragment;
     * onRequestFinished passes it to setMenuItems.
     */
    static View views;
    GridView gridView;
    Intent navigateTo;
    String message;
    CustomTextView nodata;
    /**
     * This screen's menu entry, taken when HomeActivity creates it: other screens change the
     * global one, and Back re-creates this view.
     */
    private String functionId = DocAppGlobal.getInstance().getFunctionId(), screenTitle = DocAppGlobal.getInstance().getScreenTitle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInitials(view);
        views = view;
        // The request runs asynchronously, so the grid is filled later by setMenuItems; the
        // adapter set below is replaced there once the reply arrives.
        callGetmenuContentsAPI();
        setUpclickEvent();
        gridView.setAdapter(mAdapter);
    }

    private void setInitials(View view) {
        // The title view belongs to the host activity's toolbar, so this needs the fragment to be
        // attached.
        TextView mTitle = getActivity().findViewById(R.id.toolbar_title);
        mTitle.setText(screenTitle);
        nodata = view.findViewById(R.id.ctv_nodata);
        gridView = view.findViewById(R.id.grid_about_me);
        // Fresh empty lists on every view creation, so a view re-created after Back does not
        // append titles to the old ones, and clicks before the reply are ignored by the size
        // check.
        homeMenu = new ArrayList<>();
        listIconAboutMe = new ArrayList<>();
        listTitleAboutMe = new ArrayList<>();
    }

    private void prepareList() {
    }

    private void setMenuItems(View view) {

        // Reads the list just stored by onRequestFinished, so homeMenu, the icons and the titles
        // share the positions the click handler indexes.
        homeMenu = DocAppGlobal.getInstance().getSubmenulist();
        homeMenu.size();

        // The replace swaps every space, so a title such as "Our Clinic Team" with function id "5"
        // is shown over three lines.
        for (int i = 0; i < homeMenu.size(); i++) {
            listIconAboutMe.add(homeMenu.get(i).getImage());
            // Multi-word titles wrap onto separate lines, except for function "1"
            if(homeMenu.get(i).getName().contains(" ")){
                if(!homeMenu.get(i).getFunction_id().equals("1"))
                    listTitleAboutMe.add(homeMenu.get(i).getName().replace(" ", "\n"));
                else
                    listTitleAboutMe.add(homeMenu.get(i).getName());
            }
            else{
                listTitleAboutMe.add(homeMenu.get(i).getName());
            }

        }

        mAdapter = new MenuGridViewAdapter(getActivity(), listIconAboutMe, listTitleAboutMe);
        gridView.setAdapter(mAdapter);
        // Closes the dialog opened by callGetmenuContentsAPI once the grid has its data.
        Utility.dismissProgressDialog();
    }

    private void callGetmenuContentsAPI() {
        String url = "https://docapp.example/index.php/api/get_submodule_list";
        HashMap<String, String> mainJson = new HashMap<>();
        Utility.showProgressDialog(getActivity(), "");
        try {
            mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
            // Uses the id captured when this fragment was created, not the global one, which taps
            // on this grid overwrite before starting a detail screen.
            mainJson.put("function_id", functionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        HttpPostService postService = new HttpPostService("", this, url, getActivity(), mainJson);
        DocApp.threadPoolExecutor.execute(postService);
    }

    private void setUpclickEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Guards against taps past the loaded entries, such as before the reply has filled
                // homeMenu.
                if (position < homeMenu.size()) {
                    // Stored for every tapped entry, even one whose id matches no branch below;
                    // the started activity reads it to build its own request.
                    DocAppGlobal.getInstance().setFunctionId(homeMenu.get(position).getFunction_id());

                    // Only ids "1", "5", "8" and "7" open a screen; each also stores the entry
                    // name as the sub-screen title the activity puts in its toolbar. Tapping an
                    // entry with id "8" stores "8" and that name, then starts HistoryActivity.
                    if (homeMenu.get(position).getFunction_id().equals("1")) {
                        navigateTo = new Intent(getActivity(), AboutMeActivity.class);
                        DocAppGlobal.getInstance().setSubScreenTitle(homeMenu.get(position).getName());
                        startActivity(navigateTo);
                    }
                    if (homeMenu.get(position).getFunction_id().equals("5")) {
                        navigateTo = new Intent(getActivity(), OfficeHoursActivity.class);
                        DocAppGlobal.getInstance().setSubScreenTitle(homeMenu.get(position).getName());
                        startActivity(navigateTo);
                    }
                    if (homeMenu.get(position).getFunction_id().equals("8")) {
                        navigateTo = new Intent(getActivity(), HistoryActivity.class);
                        DocAppGlobal.getInstance().setSubScreenTitle(homeMenu.get(position).getName());
                        startActivity(navigateTo);
                    }

                    if (homeMenu.get(position).getFunction_id().equals("7")) {
                        navigateTo = new Intent(getActivity(), MissionActivity.class);
                        DocAppGlobal.getInstance().setSubScreenTitle(homeMenu.get(position).getName());
                        startActivity(navigateTo);
                    }
                }
            }
        });
    }


    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);
        // Drops a leading null that may precede the JSON body, as AboutMeActivity does.
        if (status.startsWith("null")) {
            status = status.substring(4);
        }

        ArrayList<SubmenuDto.Sub_modules> submenusObjectArray = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            message = obj.getString("message");
            if (success) {
                Gson gson = new Gson();
                // gson throws if the JSON does not match the DTO; the catch below reports it.
                SubmenuDto submenudtls = gson.fromJson(obj.toString(), SubmenuDto.class);
                submenudtls.getApp_status();
                submenudtls.getSub_modules();

                ArrayList<SubmenuDto.Sub_modules> homeList = submenudtls.getSub_modules();

                SubmenuDto submenuobj = new SubmenuDto();

                for (int i = 0; i < homeList.size(); i++) {

                    // Sub_modules is an inner class, so each copy needs an enclosing SubmenuDto;
                    // only category, function id, image and name are carried over.
                    SubmenuDto.Sub_modules homemenu = submenuobj.new Sub_modules();

                    homemenu.setCategory(homeList.get(i).getCategory());
                    homemenu.setFunction_id(homeList.get(i).getFunction_id());
                    homemenu.setImage(homeList.get(i).getImage());
                    homemenu.setName(homeList.get(i).getName());

                    submenusObjectArray.add(homemenu);

                }

                // Publishing the copies globally comes first because setMenuItems reads them back
                // from DocAppGlobal.
                DocAppGlobal.getInstance().setSubmenulist(submenusObjectArray);
                setMenuItems(views);


            } else {
                Utility.dismissProgressDialog();
                if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(getActivity(), message);
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                // After the logout or toast, the grid is swapped for the no-data text holding the
                // same server message.
                gridView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(message);
            }
        } catch (Exception e) {
            // A malformed body or a missing success or message key lands here: the dialog is
            // dismissed and the user told.
            e.printStackTrace();
            onRequestFailed(status);
        }
    }

    @Override
    public void onNetworkError(String error) {
        super.onNetworkError(error);
    }

    @Override
    public void onRequestFailed(String error) {
        super.onRequestFailed(error);
    }

    @Override
    public void onURL_Invalid(String error) {
        super.onURL_Invalid(error);
    }

    @Override
    public void onRequestBy_UnAuthorised(String error) {
        super.onRequestBy_UnAuthorised(error);
    }

}
