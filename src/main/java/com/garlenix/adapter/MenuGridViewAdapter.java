/*
 * Feeds a grid of menu tiles, each a title and an icon, from two parallel lists indexed by
 * position. getView inflates a cell once, caches its views in a ViewHolder stored as the view's
 * tag, and refills them on each call. An empty icon string gets a bundled placeholder and the
 * value "white" gets a bundled image. Any other icon string is loaded by Picasso as an image path
 * or URL.
 */
package com.garlenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.seraniti.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuGridViewAdapter extends BaseAdapter {

    Context context;
    private Activity activity;
    private ArrayList<String> listIcons;
    private ArrayList<String> listTitles;

    /**
     * The lists must be equally long: getCount counts icons, while getView reads titles at the
     * same position.
     */
    public MenuGridViewAdapter(Activity activity, ArrayList<String> listIcon, ArrayList<String> listtitle) {
        this.listIcons = listIcon;
        this.listTitles = listtitle;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listIcons.size();
    }

    @Override
    public String getItem(int position) {
        return String.valueOf(listIcons.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The context is taken from the parent on every call and used for Picasso loading.
        context = parent.getContext();
        ViewHolder view;
        LayoutInflater inflator = activity.getLayoutInflater();

        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.item_menu_grid, null);

            //Title view
            view.txtViewTitle = convertView.findViewById(R.id.tv_gridview);

            //Icon view
            view.imgViewFlag = convertView.findViewById(R.id.iv_gridview);

            convertView.setTag(view);
        } else {
            // A recycled cell already carries its ViewHolder, so its views are not looked up
            // again.
            view = (ViewHolder) convertView.getTag();
        }

        view.txtViewTitle.setText(listTitles.get(position));
        if (listIcons.get(position).equals("")) {
            view.imgViewFlag.setImageResource(R.drawable.waiting);
        } else if (listIcons.get(position).equals("white")) {
            view.imgViewFlag.setImageResource(R.drawable.img_white);
        } else {
            Picasso.with(context).load(listIcons.get(position)).into(view.imgViewFlag);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView txtViewTitle;
        public ImageView imgViewFlag;
    }

}
