/*
 * Binds a list of date strings to rows, each with two tap targets. Tapping the row reports
 * itemListMedicines, and tapping the edit icon reports itemSelectedDate. Both pass the row's
 * string unchanged, weekday suffix included. The adapter keeps the list reference it is given, and
 * getItemCount reads that list's size.
 */
package com.garlenix.seraniti.reminders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;

import java.util.ArrayList;

class ManualMedicationReminderDateAdapter extends RecyclerView.Adapter<ManualMedicationReminderDateAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> manualMedicationReminderDates;
    private onClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView textViewDate;
        private RelativeLayout llRowItem;
        ImageView iv_edit;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.tv_date);
            llRowItem = itemView.findViewById(R.id.ll_row_item);
            iv_edit = itemView.findViewById(R.id.iv_edit);
        }
    }

    public ManualMedicationReminderDateAdapter(Context context, ArrayList<String> manualMedicationReminderDates, onClickListener listener) {
        mContext = context;
        this.manualMedicationReminderDates = manualMedicationReminderDates;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_manual_medication_date_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The date is captured as final for both listeners. The listeners are set again on every
        // bind, so a recycled row always reports the date at its current position.
        final String date = manualMedicationReminderDates.get(position);
        holder.textViewDate.setText(date);
        holder.llRowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemListMedicines(date);
            }
        });
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemSelectedDate(date);
            }
        });
    }

    @Override
    public int getItemCount() {
        return manualMedicationReminderDates.size();
    }


    /**
     * Both callbacks receive the full displayed string, so the receiver strips any suffix it does
     * not want.
     */
    public interface onClickListener {
        void itemSelectedDate(String date);

        void itemListMedicines(String date);
    }
}
