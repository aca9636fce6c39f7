package com.garlenix.seraniti.reminders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.Reminders.ManualMedicationReminderDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * Lists the manual medicines of one date by name, each with an edit and a delete icon. Both icons
 * report the medicine id and the row position to the listener.
 */
class MedicineEditDeleteAdapter extends RecyclerView.Adapter<MedicineEditDeleteAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ManualMedicationReminderDto> medicines;
    private onClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView tv_medicine_name;
        ImageView iv_edit;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_medicine_name = itemView.findViewById(R.id.tv_medicine_name);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public MedicineEditDeleteAdapter(Context context, ArrayList<ManualMedicationReminderDto> medicines, onClickListener listener) {
        mContext = context;
        // Keeps the caller's list itself: the caller removes a deleted row from it and then
        // notifies this adapter.
        this.medicines = medicines;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_medicine_edit_delete_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String medicineId = medicines.get(position).getId();
        holder.tv_medicine_name.setText(medicines.get(position).getMedicineName());
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemSelectedMedicineEdit(medicineId, position);
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemSelectedMedicineDelete(medicineId, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicines.size();
    }

    /**
     * Implemented by the hosting activity. position indexes the list given to the constructor.
     */
    public interface onClickListener {
        void itemSelectedMedicineEdit(String medicineId, int position);

        void itemSelectedMedicineDelete(String medicineId, int position);
    }
}
