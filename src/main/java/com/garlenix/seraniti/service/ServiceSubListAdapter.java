/*
 * Adapter for the second-level service list: each row binds one ServicesDto.Result.Content's
 * title, description and image. A tap on any of the three views passes that Content to the
 * OnItemClickListener, which in ServicesSubListActivity opens the detail screen.
 */
package com.garlenix.seraniti.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.ServicesDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceSubListAdapter extends RecyclerView.Adapter<ServiceSubListAdapter.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * Held as passed with no copy and no change notification; the activity builds it once from the
     * intent.
     */
    private final ArrayList<ServicesDto.Result.Content> itemList;

    private Context context;

    public ServiceSubListAdapter(Context serviceListActivity, ArrayList<ServicesDto.Result.Content> itemList, OnItemClickListener onClickListener) {
        this.context = serviceListActivity;
        this.listener = onClickListener;
        this.itemList=itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false since RecyclerView adds the row; the parent supplies layout
        // params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_sub_list_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tv_title.setText(itemList.get(position).getTitle());
        viewHolder.tv_desc.setText(itemList.get(position).getDescription());
        // fit() resizes the image to the measured bounds of iv_item_img, so that view needs a
        // definite size in the row.
        Picasso.with(context)
                .load(itemList.get(position).getImage())
                .fit()
                .into(viewHolder.iv_item_img);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_item_img;
        CustomTextView tv_title;
        CustomTextView tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_item_img = itemView.findViewById(R.id.iv_item_img);
            // Image, title and description all route to the same onClick, so any of them selects
            // the whole row.
            iv_item_img.setOnClickListener(this);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(this);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_desc.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position to pick the Content reported to the
            // listener.
            listener.onItemClick(itemList.get(getAdapterPosition()));
        }
    }
}
