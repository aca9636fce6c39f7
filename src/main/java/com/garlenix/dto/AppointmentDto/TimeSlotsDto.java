package com.garlenix.dto.AppointmentDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of fetch_time_slots (read only when message is "Time slots").
 */
public class TimeSlotsDto {

    @SerializedName("time_slots")
    @Expose
    private TimeSlots[] timeSlots;

    public TimeSlots[] getTimeSlots() {
        return timeSlots;
    }

    /**
     * avalilable (spelled as the code reads it) is "false" for a taken slot; position is sent
     * back when booking. checked is the adapter's selection, not server data.
     */
    public static class TimeSlots {
        private String time;
        private String avalilable;
        private String position;
        private boolean checked;

        public String getTime() {
            return time;
        }

        public String getAvalilable() {
            return avalilable;
        }

        public String getPosition() {
            return position;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
