package com.garlenix.dto;

/**
 * One cell of ContactListAdapter. Not read from JSON.
 */
public class ContactItemDto {

    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
