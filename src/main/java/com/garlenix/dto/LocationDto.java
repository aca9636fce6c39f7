/*
 * Wraps one address record in a single result object. Neither class has setters, so callers only
 * read what was filled from the reply.
 */
package com.garlenix.dto;

/**
 * Reply of get_module_data for function 18 (address and map position). Field names are the JSON
 * keys; latitude and longitude are decimal strings.
 */
public class LocationDto {

    /**
     * Stays null when nothing fills it, and a chained call such as getResult().getTown() then
     * throws NullPointerException.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Non-static: LocationActivity calls outer.new Result().
     */
    public class Result {
        private String building;
        private String town;
        private String district;
        private String state;
        private String zip;
        private String email;
        private String phone;
        private String mobile;
        /**
         * Kept as strings. A map position needs them parsed, for example with Double.parseDouble,
         * which throws NumberFormatException on an empty or non-numeric value.
         */
        private String latitude;
        private String longitude;

        public String getBuilding() {
            return building;
        }

        public String getTown() {
            return town;
        }

        public String getDistrict() {
            return district;
        }

        public String getState() {
            return state;
        }

        public String getZip() {
            return zip;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
