/*
 * Shows an array of patient education entries in a RecyclerView, each row holding a title, a
 * description and an image. onCreateViewHolder inflates a row and records the parent's context.
 * onBindViewHolder then hands that context to Picasso, which loads the entry's image scaled to the
 * image view. The array is kept as given and its length is the item count, so it must not be null.
 */
package com.garlenix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.PatientEducationListDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

public class PatientEducationListAdapter extends RecyclerView.Adapter<PatientEducationListAdapter.MyViewHolder> {

    Context context;

    PatientEducationListDto.Result[] educationDetailsArray;


    /**
     * Looks up the row's three views once at creation, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView title, description;
        ImageView imageViewEducationImage;


        public MyViewHolder(View view) {
            super(view);
            imageViewEducationImage = view.findViewById(R.id.iv_patient_education);
            title = view.findViewById(R.id.textview_education_title);
            description = view.findViewById(R.id.textview_education_description);

        }
    }


    public PatientEducationListAdapter(PatientEducationListDto.Result[] educationListArray) {
        this.educationDetailsArray = educationListArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_adapter_patient_eduaction, parent, false);
        // onBindViewHolder reads this field, so a holder must be created before any bind.
        context = parent.getContext();
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        PatientEducationListDto.Result educationDetails = educationDetailsArray[position];
        holder.title.setText(educationDetails.getTitle());
        holder.description.setText(educationDetails.getDescription());
        // fit() waits until the image view has been measured and then scales the image to that
        // size.
        Picasso.with(context)
                .load(educationDetails.getImage())
                .fit().into(holder.imageViewEducationImage);
    }


    @Override
    public int getItemCount() {
        return educationDetailsArray.length;
    }
}
