package com.garlenix.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of init_app: the side menu, the doctor's profile entries and the settings. Field names are
 * the JSON keys.
 */
public class MenusDto {

    private ArrayList<Menus> menus;
    /**
     * Read and ignored by SplashActivity, so any JSON value fits.
     */
    private Object home_modules;
    private ArrayList<App_details> app_details;
    private List<Setting> settings;

    public ArrayList<Menus> getMenus() {
        return menus;
    }

    public Object getHome_modules() {
        return home_modules;
    }

    public ArrayList<App_details> getApp_details() {
        return app_details;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    /**
     * Non-static: callers build copies with outer.new Menus().
     */
    public class Menus {
        private String category;
        private String function_id;
        private String image;
        private String name;
        /**
         * Side-menu highlight; set by the app, not sent by the server.
         */
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Non-static: callers build copies with outer.new App_details().
     */
    public class App_details {
        private String pic;
        private String name;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
