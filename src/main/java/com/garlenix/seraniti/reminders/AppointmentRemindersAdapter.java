/*
 * Binds appointment entries to list rows, showing each entry's booking date and time through a
 * formatted string resource, along with the doctor's name. The array is held by reference and its
 * length is the item count, so it must be non-null. The activity builds the adapter only for a
 * non-empty array.
 */
package com.garlenix.seraniti.reminders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
import com.garlenix.seraniti.R;

class AppointmentRemindersAdapter extends RecyclerView.Adapter<AppointmentRemindersAdapter.ViewHolder> {

    private AppoinmentsListDto.AppoinmentDetails[] listDto;
    private Context mContext;

    public AppointmentRemindersAdapter(Context context, AppoinmentsListDto.AppoinmentDetails[] appoinmentsListDto) {
        mContext = context;
        listDto = appoinmentsListDto;

    }

    @Override
    public AppointmentRemindersAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_appoinment_reminders_list_row, viewGroup, false);
        AppointmentRemindersAdapter.ViewHolder viewHolder = new AppointmentRemindersAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppointmentRemindersAdapter.ViewHolder viewHolder, int position) {
        AppoinmentsListDto.AppoinmentDetails item = listDto[position];

        // The resource's placeholders receive the date first and the time second, so swapping the
        // arguments swaps the two values in the row.
        viewHolder.textViewBookedOn.setText(String.format(mContext.getString(R.string.text_booked_on), item.getAppointment_date(),item.getAppointment_time()));
        viewHolder.textViewDoctorName.setText(item.getDoctor());

    }


    @Override
    public int getItemCount() {

        return listDto.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused on every rebind.
         */
        private TextView textViewBookedOn, textViewDoctorName;

        public ViewHolder(View v) {
            super(v);
            textViewBookedOn = v.findViewById(R.id.tv_booked_on);
            textViewDoctorName = v.findViewById(R.id.tv_doctor_name);
        }
    }
}
