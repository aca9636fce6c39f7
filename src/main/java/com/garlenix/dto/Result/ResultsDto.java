package com.garlenix.dto.Result;

/**
 * One patient result from the results reply (an element of its "results" array). ResultActivity
 * reads no field itself; these are what ResultsListAdapter shows: a title, a date and a link to
 * the report.
 */
public class ResultsDto {

    private String title;
    private String date;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }
}
