/*
 * Shows the About Us screen as a grid. It inflates the layout, sets the activity's toolbar title,
 * builds six icon and title entries and turns them into resource URIs and strings for
 * MenuGridViewAdapter. A tap on any cell toasts that item's title and opens PracticeNewsActivity.
 * prepareList must run before the adapter is built because the loop reads both lists.
 */
package com.garlenix.seraniti;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.adapter.MenuGridViewAdapter;

import java.util.ArrayList;

public class AboutUsFragment extends Fragment {


    private MenuGridViewAdapter mAdapter;
    private ArrayList<Integer> listTitleAboutUs;
    private ArrayList<Integer> listIconAboutUs;
    Intent navigateTo;
    GridView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills listIconAboutUs and listTitleAboutUs; the loop below indexes both up to the icon
        // list's size, so the two lists must stay the same length and in matching order.
        prepareList();
        ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(R.string.title_aboutus);
        gridView = view.findViewById(R.id.grid_about_us);
        // The adapter takes texts and image addresses: each title's text, and each icon as its
        // android.resource address.
        ArrayList<String> icons = new ArrayList<>(), titles = new ArrayList<>();
        for (int i = 0; i < listIconAboutUs.size(); i++) {
            icons.add("android.resource://" + getActivity().getPackageName() + "/" + listIconAboutUs.get(i));
            titles.add(getString(listTitleAboutUs.get(i)));
        }
        mAdapter = new MenuGridViewAdapter(getActivity(), icons, titles);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // position indexes listTitleAboutUs directly, matching the adapter's order; the
                // Integer unboxes to a string resource id, so the resource-id overload of makeText
                // is chosen.
                Toast.makeText(getActivity(), listTitleAboutUs.get(position), Toast.LENGTH_SHORT)
                        .show();

                // Every cell opens the same activity, whatever its position.
                navigateTo = new Intent(getActivity(), PracticeNewsActivity.class);
                startActivity(navigateTo);
            }
        });
    }

    // Preparing the list data
    private void prepareList() {

        // preparing Icons
        listIconAboutUs = new ArrayList<>();
        // Entries pair by index with the titles below (first icon with first title, and so on), so
        // a new item must be added to both lists at the same position.
        listIconAboutUs.add(R.drawable.ic_doctors);
        listIconAboutUs.add(R.drawable.ic_reminders);
        listIconAboutUs.add(R.drawable.ic_history);
        listIconAboutUs.add(R.drawable.ic_mission);
        listIconAboutUs.add(R.drawable.ic_about_clinic);
        listIconAboutUs.add(R.drawable.img_white);

        // preparing String
        listTitleAboutUs = new ArrayList<>();
        listTitleAboutUs.add(R.string.title_doctors);
        listTitleAboutUs.add(R.string.title_office_hours);
        listTitleAboutUs.add(R.string.title_history);
        listTitleAboutUs.add(R.string.title_mission);
        listTitleAboutUs.add(R.string.title_about_clinic);
        listTitleAboutUs.add(R.string.title_white);
    }
}
