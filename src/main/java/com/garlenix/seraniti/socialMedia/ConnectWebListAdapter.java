/*
 * Lists the web links as a RecyclerView of rows, each showing an item's name and an image that
 * Picasso loads from the item's image address. A tap anywhere on a row hands that row's item to
 * the listener. The adapter keeps the caller's list itself rather than a copy, so the item count
 * and the rows come from that list as it stands when asked.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.SocialMedia.ConnectWebDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each "connect on web" sub-module as an image with its name. Taps are passed to the
 * listener given to the constructor.
 */
public class ConnectWebListAdapter extends RecyclerView.Adapter<ConnectWebListAdapter.ViewHolder> {
    private OnItemClickListener listener;
    private Context context;
    /**
     * Read on every bind and tap, so each position the RecyclerView asks for must be inside this
     * list.
     */
    private final ArrayList<ConnectWebDto.sub_modules> itemList;

    public ConnectWebListAdapter(Context context, ArrayList<ConnectWebDto.sub_modules> itemList,
                                 OnItemClickListener onClickListener) {
        this.context = context;
        this.listener = onClickListener;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params, while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_connect_web_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tv_gridview.setText(itemList.get(position).getName());
        // Picasso fetches the image off the UI thread and sets it on the view when it arrives,
        // using the context given to the constructor.
        Picasso.with(context)
                .load(itemList.get(position).getImage())
                .into(viewHolder.iv_gridview);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_gridview;
        CustomTextView tv_gridview;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener is on the whole row, so a tap on its image or its text both count.
            itemView.setOnClickListener(this);
            iv_gridview = itemView.findViewById(R.id.iv_gridview);
            tv_gridview = itemView.findViewById(R.id.tv_gridview);
        }

        /**
         * The item is looked up by the holder's current adapter position.
         */
        @Override
        public void onClick(View v) {
            listener.onItemClick(itemList.get(getAdapterPosition()));
        }
    }
}
