package com.garlenix.seraniti.reminders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlenix.dto.Reminders.MedicationReminderDatesDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;

/**
 * Shows one row per reminder date and reports the tapped date to the listener. The list is read
 * from the dto on every call, so changes to it appear after the adapter is notified.
 */
class MedicationReminderDateAdapter extends RecyclerView.Adapter<MedicationReminderDateAdapter.ViewHolder> {

    // Store a member variable for the reminder dates
    private MedicationReminderDatesDto mMedicationReminderDatesDto;
    // Store the context for easy access
    private Context mContext;

    private onClickListener listener;

    public interface onClickListener {
        void itemSelected(String date);
    }

    // Pass in the reminder dates into the constructor
    public MedicationReminderDateAdapter(Context context, MedicationReminderDatesDto medicationReminderDatesDto, onClickListener listener) {
        mContext = context;
        mMedicationReminderDatesDto = medicationReminderDatesDto;
        this.listener = listener;
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public MedicationReminderDateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View dateView = inflater.inflate(R.layout.item_medication_date_row, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(dateView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(MedicationReminderDateAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        final String date = mMedicationReminderDatesDto.getReminder_dates().get(position);
        // Set item views based on your views and data model
        CustomTextView textView = viewHolder.textViewDate;
        textView.setText(date);

        // The click handler is replaced on every bind so a recycled row reports its current date.
        // The listener must be non-null.
        viewHolder.llRowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemSelected(date);
            }
        });
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // getReminder_dates must never return null, since the count comes straight from it.
        return mMedicationReminderDatesDto.getReminder_dates().size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView textViewDate;
        private LinearLayout llRowItem;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.tv_date);
            llRowItem = itemView.findViewById(R.id.ll_row_item);
        }
    }

}
