/*
 * Adapter for the top-level services grid: each row shows one ServicesDto.Result's title and
 * image. A tap on either view passes that row's Result to the OnItemClickListener given at
 * construction, which in ServicesListActivity opens the sub-list.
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

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * The list is kept as passed, not copied, and no change notification is sent, so rows reflect
     * it only when they rebind.
     */
    private final ArrayList<ServicesDto.Result> itemList;

    private Context context;

    public ServiceListAdapter(Context serviceListActivity, ArrayList<ServicesDto.Result> itemList, OnItemClickListener onClickListener) {
        this.context = serviceListActivity;
        this.listener = onClickListener;
        this.itemList=itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_list_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tv_gridview.setText(itemList.get(position).getTitle());
        // fit() scales the image to the ImageView's measured size, so the image view needs real
        // bounds in the row layout.
        Picasso.with(context)
                .load(itemList.get(position).getImage())
                .fit()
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

            iv_gridview = itemView.findViewById(R.id.iv_gridview);
            // Image and title share one handler, so tapping either reports the same item.
            iv_gridview.setOnClickListener(this);
            tv_gridview = itemView.findViewById(R.id.tv_gridview);
            tv_gridview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns the holder's current position, so the item reported
            // matches the row as currently bound.
            listener.onItemClick(itemList.get(getAdapterPosition()));
        }
    }
}
