/*
 * Feeds an array of web link results into a RecyclerView, with one row per element showing its
 * description. Each row's layout handles its own taps and passes the tapped element's link to the
 * OnItemClickListener given at construction.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlenix.dto.SocialMedia.WebLinksDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;

public class WebLinksListAdapter  extends RecyclerView.Adapter<WebLinksListAdapter.MyViewHolder> {

    Context context;
    WebLinksDto.Result[] webLinksItemsArray;
    private OnItemClickListener onItemClickListener;

    /**
     * The array is kept by reference and must be non-null. Its length is the item count, and
     * adapter positions index it directly.
     */
    public WebLinksListAdapter(OnItemClickListener onItemClickListener, WebLinksDto.Result[] webLinksListArray) {
        this.webLinksItemsArray = webLinksListArray;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_web_links, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are recycled, so the description is set on every bind rather than once when the
        // holder is built.
        WebLinksDto.Result webLink = webLinksItemsArray[position];
        holder.description.setText(webLink.getDescription());
    }

    @Override
    public int getItemCount() {
        return webLinksItemsArray.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomTextView description;
        private RelativeLayout webLinksLayout;


        public MyViewHolder(View v) {
            super(v);
            description = v.findViewById(R.id.item_web_links_desc);
            webLinksLayout=v.findViewById(R.id.rl_web_links_layout);
            webLinksLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The element is looked up by the holder's current adapter position at tap time, so
            // the link matches the row now shown.
            onItemClickListener.onItemClick(webLinksItemsArray[getAdapterPosition()].getLink());
        }
    }
}
