/*
 * Shows a list of HomeItemDto as grid tiles, each with a title and an icon loaded from its URL. A
 * tap on a tile's icon or title sends that item to the listener, which HomeFragment implements.
 * The adapter keeps the list it is given rather than copying it.
 */
package com.garlenix.seraniti.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.HomeItemDto;
import com.garlenix.listener.OnHomeItemClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {
    private Context context;
    private OnHomeItemClickListener listener;
    private final ArrayList<HomeItemDto> itemList;
    /**
     * Stores the given list as is, so items added to it later by the caller show up after the next
     * rebind.
     */
    public HomeListAdapter(Context context,ArrayList<HomeItemDto> homeItemDtoArrayList,OnHomeItemClickListener onClickListener) {
        this.itemList = homeItemDtoArrayList;
        this.context = context;
        this.listener = onClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_list_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tv_gridview.setText(itemList.get(i).getTitle());
        // An empty icon URL shows the waiting placeholder instead of loading an image; a null icon
        // would throw here.
        if(itemList.get(i).getIcon().equals("")) {
            viewHolder.iv_gridview.setImageResource(R.drawable.waiting);
        } else {
            // Picasso loads the image in the background and sets it on the view when it arrives.
            Picasso.with(context).load(itemList.get(i).getIcon()).into(viewHolder.iv_gridview);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Only the image and the text get this click handler, not the rest of the tile.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CustomTextView tv_gridview;
        ImageView iv_gridview;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_gridview = itemView.findViewById(R.id.iv_gridview);
            iv_gridview.setOnClickListener(this);
            tv_gridview = itemView.findViewById(R.id.tv_gridview);
            tv_gridview.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 while a layout change is pending, and itemList.get
            // would then throw.
            listener.homeItemClick(itemList.get(getAdapterPosition()));
        }
    }
}
