/*
 * Shows an array of appointment records as list rows, one row per element, each filled with the
 * booking date and time, the doctor and the department. Taps on a row's cancel or reschedule label
 * go back to the hosting appointments activity, which runs the network calls and the navigation.
 */
package com.garlenix.seraniti.appoinments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlenix.common.Utility;
import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
import com.garlenix.seraniti.R;

class AppoinmentListAdapter extends RecyclerView.Adapter<AppoinmentListAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Kept by reference as given; getItemCount, every bind and every click index straight into it,
     * so a null array fails on the first length read.
     */
    private AppoinmentsListDto.AppoinmentDetails[] listDto;
    public AppoinmentListAdapter(Context context, AppoinmentsListDto.AppoinmentDetails[] dto) {

        this.mContext = context;
        listDto = dto;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appoinment_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        AppoinmentsListDto.AppoinmentDetails item = listDto[position];

        // The date goes through the shared date formatter, then it and the raw time string fill
        // the two slots of the localized booked-on pattern.
        viewHolder.textViewBookedOn.setText(String.format(mContext.getString(R.string.text_booked_on),
                Utility.formatDateAndMonth(item.getAppointment_date()), item.getAppointment_time()));
        viewHolder.textViewDoctorName.setText(item.getDoctor());
        viewHolder.tv_doctor_department.setText(item.getDepartment());
    }

    @Override
    public int getItemCount() {
        return listDto.length;
    }

    /**
     * Looks up the row's views once when the holder is created, and listens for clicks on the
     * cancel and reschedule labels only.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_cancel;
        private TextView tv_reschedule;
        private TextView textViewBookedOn;
        private TextView textViewDoctorName;
        private TextView tv_doctor_department;

        public ViewHolder(View itemView) {
            super(itemView);


            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            tv_reschedule = itemView.findViewById(R.id.tv_reschedule);
            textViewBookedOn = itemView.findViewById(R.id.tv_booked_on);
            textViewDoctorName = itemView.findViewById(R.id.tv_doctor_name);
            tv_doctor_department = itemView.findViewById(R.id.tv_doctor_department);



            tv_cancel.setOnClickListener(this);
            tv_reschedule.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Reads the record at the holder's current adapter position, so the action targets the
            // row this holder shows at tap time, not the one it was created for.
            AppoinmentsListDto.AppoinmentDetails appointmentDetails = listDto[getAdapterPosition()];

            // The context must be the appointments activity, since any other context makes these
            // casts throw ClassCastException; cancel first asks for confirmation, while reschedule
            // opens the rebooking flow at once.
            if (v.getId() == tv_cancel.getId()) {
                ((AppoinmentsListActivity) mContext).showAlert(mContext.getResources().getString(R.string.do_you_want_to_cancel_message),appointmentDetails);

            }else if(v.getId() == tv_reschedule.getId()) {
                ((AppoinmentsListActivity) mContext).setIntent(appointmentDetails);
            }

        }
    }
}
