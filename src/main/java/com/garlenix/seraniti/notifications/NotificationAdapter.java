/*
 * Binds each notification to one row showing its title, message and formatted date, and reports
 * row taps by position to the listener given at construction. The adapter keeps the caller's list
 * by reference, so the caller can change an item in place and call notifyDataSetChanged to redraw
 * it.
 */
package com.garlenix.seraniti.notifications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlenix.common.Utility;
import com.garlenix.seraniti.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
	private Context mContext;
	private List<Notification> listData;

	private onClickListener listener;

	public NotificationAdapter(Context context, List<Notification> notificationListDto, onClickListener listner) {
		mContext = context;
		listData = notificationListDto;
		listener=listner;

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		// Passing the parent with attachToRoot false gives the row the RecyclerView's layout
		// params but leaves attaching it to the RecyclerView.
		View view = inflater.inflate(R.layout.notification_list_adapter, viewGroup, false);

		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {


		Notification notificationObject = listData.get(position);

		holder.tv_notification_details.setText(notificationObject.getMessage());

		holder.tv_notification_title.setText(notificationObject.getTitle());

		holder.tv_notification_time.setText(Utility.formatDateAndMonthForNotification(notificationObject.getDateAdded()));

		// Status "1" marks a read notification, so the indicator is hidden; INVISIBLE keeps its
		// space so row layout does not shift between read and unread rows.
		if (notificationObject.getStatus().equalsIgnoreCase("1")) {
			holder.image_read_status.setVisibility(View.INVISIBLE);
		} else {
			holder.image_read_status.setVisibility(View.VISIBLE);
		}

		holder.relative_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured at bind time is passed back, and the listener looks the
				// item up in its own reference to the list.
				listener.itemSelected(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	public interface onClickListener {

		void itemSelected(int position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {


		TextView tv_notification_details, tv_notification_title, tv_notification_time;
		RelativeLayout relative_notification;
		ImageView image_read_status;
	

		/**
		 * Each view is looked up once per holder, so rebinding during scrolling reuses these
		 * references.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			tv_notification_details = itemView.findViewById(R.id.tv_notification_details);
			tv_notification_title = itemView.findViewById(R.id.tv_notification_title);
			tv_notification_time = itemView.findViewById(R.id.tv_notification_time);
			relative_notification=itemView.findViewById(R.id.relative_notification);
			image_read_status=itemView.findViewById(R.id.image_read_status);
		}
	}


}
