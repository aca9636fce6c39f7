/*
 * Shows an array of testimonials in a RecyclerView, each row holding a name, a description and a
 * rounded profile image. onCreateViewHolder inflates a row and stores the parent's context.
 * onBindViewHolder uses that context both to load the image with Picasso and to set fonts through
 * Utility.setFont. The name gets the RobotoBoldCondensed type and the description gets
 * RobotoRegular.
 */
package com.garlenix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlenix.common.FontTypes;
import com.garlenix.common.Utility;
import com.garlenix.dto.TestimonialDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialAdapter.MyViewHolder> {

    Context context;

    /**
     * Kept as given; its length is the item count, so a null array fails in getItemCount.
     */
    TestimonialDto.Result[] testimonialItemsArray;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView name, description;
        SelectableRoundedImageView imageViewUserImage;


        public MyViewHolder(View view) {
            super(view);
            imageViewUserImage = view.findViewById(R.id.iv_profile);
            name = view.findViewById(R.id.item_testimonial_name);
            description = view.findViewById(R.id.item_testimonial_desc);

        }
    }


    public TestimonialAdapter(TestimonialDto.Result[] testimonialListArray) {
        this.testimonialItemsArray = testimonialListArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_testimonials, parent, false);
        // Binding depends on this context, which is set when the first holder is created.
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TestimonialDto.Result testimonial = testimonialItemsArray[position];
        holder.name.setText(testimonial.getName());
        holder.description.setText(testimonial.getDescription());
        Picasso.with(context)
                .load(testimonial.getImage())
                .into(holder.imageViewUserImage);

        // Fonts are set again on every bind, recycled rows included.
        Utility.setFont(context, holder.name, FontTypes.RobotoBoldCondensed);
        Utility.setFont(context, holder.description, FontTypes.RobotoRegular);

    }


    @Override
    public int getItemCount() {
        return testimonialItemsArray.length;
    }
}
