/*
 * Mutable holder for one manually entered medication reminder: medicine name, description, start
 * and end dates, four fixed daily slot values and several identifiers, each read and written
 * through plain getters and setters. No method validates, parses or links fields, so callers must
 * keep related values consistent themselves.
 */
package com.garlenix.dto.Reminders;

public class ManualMedicationReminderDto {

    private String medicineName;
    private String description;
    /**
     * Start and end dates are kept here as text and, separately, as Long values in
     * format_start_date and format_end_date; setting one form never updates the other.
     */
    private String startDate;
    private String endDate;
    /**
     * The four slot fields are independent strings that this class never interprets, and none has
     * to be set, so each may stay null.
     */
    private String eightAm;
    private String twelvePm;
    private String fourPm;
    private String eightPm;
    /**
     * Three separate identifiers are held here: eventId, id and reminderId; none is derived from
     * another.
     */
    private String eventId;
    private String id;
    private String medicineTime;

    private String reminderId;

    private Long format_start_date;
    private Long format_end_date;

    /**
     * Held as a String rather than a number, so a caller doing arithmetic must parse it and handle
     * null or non-numeric text.
     */
    private String numberOfDays;

    public String getNumberOfDays() {
        return numberOfDays;
    }

    public void setNumberOfDays(String numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public Long getFormat_start_date() {
        return format_start_date;
    }

    public void setFormat_start_date(Long format_start_date) {
        this.format_start_date = format_start_date;
    }

    public Long getFormat_end_date() {
        return format_end_date;
    }

    public void setFormat_end_date(Long format_end_date) {
        this.format_end_date = format_end_date;
    }

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public String getMedicineTime() {
        return medicineTime;
    }

    public void setMedicineTime(String medicineTime) {
        this.medicineTime = medicineTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEightAm() {
        return eightAm;
    }

    public void setEightAm(String eightAm) {
        this.eightAm = eightAm;
    }

    public String getTwelvePm() {
        return twelvePm;
    }

    public void setTwelvePm(String twelvePm) {
        this.twelvePm = twelvePm;
    }

    public String getFourPm() {
        return fourPm;
    }

    public void setFourPm(String fourPm) {
        this.fourPm = fourPm;
    }

    public String getEightPm() {
        return eightPm;
    }

    public void setEightPm(String eightPm) {
        this.eightPm = eightPm;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
