package com.garlenix.dto;

import java.util.ArrayList;

/**
 * Reply of get_module_data for function 5 (office hours). Field names are the JSON keys.
 */
public class OfficeHoursDto {

    private ArrayList<Office_hours> office_hours;

    public ArrayList<Office_hours> getOffice_hours() {
        return office_hours;
    }

    /**
     * Non-static: OfficeHoursActivity calls outer.new Office_hours(). day is "1" (Sunday) to "7";
     * firstSlot and secondSlot are filled by the app from session[0] and session[1].
     */
    public class Office_hours {
        private String day;
        private Session[] session;
        private String firstSlot;
        private String secondSlot;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public Session[] getSession() {
            return session;
        }

        public String getFirstSlot() {
            return firstSlot;
        }

        public void setFirstSlot(String firstSlot) {
            this.firstSlot = firstSlot;
        }

        public String getSecondSlot() {
            return secondSlot;
        }

        public void setSecondSlot(String secondSlot) {
            this.secondSlot = secondSlot;
        }
    }

    public static class Session {
        private String slot;

        public String getSlot() {
            return slot;
        }
    }
}
