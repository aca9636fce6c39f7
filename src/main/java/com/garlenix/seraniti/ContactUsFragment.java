/*
 * Shows the contact-us menu as a grid. prepareList fills two parallel lists of drawable and string
 * resource ids, and onViewCreated turns them into icon addresses and title texts for
 * MenuGridViewAdapter. A tap toasts the tapped item's title.
 */
package com.garlenix.seraniti;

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

public class ContactUsFragment extends Fragment {
    private MenuGridViewAdapter mAdapter;
    private ArrayList<Integer> listIconContactUs;
    private ArrayList<Integer> listTitleContactUs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the loop below, which reads both lists; the loop walks the icon list, so
        // the title list must be at least as long.
        prepareList();
        // The title view is looked up in the host activity, so the host's layout must contain
        // toolbar_title.
        TextView toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_contactus);
        gridView = view.findViewById(R.id.grid_contact_us);
        // The adapter takes texts and image addresses: each title's text, and each icon as its
        // android.resource address.
        ArrayList<String> icons = new ArrayList<>(), titles = new ArrayList<>();
        for (int i = 0; i < listIconContactUs.size(); i++) {
            icons.add("android.resource://" + getActivity().getPackageName() + "/" + listIconContactUs.get(i));
            titles.add(getString(listTitleContactUs.get(i)));
        }
        mAdapter = new MenuGridViewAdapter(getActivity(), icons, titles);
        gridView.setAdapter(mAdapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The Integer is unboxed to the int overload of makeText, so the toast shows the
                // title's text rather than a number.
                Toast.makeText(getActivity(), listTitleContactUs.get(position), Toast.LENGTH_SHORT).show();
            }
        });
    }

    GridView gridView;

    /*
    Populate data
     */
    private void prepareList() {
        // Entry i of the icon list belongs with entry i of the title list, giving four pairs in
        // this order.
        listIconContactUs = new ArrayList<Integer>();
        listIconContactUs.add(R.drawable.ic_location);
        listIconContactUs.add(R.drawable.ic_send_request);
        listIconContactUs.add(R.drawable.ic_faq);
        listIconContactUs.add(R.drawable.img_white);

        listTitleContactUs = new ArrayList<Integer>();
        listTitleContactUs.add(R.string.title_location);
        listTitleContactUs.add(R.string.title_send_request);
        listTitleContactUs.add(R.string.title_faq);
        listTitleContactUs.add(R.string.title_white);
    }
}
