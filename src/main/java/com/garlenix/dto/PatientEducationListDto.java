package com.garlenix.dto;

/**
 * Reply of get_module_data for functions 14, 15 and 28 (education, practice news, research).
 * Field names are the JSON keys.
 */
public class PatientEducationListDto {

    private Result[] result;

    public Result[] getResult() {
        return result;
    }

    public static class Result {
        private String title;
        private String description;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
