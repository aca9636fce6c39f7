/*
 * Renders the side menu as a RecyclerView list and forwards row taps to a listener. Each holder
 * puts a click handler on its whole row, which reports the tapped position to the static listener
 * set through setmMenuItemClick; that must be called before the first tap. onBindViewHolder fills
 * in the title and icon and hides the separator under the last row. It shows the last row's
 * content only when the user is logged in, and colours each row by its entry's selected flag. The
 * list passed in is stored by reference and read on every bind and tap.
 */
package com.garlenix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlenix.dto.MenusDto;
import com.garlenix.listener.OnSideMenuClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SidemenuAdapter extends RecyclerView.Adapter<SidemenuAdapter.MyViewHolder> {

    Context context;
    /**
     * Overwritten by each holder as it is created, so it refers to the row layout of the most
     * recently created holder.
     */
    LinearLayout layout_home;
    /**
     * Static, so setting it on one adapter replaces it for every instance; it must be set before
     * any row is tapped.
     */
    private static OnSideMenuClickListener mMenuItemClick;
    private ArrayList<MenusDto.Menus> menuList;
    private boolean loggedin;

    /**
     * loggedin is read only in onBindViewHolder, so a change reaches rows only when they are bound
     * again.
     */
    public void setmMenuItemClick(OnSideMenuClickListener mMenuItemClick, boolean loggedin) {
        this.mMenuItemClick = mMenuItemClick;
        this.loggedin = loggedin;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView title;
        public ImageView image, img_arrow_right;
        View seperator;


        public MyViewHolder(View view) {
            super(view);
            img_arrow_right = view.findViewById(R.id.img_arrow_right);
            title = view.findViewById(R.id.tv_menu_item_title);
            image = view.findViewById(R.id.iv_menu_item_image);
            seperator = view.findViewById(R.id.seperatorLine);
            layout_home = view.findViewById(R.id.layout_home);

            // Attach a click listener to the entire row view
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list changes has no position yet; the tap is dropped.
                    if (getLayoutPosition() == RecyclerView.NO_POSITION || getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // The function id is logged for both the layout and the adapter position; the
                    // listener receives the layout position.
                    Log.d("RecyclerView", "Layoutposition：" + menuList.get(getLayoutPosition()).getFunction_id());
                    Log.d("RecyclerView", "Adapterposition：" + menuList.get(getAdapterPosition()).getFunction_id());
                    mMenuItemClick.menuItemClick(getLayoutPosition());
                }
            });
        }
    }


    /**
     * The list is stored by reference; later changes to it show only after the adapter is
     * notified.
     */
    public SidemenuAdapter(ArrayList<MenusDto.Menus> menus) {
        this.menuList = menus;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sidemenu, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        int menusize = menuList.size();
        System.out.println("Size" + menusize);
        System.out.println("position" + position);
        MenusDto.Menus menu = menuList.get(position);
        holder.title.setText(menu.getName());
        // An empty image name shows a placeholder, and update_profile in any letter case maps to a
        // bundled drawable; every other value is loaded by Picasso.
        if (menu.getImage().equals(""))
            holder.image.setImageResource(R.drawable.waiting);

        //Item has no image,so manuall setting imagRes
        else if (menu.getImage().equalsIgnoreCase("update_profile")) {
            holder.image.setImageResource(R.drawable.update_profile);
        } else {
            Picasso.with(context)
                    .load(menu.getImage()).into(holder.image);
        }


        //to hide the divider in the last item
        if (menusize - 1 == position) {
            holder.seperator.setVisibility(View.INVISIBLE);
            // When logged out, the last row keeps its space but its icon, title and arrow become
            // invisible rather than gone.
            if (loggedin) {
                holder.image.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.img_arrow_right.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
                holder.title.setVisibility(View.INVISIBLE);
                holder.img_arrow_right.setVisibility(View.INVISIBLE);
            }

        } else {
            // A recycled row may have been the last one, so its views are shown again.
            holder.seperator.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.img_arrow_right.setVisibility(View.VISIBLE);
        }

        //to set slide menu selected item as colordrawer
        if (menu.isSelected()) {
            holder.itemView.setSelected(true);
            // Both branches set the selected state and the background, so a recycled row never
            // keeps the previous entry's highlight.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.nav_selected_item));
        } else {
            holder.itemView.setSelected(false);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDrawerBackground));
        }
    }


    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
