/*
 * Shows a list of ContactItemDto entries as RecyclerView rows, each with a title and an icon.
 * onCreateViewHolder inflates item_home_list_row, and the ViewHolder finds the image and text
 * views once, so onBindViewHolder only fills them in. Rows with an empty icon string get a local
 * placeholder drawable; all other rows have their icon loaded by Picasso. The ViewHolder sets
 * itself as the click handler on both views.
 */
package com.garlenix.seraniti.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.ContactItemDto;
import com.garlenix.listener.OnHomeItemClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's list itself, so later changes the caller makes to it are
     * seen on the next bind or count.
     */
    private final ArrayList<ContactItemDto> itemList;
    private Context context;
    private OnHomeItemClickListener listener;
    public ContactListAdapter(Context context, ArrayList<ContactItemDto> itemList, OnHomeItemClickListener onClickListener) {
        this.itemList=itemList;
        this.context=context;
        this.listener=onClickListener;
    }

    @Override
    public ContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_row, parent, false);
        return new ContactListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactListAdapter.ViewHolder viewHolder, int position) {
        viewHolder.tv_gridview.setText(itemList.get(position).getTitle());


        // The icon must not be null, because equals is called on it; an empty string means "no
        // image" and gets the placeholder.
        if(itemList.get(position).getIcon().equals("")){
            viewHolder.iv_gridview.setImageResource(R.drawable.waiting);
        }else{
            // Picasso loads the image in the background and sets it on the view when done, so a
            // recycled row can briefly show its previous image.
            Picasso.with(context).load(itemList.get(position).getIcon())
                    .into(viewHolder.iv_gridview);
        }


    }



    @Override
    public int getItemCount() {
        // The row count follows the list size at the moment RecyclerView asks.
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_gridview;
        CustomTextView tv_gridview;
        public ViewHolder(View itemView) {
            super(itemView);

            iv_gridview=itemView.findViewById(R.id.iv_gridview);
            iv_gridview.setOnClickListener(this);
            tv_gridview=itemView.findViewById(R.id.tv_gridview);
            tv_gridview.setOnClickListener(this);



        }

        @Override
        public void onClick(View v) {


        }

    }
}
