package com.garlenix.dto;

/**
 * Reply of get_module_data for function 8 (history). Field names are the JSON keys.
 */
public class HistoryDto {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Non-static: HistoryActivity calls outer.new Result().
     */
    public class Result {
        private String image;
        private String description;

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }
    }
}
