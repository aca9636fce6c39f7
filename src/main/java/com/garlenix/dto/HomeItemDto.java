package com.garlenix.dto;

import java.util.ArrayList;

/**
 * One cell of a home or contact grid. Not read from JSON.
 */
public class HomeItemDto {

    private String title;
    private String icon;
    private String id;

    /**
     * Adds the new item to list; callers do not keep the returned object.
     */
    public HomeItemDto(String title, String icon, String id, ArrayList<HomeItemDto> list) {
        this.title = title;
        this.icon = icon;
        this.id = id;
        list.add(this);
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }
}
