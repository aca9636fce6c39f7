/*
 * Renders the activity's flat list as two kinds of rows: a header with a slot's time, and an item
 * with a medicine name and an enabled or disabled alarm icon. getItemViewType picks the row kind
 * from each entry's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the entry back to that class. A flag kept across binds lets only the first enabled header
 * seen keep its enabled state.
 */
package com.garlenix.seraniti.reminders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlenix.dto.Reminders.MedicationReminderTimeDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;

import java.util.ArrayList;

class MedicationReminderTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    boolean enableReminder = false;
    /**
     * Becomes true once any enabled header is bound and is never reset, so it lasts for the
     * adapter's lifetime.
     */
    boolean reminderEnabled = false;
    private Context mContext;
    private ArrayList<MedicationRemindersTimeListener> medicationReminderTimeDto;

    public MedicationReminderTimeAdapter(Context context, ArrayList<MedicationRemindersTimeListener> medicationReminderTimeDto) {
        mContext = context;
        this.medicationReminderTimeDto = medicationReminderTimeDto;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_medication_reminder_time_header, viewGroup, false);
            holder = new ViewHolderHeader(v);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_medication_reminder_time_item, viewGroup, false);
            holder = new ViewHolderItem(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
            viewHolderHeader.textViewTime.setText(((MedicationReminderTimeDto.Reminders) medicationReminderTimeDto.get(position)).getSlot());
            // Once this latch is set, every header bound later, including a rebind of the same row
            // while scrolling, has its slot's flag cleared. The header view shows only the slot
            // time, and medicine rows read their own flags, so their icons are unaffected.
            if (!reminderEnabled) {
                if (((MedicationReminderTimeDto.Reminders) medicationReminderTimeDto.get(position)).isReminderEnabled()) {
                    enableReminder = true;
                    reminderEnabled = true;
                } else {
                    enableReminder = false;
                }
            } else {
                ((MedicationReminderTimeDto.Reminders) medicationReminderTimeDto.get(position)).setReminderEnabled(false);
            }
        } else if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            viewHolderItem.textViewitem.setText(((MedicationReminderTimeDto.Medicines) medicationReminderTimeDto.get(position)).getMedicine());
            // The icon depends only on the medicine's own flag, which the activity set from its
            // slot before the adapter was built.
            if (((MedicationReminderTimeDto.Medicines) medicationReminderTimeDto.get(position)).isReminderEnabled()) {
                viewHolderItem.imageViewAlarmTick.setImageResource(R.drawable.ic_medication_alarm_enabled);
            } else {
                viewHolderItem.imageViewAlarmTick.setImageResource(R.drawable.ic_medication_alarm_disabled);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One row per entry, headers included: two slots with 3 and 1 medicines give 6 rows.
        return medicationReminderTimeDto.size();
    }

    @Override
    public int getItemViewType(int position) {


        // Any entry that is not a slot is treated as an item and later cast to Medicines, so the
        // list must hold only these two types or binding throws ClassCastException.
        return medicationReminderTimeDto.get(position) instanceof MedicationReminderTimeDto.Reminders ? TYPE_HEADER : TYPE_ITEM;
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        private CustomTextView textViewTime;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            textViewTime = itemView.findViewById(R.id.tv_time);

        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        private ImageView imageViewAlarmTick;
        private CustomTextView textViewitem;

        public ViewHolderItem(View itemView) {
            super(itemView);
            textViewitem = itemView.findViewById(R.id.tv_item);
            imageViewAlarmTick = itemView.findViewById(R.id.iv_alarm_tick);
        }
    }

}
