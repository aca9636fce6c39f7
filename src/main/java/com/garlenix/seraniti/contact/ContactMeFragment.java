/*
 * Shows the submenu of the current function as a two-column grid and opens a screen when an entry
 * is tapped. onViewCreated sets the toolbar title and grid layout, then posts app_id and
 * function_id to get_submodule_list through HttpPostService on the DocApp thread pool, with this
 * fragment as the listener. onRequestFinished parses the reply, copies the sub modules into
 * DocAppGlobal's submenu list, and setMenuItems reads that list back to build HomeItemDto items
 * for a HomeListAdapter. A failed reply either logs the user out or shows the server message in an
 * alert. The progress dialog opened before the request is closed on both the success and the
 * failure branch.
 */
package com.garlenix.seraniti.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.MenuGridViewAdapter;
import com.garlenix.common.Utility;
import com.garlenix.dto.HomeItemDto;
import com.garlenix.dto.SubmenuDto;
import com.garlenix.listener.OnHomeItemClickListener;
import com.garlenix.seraniti.BaseFragment;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.home.HomeListAdapter;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ContactMeFragment extends BaseFragment implements View.OnClickListener, OnHomeItemClickListener{

    GridView gridView;
    private MenuGridViewAdapter mAdapter;
    Intent navigationIntent;

    private CustomTextView nodata;
    private ArrayList<String> listMenuId;
    private ArrayList<String> listTitleContactMe;
    private ArrayList<String> listIconContactMe;
    private HomeListAdapter homeListAdapter;
    private RecyclerView home_list;
    ArrayList <SubmenuDto.Sub_modules> homeMenu;
    /**
     * Static, so every instance shares it; it holds the last created view and is handed to
     * setMenuItems when the reply arrives.
     */
    static View views;
    /**
     * This screen's menu entry, taken when HomeActivity creates it: other screens change the
     * global one, and Back re-creates this view.
     */
    private String functionId = DocAppGlobal.getInstance().getFunctionId(), screenTitle = DocAppGlobal.getInstance().getScreenTitle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title, list and layout manager are set up before the request is sent, so home_list
        // is ready when the reply sets its adapter.
        setInitials(view);
        views=view;
        callGetmenuContentsAPI();

    }

    private void setInitials(View view) {

        TextView mTitle = getActivity().findViewById(R.id.toolbar_title);
        mTitle.setText(screenTitle);
        nodata =  view.findViewById(R.id.ctv_nodata);

        home_list = view.findViewById(R.id.home_list);
        // The 2 is the column count, so submenu entries appear two per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2 );
        home_list.setLayoutManager(manager);

    }
    private void callGetmenuContentsAPI() {
        String url = "https://api.example/index.php/api/get_submodule_list";
        HashMap<String, String> mainJson = new HashMap<String, String>();
        // On success this dialog is closed at the end of setMenuItems; on a failed reply it is
        // closed in the else branch of onRequestFinished.
        Utility.showProgressDialog(getActivity(), "");
        try {
            mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
            mainJson.put("function_id", functionId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        // Passing this as the listener is how the reply reaches onRequestFinished or one of the
        // error callbacks below.
        HttpPostService postService = new HttpPostService("", this, url, getActivity(), mainJson);
        DocApp.threadPoolExecutor.execute(postService);
    }

    private void setMenuItems(View view) {
        // The list is read back from DocAppGlobal, so this method must run after onRequestFinished
        // has stored the new list there.
        homeMenu = DocAppGlobal.getInstance().getSubmenulist();

        ArrayList<HomeItemDto> itemList = new ArrayList<HomeItemDto>();
        for(int i = 0; i < homeMenu.size(); i++){
            // The new object is not kept in a variable here; itemList is passed to the
            // constructor, and that is the only way this loop can fill it.
            new HomeItemDto(homeMenu.get(i).getName(), homeMenu.get(i).getImage(), homeMenu.get(i).getFunction_id(),itemList);
        }
            homeListAdapter = new HomeListAdapter(getActivity(), itemList, this);
             home_list.setAdapter(homeListAdapter);
             Utility.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void homeItemClick(HomeItemDto item) {
        // Ids are matched ignoring case and any other id does nothing. Only the "18" branch writes
        // the id into DocAppGlobal before starting its screen; "19" and "20" leave the global
        // function id unchanged.
        if(item.getId().equalsIgnoreCase("18")) {
            DocAppGlobal.getInstance().setFunctionId(item.getId());
            navigationIntent = new Intent(getActivity(), LocationActivity.class);
            startActivity(navigationIntent);

        }else if(item.getId().equalsIgnoreCase("19")){
            navigationIntent = new Intent(getActivity(), RequestActivity.class);
            startActivity(navigationIntent);
        }else if(item.getId().equalsIgnoreCase("20")){
            navigationIntent = new Intent(getActivity(), FAQActivity.class);
            startActivity(navigationIntent);
        }
    }

    private void setUpclickEvent(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {

                // Position 0 has no action; positions 1 and 2 open the same screens as ids "19"
                // and "20" in homeItemClick.
                if(position==0)
                {

                }
                else if(position==1)
                {
                    navigationIntent = new Intent(getActivity(), RequestActivity.class);
                    startActivity(navigationIntent);
                }
                else if(position==2){
                    navigationIntent = new Intent(getActivity(), FAQActivity.class);
                    startActivity(navigationIntent);}
            }
        });
    }

    @Override
    public void onRequestFinished(String status) {
       Log.e("RESPONSE :", status);
        // Drops a leading "null" so the rest parses as JSON.
        if (status.startsWith("null")) {
            // The cut is four characters, the length of "null"; for example null{"success":true}
            // becomes {"success":true}.
            status = status.substring(4);
        }
        final ArrayList <SubmenuDto.Sub_modules> submenusObjectArray =new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(status);
            // getBoolean and getString throw if "success" or "message" is missing, so even a
            // successful reply must carry a message or it goes to the catch block.
            boolean success=   obj.getBoolean("success");
            final String message= obj.getString("message");
            //if service call is success or not
            if(success) {
                Gson gson = new Gson();
                // Gson maps the whole reply onto SubmenuDto; if sub_modules is absent the list is
                // null and the loop below throws into the catch block.
                SubmenuDto submenudtls  = gson.fromJson(obj.toString(), SubmenuDto.class);
                submenudtls.getApp_status();
                submenudtls.getSub_modules();
                ArrayList <SubmenuDto.Sub_modules> homeList  = submenudtls.getSub_modules();

                SubmenuDto submenuobj = new SubmenuDto();

                for (int i = 0; i < homeList.size(); i++) {
                    // Sub_modules is an inner class, so each copy needs an outer SubmenuDto
                    // instance; submenuobj serves as that instance for all of them.
                    SubmenuDto.Sub_modules homemenu = submenuobj.new Sub_modules();

                    homemenu.setCategory(homeList.get(i).getCategory());
                    homemenu.setFunction_id(homeList.get(i).getFunction_id());
                    homemenu.setImage(homeList.get(i).getImage());
                    homemenu.setName(homeList.get(i).getName());

                    submenusObjectArray.add(homemenu);

                }
                // This store must come before setMenuItems, which reads the list back from
                // DocAppGlobal rather than from this local array.
                DocAppGlobal.getInstance().setSubmenulist(submenusObjectArray);
                setMenuItems(views);

            }else {
                Utility.dismissProgressDialog();

                // The two messages are compared, ignoring case, with string resources; a match
                // logs the user out, and any other message is shown as an alert.
                if(message.equalsIgnoreCase(getString(R.string.user_no_longer_available))||message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))){

                    Utility.makeLogout(getActivity(),message);

                }else{
                    Utility.showAlert(getActivity(), message);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any parse or field error, and any exception from setMenuItems, is passed on as a
            // failure carrying the status after the "null" prefix has been removed.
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
    public void onRequestBy_UnAuthorised(String error) {
        super.onRequestBy_UnAuthorised(error);
    }

    @Override
    public void onURL_Invalid(String error) {
        super.onURL_Invalid(error);
    }
}
