/*
 * Holds the news entries as one list, each with a function id, a display name and an image, read
 * only through getters.
 */
package com.garlenix.dto;

import java.util.ArrayList;

/**
 * Reply of get_submodule_list for function 26 (news). Field names are the JSON keys.
 */
public class NewsDto {

    private ArrayList<sub_modules> sub_modules;

    public ArrayList<sub_modules> getSub_modules() {
        return sub_modules;
    }

    /**
     * The class shares its name with the field, so inside NewsDto sub_modules names the field in
     * expressions and the class in types.
     */
    public static class sub_modules {
        private String function_id;
        private String name;
        private String image;

        public String getFunction_id() {
            return function_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
