/*
 * Binds a list of sub-modules to grid tiles, each made of an image and a label, and passes a tap
 * on either view to the listener the activity supplied. The adapter keeps the caller's list
 * reference, and both binding and click lookup index into that list.
 */
package com.garlenix.seraniti.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.NewsDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
  private OnItemClickListener listener;
  private Context context;
  private final ArrayList<NewsDto.sub_modules> itemList;

  public NewsListAdapter(Context context, ArrayList<NewsDto.sub_modules> itemList,
      OnItemClickListener onClickListener) {
    this.context = context;
    this.listener = onClickListener;
    this.itemList = itemList;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_service_list_row, viewGroup, false);

    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, int i) {
    String title;
    // Every space becomes a line break, so "Health News Today" is shown on three lines; a one-word
    // name is used unchanged.
    if (itemList.get(i).getName().contains(" ")) {
      title = itemList.get(i).getName().replace(" ", "\n");
    } else {
      title = itemList.get(i).getName();
    }
    viewHolder.tv_gridview.setText(title);
    // Picasso loads the image URL asynchronously; starting a new load into a recycled ImageView
    // takes the place of any request still pending for it.
    Picasso.with(context)
        .load(itemList.get(i).getImage())
        .into(viewHolder.iv_gridview);
  }

  @Override public int getItemCount() {
    return itemList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView iv_gridview;
    CustomTextView tv_gridview;

    public ViewHolder(View itemView) {
      super(itemView);
      iv_gridview = itemView.findViewById(R.id.iv_gridview);
      // The image and the label both listen for clicks, so a tap on either one reports the same
      // item.
      iv_gridview.setOnClickListener(this);

      tv_gridview = itemView.findViewById(R.id.tv_gridview);
      tv_gridview.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      // The position is read when the click happens rather than captured at bind time, so it
      // points at the item the holder shows now.
      listener.onItemClick(itemList.get(getAdapterPosition()));
    }
  }
}
