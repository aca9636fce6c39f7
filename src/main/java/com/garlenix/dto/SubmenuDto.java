package com.garlenix.dto;

import java.util.ArrayList;

/**
 * Reply of get_submodule_list: the sub-modules of one menu function. Field names are the JSON
 * keys.
 */
public class SubmenuDto {

    /**
     * Read and ignored by every caller.
     */
    private String app_status;
    private ArrayList<Sub_modules> sub_modules;

    public String getApp_status() {
        return app_status;
    }

    public ArrayList<Sub_modules> getSub_modules() {
        return sub_modules;
    }

    /**
     * Non-static: callers build copies with outer.new Sub_modules().
     */
    public class Sub_modules {
        private String category;
        private String function_id;
        private String image;
        private String name;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getFunction_id() {
            return function_id;
        }

        public void setFunction_id(String function_id) {
            this.function_id = function_id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
