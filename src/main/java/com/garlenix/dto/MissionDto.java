package com.garlenix.dto;

/**
 * Reply of get_module_data for function 7 (mission). Field names are the JSON keys.
 */
public class MissionDto {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Non-static: MissionActivity calls outer.new Result().
     */
    public class Result {
        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
