/*
 * Feeds the time-slot list. Position 0 is a header with the chosen date and day, and each later
 * position p shows slot p-1. Each slot object carries its own checked flag, so the selection
 * survives view recycling. Checking one slot clears every other and redraws, so check boxes behave
 * as a single choice, and each tap is passed to the hosting TimeSlotsActivity, which must be the
 * context given.
 */
package com.garlenix.seraniti.appoinments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garlenix.common.Utility;
import com.garlenix.dto.AppointmentDto.TimeSlotsDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;

class TimeSlotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private TimeSlotsDto.TimeSlots[] mTimeSlots;
    private String mDate, mDay;

    private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	
	/**
	 * Used when there are no slots. The param value is ignored, and getItemCount then returns 1,
	 * so only the header shows.
	 */
	public TimeSlotsAdapter(Context context, String param, String date, String day) {
		mContext = context;
		this.mTimeSlots = null;
		mDate = date;
		mDay = day;
	}
	
    public TimeSlotsAdapter(Context context, TimeSlotsDto.TimeSlots[] timeSlots, String date, String day) {
        mContext = context;
        mTimeSlots = timeSlots;
		// Clears checks left on these objects from earlier use, so the list starts with nothing
		// selected. timeSlots must not be null.
		for (TimeSlotsDto.TimeSlots obj : mTimeSlots) {
			obj.setChecked(false);
		}
		mDate = date;
		mDay = day;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    	RecyclerView.ViewHolder holder;
    	View v;
        if(viewType == TYPE_HEADER) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.time_slots_header, viewGroup, false);
			holder = new ViewHolderHeader(v);
        } else {
        	v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_time_slots, viewGroup, false);
			holder = new ViewHolderItem(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	if (holder instanceof ViewHolderHeader) {
    		final ViewHolderHeader viewHolderHeader = (ViewHolderHeader)holder;
			viewHolderHeader.textViewDate.setText(Utility.formatDateAndMonth(mDate));
			viewHolderHeader.textViewDay.setText(mDay);
    	} else if(holder instanceof ViewHolderItem) {
    		// Offset by one for the header, e.g. position 3 shows mTimeSlots[2].
    		final TimeSlotsDto.TimeSlots item = mTimeSlots[position-1];
            final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            viewHolderItem.textViewTime.setText(item.getTime());
            // A slot whose availability matches text_false (case ignored) is drawn filled with its
            // box disabled. Any other slot is enabled.
            if(item.getAvalilable().equalsIgnoreCase(mContext.getString(R.string.text_false))) {
            	viewHolderItem.radioButton.setEnabled(false);
               viewHolderItem.imageViewAvailability.setImageResource(R.drawable.time_slot_filled);
            } else {
            	viewHolderItem.radioButton.setEnabled(true);
            	viewHolderItem.imageViewAvailability.setImageResource(R.drawable.time_slot_available);
            }
				
				// Set from the model on every bind, because a recycled holder may still show
				// another slot's state.
				if (item.isChecked()) {
					viewHolderItem.radioButton.setChecked(true);
				} else {
					viewHolderItem.radioButton.setChecked(false);
				}
				viewHolderItem.radioButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// By the time the listener runs, the box already shows the new state.
						// Unchecking only clears this slot, with no redraw needed.
						if(viewHolderItem.radioButton.isChecked()) {
							for (TimeSlotsDto.TimeSlots slot : mTimeSlots) {
								slot.setChecked(false);
							}
							item.setChecked(true);
							notifyDataSetChanged();
						} else {
							item.setChecked(false);
						}
						((TimeSlotsActivity)mContext).setSelectedTimeSlot(item);
					}
				});
        }
    }

    @Override
    public int getItemCount() {
        // The header plus one row per slot, e.g. 8 slots give 9 rows. A null or empty array gives
        // just the header.
        return mTimeSlots != null && mTimeSlots.length != 0 ? mTimeSlots.length+1 : 1;
    }

	@Override
	public int getItemViewType(int position) {
	    // Only position 0 is the header; every other position is a slot row.
	    if(position == 0) {
	        return TYPE_HEADER;
        } else {
        	return TYPE_ITEM;
        }
	}
    
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
    	
    	private CustomTextView textViewDate, textViewDay;
        
    	public ViewHolderHeader(View itemView) {
            super(itemView);
			textViewDate = itemView.findViewById(R.id.tv_date);
			textViewDay = itemView.findViewById(R.id.tv_day);
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        
    	private CheckBox radioButton;
    	private ImageView imageViewAvailability;
    	private CustomTextView textViewTime;
    	
        public ViewHolderItem(View itemView) {
            super(itemView);
			radioButton = itemView.findViewById(R.id.radio);
			imageViewAvailability = itemView.findViewById(R.id.iv_availability);
			textViewTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
